/*
 * Lists a patient's recorded values of type "3" in a ListView, fetched with one POST for page "0"
 * of size "5". onCreateView reads patientId, and onActivityCreated builds the views, adds a "no
 * data" footer and starts the request. On returnCode "0" with a non-empty list, the footer is
 * removed; an adapter is set over whatever list came back. Rows colour each value by whether it
 * falls between 36 and 37.3.
 */
package com.mimedex.yst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.bean.TiWenBean;
import com.mimedex.yst.util.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class TiWenFragment extends Fragment {
	private View view;
	private String patientId;
	private String type = "3";
	private String pageIndex = "0";
	private String pageSize = "5";
	private ListView lv;
	private TextView tiwen_min;
	private TextView tiwen_max;

	private TextView time;
	private TextView diya;

	private TextView gaoya;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_tiwen, container, false);
		// patientId must be set here, before onActivityCreated starts the request, because
		// getPostParamMap reads it.
		patientId = getArguments().getString("patientId");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before the request, since the response callback uses lv and view2.
		initView();
		executeXueTangData();
	}

	public void initView() {
		lv = (ListView) view.findViewById(R.id.tiwen_lv);
		tiwen_min = (TextView) view.findViewById(R.id.tiwen_min);
		tiwen_max = (TextView) view.findViewById(R.id.tiwen_max);

		// A row layout is reused as the empty-state footer, with its diya text view restyled by
		// noDataFooter.
		view2 = View.inflate(getActivity(), R.layout.frag_tiwen_item, null);
		diya = (TextView) view2.findViewById(R.id.diya);

		noDataFooter();
	}

	/**
	 * Shared between noDataFooter, which adds it, and onRequestCompleted, which removes it once
	 * data arrives.
	 */
	View view2;//空白页

	/**
	 * 无数据时显示的页尾
	 */
	private void noDataFooter() {
		diya.setText("还没有录入数据");
		diya.setPadding(0, 60, 0, 0);
		diya.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		diya.setTextColor(getResources().getColor(R.color.second_text_color));
		// The footer is added before any adapter is set, which older ListView versions require for
		// footers.
		lv.addFooterView(view2);                                                          /**设置页尾*/
	}

	public void executeXueTangData() {
		HttpTiWenData tiWen = new HttpTiWenData(getActivity(), false, false);
		tiWen.excute();
	}

	class HttpTiWenData extends AbsBaseRequestData<String> {

		public HttpTiWenData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpTiWenData(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {

			return new HttpTiWen();
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public String getDataFromCache() {

			return null;
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {

			return null;
		}

		@Override
		protected String getCacheFileName() {

			return null;
		}

	}

	class HttpTiWen implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://api.example/mnt/patientHealthArchiveList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			TiWenBean tiWenBean = gson
					.fromJson(responseData, TiWenBean.class);
			// A non-"0" code leaves the footer in place and sets no adapter. A null or empty list
			// still gets an adapter, whose getCount returns 0, so only the footer shows.
			if (tiWenBean.returnCode.equals("0")) {
				List<TiWenBean.TiWenData> listTiWen = tiWenBean.returnObj;

				if (listTiWen != null && listTiWen.size()>0) {
					lv.removeFooterView(view2);
				}
				TiWenAdapter xueTangAdapter = new TiWenAdapter(getActivity(),
						listTiWen);
				lv.setAdapter(xueTangAdapter);
			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			Toast.makeText(getActivity(), requestErrorMsg,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public Map<String, String> getPostParamMap() {

			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(getActivity()));
			map.put("patientId", patientId);
			map.put("type", type);
			map.put("page", pageIndex);
			map.put("pagesize", pageSize);
			return map;
		}

	}

	class TiWenAdapter extends BaseAdapter {

		Context context;
		List<TiWenBean.TiWenData> listTiWen;

		public TiWenAdapter(Context context, List<TiWenBean.TiWenData> listTiWen) {
			this.context = context;
			this.listTiWen = listTiWen;
		}

		@Override
		public int getCount() {

			// A null list counts as zero rows rather than throwing.
			return listTiWen == null ? 0 : listTiWen.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.frag_tiwen_item, null);
				holder = new Holder();
				holder.diya = (TextView) convertView.findViewById(R.id.diya);
				holder.time = (TextView) convertView.findViewById(R.id.time);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			String tiwen = listTiWen.get(position).value;
			holder.diya.setText(tiwen);
			if (!StringUtils.isEmptyOrNull(tiwen) || !"".equals(tiwen)) {//判断是否有问题
				try {
					// Values below 36 or above 37.3 use the over colour, and the rest use the
					// normal colour. For example, "38.2" is over and "36.5" is normal. A value
					// that fails to parse keeps whatever colour the recycled view already had.
					if(Double.parseDouble(listTiWen.get(position).value)<36 ||
							Double.parseDouble(listTiWen.get(position).value) > 37.3){
						holder.diya.setTextColor(getResources().getColor(R.color.red_zhenduan_over));
					}else{
						holder.diya.setTextColor(getResources().getColor(R.color.blue_zhenduan_normal_low));
					}
				}catch (Exception e){

				}
			}
			holder.time.setText(listTiWen.get(position).measureTime);

			return convertView;
		}

	}

	/**
	 * Caches a row's two text views in the view's tag so recycled rows skip findViewById.
	 */
	class Holder {
		TextView diya;//传为体温
		TextView time;


	}

}
