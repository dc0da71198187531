/*
 * Requests a page of a patient's health-archive records by HTTP POST and lists them with each
 * value colored by whether it lies in a range. onCreateView inflates the layout and reads
 * patientId from the arguments, and onActivityCreated then calls initView before starting the
 * request. initView builds a "no data" footer from a separate inflation of the row layout.
 * HttpXueTangData only hands the framework an HttpXueTang, whose callbacks parse the JSON with
 * Gson, drop the footer when records arrive and set a new XueTangAdapter on the ListView.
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
import com.mimedex.yst.bean.XueTangBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class XueTangFragment extends Fragment {
	
	private View view;
	private View view2;
    private ListView lv;
    private TextView time,xuetang_max,xuetang_min;
	private TextView diya;
	private TextView gaoya;
	private String patientId;
	private TextView xuetang;
	private ImageView canqian;
	private ImageView canghou;
	/**
	 * Sent as the "type" post parameter; XueYaFragment posts "1" to the same URL.
	 */
	private String type = "2";//1血压2血糖
	/**
	 * Nothing in this class changes the page values, so only page "0" with a page size of "5" is
	 * ever requested.
	 */
	private String pageIndex = "0";
	private String pageSize = "5";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_xuetang, container, false);
		// The fragment must be created with an arguments bundle; a missing "patientId" key leaves
		// the field null, and that null goes into the post map.
		patientId = getArguments().getString("patientId");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView has to run first, because onRequestCompleted uses lv and view2, which it sets.
		initView();
		executeXueTangData();
	}

    public void initView(){
    	lv = (ListView) view.findViewById(R.id.xuetang_lv);
    	xuetang_max = (TextView) view.findViewById(R.id.xuetang_max);
    	xuetang_min = (TextView) view.findViewById(R.id.xuetang_min);
		// A standalone copy of the row layout, never bound by the adapter, reused as the
		// placeholder footer.
		view2= View.inflate(getActivity(), R.layout.frag_xuetang_item, null);
    	xuetang = (TextView) view2.findViewById(R.id.xuetang);
		canqian = (ImageView) view2.findViewById(R.id.canqian);
		canghou = (ImageView) view2.findViewById(R.id.canghou);
		noDataFooter();
    }
    /**
     * Turns the row's value TextView into a 14sp message line with 60px top padding and hides both
     * icons, so the footer reads as a message rather than a record.
     */
    private void noDataFooter(){
    	xuetang.setPadding(0, 60, 0, 0);
    	xuetang.setText("还没有录入数据");
    	xuetang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    	xuetang.setTextColor(getResources().getColor(R.color.second_text_color));
    	canqian.setVisibility(View.GONE);
    	canghou.setVisibility(View.GONE);
    	// Added before any adapter is set, so the message shows until a response with at least one
    	// record removes it.
    	lv.addFooterView(view2);
    }
    
	public void executeXueTangData() {
		// Caching and the progress indicator are both turned off; the framework gets its request
		// description from getHttpRequestInterface.
		HttpXueTangData xueTang = new HttpXueTangData(getActivity(), false, false);
		xueTang.excute();
	}

	/**
	 * Only getHttpRequestInterface does real work; the other overrides return null or are empty,
	 * so results arrive through HttpXueTang's callbacks.
	 */
	class HttpXueTangData extends AbsBaseRequestData<String> {

		public HttpXueTangData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpXueTangData(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpXueTang();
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

	class HttpXueTang implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/mnt/patientHealthArchiveList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			XueTangBean xueTangBean = gson.fromJson(responseData,
					XueTangBean.class);
			// Only returnCode "0" updates the list; any other code leaves the footer and the
			// current adapter as they are.
			if (xueTangBean.returnCode.equals("0")) {
				List<XueTangBean.XueTangData> listXueTang = xueTangBean.returnObj;
				// A null or empty returnObj keeps the footer, and the adapter set below then
				// reports zero rows, so only the message shows.
				if (listXueTang!=null&&listXueTang.size()>0) {
					lv.removeFooterView(view2);
				}
				XueTangAdapter xueTangAdapter = new XueTangAdapter(
						getActivity(), listXueTang);
				lv.setAdapter(xueTangAdapter);

			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			Toast.makeText(getActivity(), "您的网络不给力", Toast.LENGTH_SHORT).show();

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

	class XueTangAdapter extends BaseAdapter {
		Context context;
		List<XueTangBean.XueTangData> listXueTang;

		public XueTangAdapter(Context context,
				List<XueTangBean.XueTangData> listXueTang) {
			this.context = context;
			this.listXueTang = listXueTang;

		}

		@Override
		public int getCount() {
			// A null list is treated as empty, giving zero rows.
			return listXueTang == null ? 0 : listXueTang.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Returns NaN for null or non-numeric input, so callers can compare without catching;
		 * "5.2" gives 5.2, "abc" gives NaN.
		 */
		private double parseValue(String value) {
			if (value == null) {
				return Double.NaN;
			}
			try {
				return Double.parseDouble(value);
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View-holder pattern: a new row is inflated once and its Holder is kept in the tag,
			// so a recycled row skips the findViewById lookups.
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.frag_xuetang_item, null);
				holder = new Holder();
				holder.text_time = (TextView) convertView.findViewById(R.id.time);
				holder.text_xuetang = (TextView) convertView.findViewById(R.id.xuetang);
				holder.canqian = (ImageView) convertView.findViewById(R.id.canqian);
				holder.canhou = (ImageView) convertView.findViewById(R.id.canghou);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (listXueTang == null || listXueTang.size() == 0) {
			} else {
				String value = listXueTang.get(position).value;
				holder.text_xuetang.setText(value);
				holder.text_time.setText(listXueTang.get(position).measureTime);
						// timeName "1" shows the canqian icon and treats 3.9 to 6.0 inclusive as
						// normal: 6.0 is blue, while 6.1 and 3.8 are red.
						if ("1".equals(listXueTang.get(position).timeName)) {
							holder.canqian.setVisibility(View.VISIBLE);
							holder.canhou.setVisibility(View.GONE);
							// A null or non-numeric value parses as NaN, which fails both
							// comparisons and shows in the normal color.
							if ((parseValue(value)< 3.9)
									|| (parseValue(value) > 6.0)) {
								holder.text_xuetang
										.setTextColor(getResources().getColor(
												R.color.red_zhenduan_over));
							} else {
								holder.text_xuetang.setTextColor(getResources()
										.getColor(
												R.color.blue_zhenduan_normal_low));
							}
						} else {
							// Any other timeName, null included, shows the canghou icon with 6.7
							// to 11.0 inclusive as normal: 7.5 is blue and 11.2 is red; NaN again
							// stays blue.
							holder.canqian.setVisibility(View.GONE);
							holder.canhou.setVisibility(View.VISIBLE);
							if ((parseValue(value)< 6.7)
									|| (parseValue(value) > 11.0)) {
								holder.text_xuetang
										.setTextColor(getResources().getColor(
												R.color.red_zhenduan_over));
							} else {
								holder.text_xuetang.setTextColor(getResources()
										.getColor(
												R.color.blue_zhenduan_normal_low));
							}
					}
				
			}
			return convertView;
		}
	}

	/**
	 * Static, so a Holder keeps no reference to the fragment; it caches a row's views between
	 * getView calls.
	 */
	static class Holder{
		TextView text_time;
		TextView text_xuetang;
		ImageView canqian;
		ImageView canhou;
	}
}
