/*
 * Requests a page of a patient's health-archive records by HTTP POST and lists each record's time
 * and its two values, coloring each value by whether it lies in its range. The lifecycle follows
 * XueTangFragment's: onCreateView reads patientId, and onActivityCreated runs initView, which adds
 * a "no data" footer, and then starts the request. HttpXueYaData hands the framework an HttpXueYa,
 * whose completion callback parses the response with Gson, removes the footer when records exist
 * and sets a new XueYaAdapter.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.bean.XueYaBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class XueYaFragment extends Fragment {

	private View view;
	private View view2;
    private ListView lv;
    private TextView time,xueya_gaoya,xueya_diya;
	private TextView diya;
	private TextView gaoya;
	private String patientId;
	/**
	 * Posted as "type"; XueTangFragment sends "2" to the same URL.
	 */
	private String type = "1";//1血压2血糖
	/**
	 * Never changed here, so only the first page of five records is fetched.
	 */
	private String pageIndex = "0";
	private String pageSize = "5";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_xueya, container, false);
		patientId = getArguments().getString("patientId");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first, since the response callback uses lv and view2.
		initView();
		executeXueYaData();
	}

    public void initView(){
    	lv = (ListView) view.findViewById(R.id.lv);
    	xueya_gaoya = (TextView) view.findViewById(R.id.xueya_gaoya);
    	xueya_diya = (TextView) view.findViewById(R.id.xueya_diya);
    	// A separate row-layout inflation, never bound by the adapter and used only as the
    	// placeholder footer.
    	view2= View.inflate(getActivity(), R.layout.frag_xueya_item, null);
    	time = (TextView) view2.findViewById(R.id.time);
    	diya = (TextView) view2.findViewById(R.id.diya);
    	gaoya = (TextView) view2.findViewById(R.id.gaoya);
		noDataFooter();
    }
    public void executeXueYaData() {
			HttpXueYaData xueYa = new HttpXueYaData(getActivity(), false, false);
			xueYa.excute();
	}
	/**
	 * The diya TextView becomes the message line; gaoya and img3 are hidden, and the time view
	 * keeps whatever its layout gives it.
	 */
	private void noDataFooter(){
		ImageView img3 = (ImageView) view2.findViewById(R.id.img3);
		diya.setText("还没有录入数据");
		diya.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		diya.setTextColor(getResources().getColor(R.color.second_text_color));
		gaoya.setVisibility(View.GONE);
		img3.setVisibility(View.GONE);
		lv.addFooterView(view2);
	}

	/**
	 * Apart from getHttpRequestInterface, every override returns null or does nothing, so the
	 * HttpXueYa callbacks drive the result.
	 */
	class HttpXueYaData extends AbsBaseRequestData<String> {

		public HttpXueYaData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpXueYaData(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpXueYa();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> paramsMap,
				AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	class HttpXueYa implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/mnt/patientHealthArchiveList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			XueYaBean xueYaBean = gson
					.fromJson(responseData, XueYaBean.class);
			// With returnCode other than "0" the screen is left unchanged; with "0" but no records
			// the footer stays and the new adapter shows zero rows.
			if (xueYaBean.returnCode.equals("0")) {
				List<XueYaBean.XueYaData> listXueYa = xueYaBean.returnObj;
				if (listXueYa!=null&&listXueYa.size()>0) {
					lv.removeFooterView(view2);
				}
				XueYaAdapter xueYaAdapter = new XueYaAdapter(getActivity(),
						listXueYa);
				lv.setAdapter(xueYaAdapter);

			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// getActivity returns null once the fragment is detached, so the toast is shown only
			// while it is attached.
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "您的网络不给力", Toast.LENGTH_SHORT).show();
			}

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



	class XueYaAdapter extends BaseAdapter {
		Context context;
		List<XueYaBean.XueYaData> listXueYa;

		public XueYaAdapter(Context context, List<XueYaBean.XueYaData> listXueYa) {
			this.context = context;
			this.listXueYa = listXueYa;

		}

		@Override
		public int getCount() {
			// A null list yields zero rows.
			return listXueYa == null ? 0 : listXueYa.size();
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
			Holder holder = null;
			// Rows are inflated once and their Holder is stored in the tag for reuse when
			// recycled.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.frag_xueya_item, null);
				holder = new Holder();
				holder.text_time = (TextView) convertView.findViewById(R.id.time);
				holder.text_low = (TextView) convertView.findViewById(R.id.diya);
				holder.text_high = (TextView) convertView.findViewById(R.id.gaoya);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (listXueYa == null || listXueYa.size() == 0) {
			} else {
				// Both a real null and the literal string "null" display as empty text, with no
				// color set.
				if("null".equals(listXueYa.get(position).highValue)||listXueYa.get(position).highValue==null){
					holder.text_high.setText("");
				}else{
				holder.text_high.setText(listXueYa.get(position).highValue);
				// The high value is normal from 90 to 140 inclusive: 145 and 85 are red, 120 is
				// blue.
				if ((Double.parseDouble(listXueYa.get(position).highValue) > 140)
						|| (Double.parseDouble(listXueYa.get(position).highValue) < 90)) {
					holder.text_high.setTextColor(getResources().getColor(
							R.color.red_zhenduan_over));
				} else {
					holder.text_high.setTextColor(getResources().getColor(
							R.color.blue_zhenduan_normal_low));
				}
				}
				if("null".equals(listXueYa.get(position).lowValue)||listXueYa.get(position).lowValue==null){
					holder.text_low.setText("");
				}else{
				holder.text_low.setText(listXueYa.get(position).lowValue);
				// The low value is normal from 60 to 90 inclusive: 95 and 55 are red, 80 is blue.
				if ((Double.parseDouble(listXueYa.get(position).lowValue) > 90)
						|| (Double.parseDouble(listXueYa.get(position).lowValue) < 60)) {
					holder.text_low.setTextColor(getResources().getColor(
							R.color.red_zhenduan_over));
				} else {
					holder.text_low.setTextColor(getResources().getColor(
							R.color.blue_zhenduan_normal_low));
				}
				}
				holder.text_time.setText(listXueYa.get(position).measureTime);

			}
			return convertView;
		}
	}

	/**
	 * Caches the three text views of one row; static, so it holds no fragment reference.
	 */
	static class Holder{
		TextView text_time;
		TextView text_low;
		TextView text_high;
	}
}
