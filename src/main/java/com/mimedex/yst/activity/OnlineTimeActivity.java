/*
 * Loads the doctor's weekly visit schedule with a token-only POST and shows it as seven rows
 * labelled 周一 to 周日. Each row has the check boxes shangwu, xiawu and wanshang. The reply is parsed
 * with Gson into ChuZenTimeFromBean. On return code "0" its list replaces returnObj, and
 * refreshAdapter either creates the adapter or swaps its data. Any other code shows the server
 * message. A second request pair, UploadChuZhenTimeData with its API, posts the jsonData field
 * with the token. It toasts the outcome and closes the screen on success.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MyBaseAdapter;
import com.mimedex.yst.bean.ChuZenTimeFromBean;
import com.mimedex.yst.bean.ChuZenTimeFromBean.DoctorVisitView;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class OnlineTimeActivity extends AbsBaseActivity {
	private ListView lv_chuzhen_time;
	/**
	 * getView reads indices 0 to 6, so any list given to the adapter needs at least seven entries.
	 */
	private List<DoctorVisitView> returnObj = new ArrayList<DoctorVisitView>();
	private ZhenDuanAdapter mAdapter;
	/**
	 * Sent as the "jsonData" parameter by the upload request.
	 */
	private String jsonData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_online_time);
		setNavigationBarTitleText("在线时间");

		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setNavigationBarRightText("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		lv_chuzhen_time = (ListView)findViewById(R.id.lv_chuzhen_time);
		// Built with isCacheData and isShowProgress both false; excute starts the POST described
		// by RequestChuZhenTimeDataAPI.
		RequestChuZhenTimeData requestChuZhenTimeData = new RequestChuZhenTimeData(this,false,false);
		requestChuZhenTimeData.excute();
	}

	class RequestChuZhenTimeData extends AbsBaseRequestData<String> {

		public RequestChuZhenTimeData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public RequestChuZhenTimeData(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override public HttpRequestInterface getHttpRequestInterface() {
			return new RequestChuZhenTimeDataAPI();
		}

		@Override public void requestDataFromNet(Map<String, String> extras, AbsUIResquestHandler<String> handler) {

		}

		@Override protected String resolveJsonToObject(String json) {
			return null;
		}

		@Override protected String getCacheFileName() {
			return null;
		}

		@Override public String getDataFromCache() {
			return null;
		}
	}

	/**
	 * Posts only the token; the raw reply goes to parseJson.
	 */
	class RequestChuZhenTimeDataAPI implements HttpPostRequestInterface{

		@Override public String bulidUrl() {
			return "https://doctor.medapp.example/sec/getDoctorVisits.json";
		}

		@Override public Map<String, String> getPostParamMap() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(

					OnlineTimeActivity.this

			));
			return map;
		}

		@Override public void onRequestCompleted(String responseData) {
			parseJson(responseData);
		}

		@Override public void onRequestFailured(String errorMsg) {

		}
	}

	/**
	 * parseJson replaces returnObj with a new list object. Later calls must therefore hand that
	 * object to the adapter and notify it, or the ListView would keep showing the old list.
	 */
	private void refreshAdapter() {
		if (mAdapter == null) {
			mAdapter = new ZhenDuanAdapter(returnObj,OnlineTimeActivity.this);
			lv_chuzhen_time.setAdapter(mAdapter);
		}else {
			mAdapter.setList(returnObj);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * On a non-"0" code the toast shows returnMsg and the current rows stay unchanged.
	 */
	public void parseJson(String responseData) {
		Gson gson = new Gson();
		ChuZenTimeFromBean chuZenTimeFromBean = gson.fromJson(responseData,ChuZenTimeFromBean.class);
		if (!"0".equals(chuZenTimeFromBean.getReturnCode())){
			ToastUtils.showToast(getApplicationContext(),chuZenTimeFromBean.getReturnMsg());
		}else {
			returnObj = chuZenTimeFromBean.getReturnObj();
			refreshAdapter();
		}
	}

	static class ZhenDuanViewHolder{
		TextView zhenduan_weekday;
		CheckBox shangwu;
		CheckBox xiawu;
		CheckBox wanshang;
	}

	class ZhenDuanAdapter extends MyBaseAdapter<DoctorVisitView> {

		public ZhenDuanAdapter(List<DoctorVisitView> list, Context context) {
			super(list, context);
		}

		/**
		 * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
		 */
		public void setList(List<DoctorVisitView> list) {
			this.list = list;
		}

		public List<DoctorVisitView> getList() {
			return list;
		}

		// 一周七天，每天一行
		@Override public int getCount() {
			return 7;
		}

		// 按行号显示星期
		private void fortest(int i,TextView tv){
			// Any i outside 0 to 6 leaves the label unchanged; getCount keeps i inside that range.
			switch (i){
				case 0:
					tv.setText("周一");
					break;
				case 1:
					tv.setText("周二");
					break;
				case 2:
					tv.setText("周三");
					break;
				case 3:
					tv.setText("周四");
					break;
				case 4:
					tv.setText("周五");
					break;
				case 5:
					tv.setText("周六");
					break;
				case 6:
					tv.setText("周日");
					break;
			}
		}

		@Override public View getView(int i, View view, ViewGroup viewGroup) {

			ZhenDuanViewHolder holder;
			// Row views are reused. The holder kept in the view tag saves repeated findViewById
			// calls. The label comes from the row number and the boxes from the loaded dType.
			if (view == null){
				view = View.inflate(context, R.layout.item_zhenduan_time,null);
				holder = new ZhenDuanViewHolder();
				holder.zhenduan_weekday = (TextView)view.findViewById(R.id.zhenduan_weekday);
				holder.shangwu = (CheckBox)view.findViewById(R.id.shangwu);
				holder.xiawu = (CheckBox)view.findViewById(R.id.xiawu);
				holder.wanshang = (CheckBox)view.findViewById(R.id.wanshang);
				view.setTag(holder);
			}else {
				holder = (ZhenDuanViewHolder)view.getTag();
			}

			fortest(i,holder.zhenduan_weekday);
			// Commas around the value make each test match whole items only. For example, "1,3"
			// becomes ",1,3,", which checks shangwu and wanshang but not xiawu. "12" becomes
			// ",12,", which matches none. A null dType becomes ",null,", so all boxes are cleared.
			// Each box is set on every bind, so a reused row never keeps another row's state.
			String dType = "," + list.get(i).getdType() + ",";
			holder.shangwu.setChecked(dType.contains(",1,"));
			holder.xiawu.setChecked(dType.contains(",2,"));
			holder.wanshang.setChecked(dType.contains(",3,"));

			return view;
		}
	}

	/**
	 * Same wrapper shape as the load request, but it hands out the update API.
	 */
	class UploadChuZhenTimeData extends AbsBaseRequestData<String> {

		public UploadChuZhenTimeData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public UploadChuZhenTimeData(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override public HttpRequestInterface getHttpRequestInterface() {
			return new UploadChuZhenTimeDataAPI();
		}

		@Override public void requestDataFromNet(Map<String, String> extras, AbsUIResquestHandler<String> handler) {

		}

		@Override protected String resolveJsonToObject(String json) {
			return null;
		}

		@Override protected String getCacheFileName() {
			return null;
		}

		@Override public String getDataFromCache() {
			return null;
		}
	}

	/**
	 * Posts jsonData and the token to the visit-update endpoint.
	 */
	class UploadChuZhenTimeDataAPI implements HttpPostRequestInterface{

		@Override public String bulidUrl() {
			return "https://doctor.medapp.example/sec/updateVisitDate.json";
		}

		@Override public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("jsonData", jsonData);
			map.put("token", AppConstants.getToken(OnlineTimeActivity.this));
			return map;
		}

		@Override public void onRequestCompleted(String responseData) {
			// getString throws JSONException when a key is missing; that is only printed, so no
			// toast appears.
			try {
				JSONObject json = new JSONObject(responseData);
				String returnCode = json.getString("returnCode");
				if (!"0".equals(returnCode)) {
					String returnMsg = json.getString("returnMsg");
					Toast.makeText(OnlineTimeActivity.this, returnMsg, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(OnlineTimeActivity.this, "出诊时间保存成功", Toast.LENGTH_SHORT).show();

					// Closes the screen only after a successful save.
					finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Shown for any transport failure, whatever errorMsg says.
		 */
		@Override public void onRequestFailured(String errorMsg) {
			Toast.makeText(OnlineTimeActivity.this, "您的网络不给力", Toast.LENGTH_SHORT).show();
		}
	}
}
