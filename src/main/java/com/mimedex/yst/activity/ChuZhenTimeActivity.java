/*
 * Shows a doctor's weekly visiting schedule and posts the edited schedule back. The screen has
 * seven rows, one per weekday, and each row has three checkboxes for the time slots coded 1, 2 and
 * 3. On create, a POST carrying the token fetches the schedule, and the completion callback passes
 * the body to parseJson. parseJson fills returnObj, derives each entry's three selected flags from
 * its dType, and installs or refreshes the adapter. Binding and checkbox clicks keep those flags
 * in step with the screen; the save button turns the flags back into dType strings, stores the
 * JSON array in jsonData, and only then starts the upload that reads that field.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.mimedex.yst.bean.ChuZhenTimeBean;
import com.mimedex.yst.bean.ChuZhenTimeBean.ChuZhenTimeItem;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class ChuZhenTimeActivity extends AbsBaseActivity{
	/**
	 * Entries from the last successful load. The whole list is replaced on each load and handed to
	 * the adapter by refreshAdapter.
	 */
	private List<DoctorVisitView> returnObj=new ArrayList<ChuZenTimeFromBean.DoctorVisitView>(); //主要的数据
	/**
	 * Serialized schedule built by the save button and read by
	 * UploadChuZhenTimeDataAPI.getPostParamMap. It must be assigned before the upload starts,
	 * which the click handler does just before calling excute.
	 */
	private String jsonData;
	private ListView lv_chuzhen_time;
	/**
	 * Stays null until the first successful load, which is what the save handler's null check
	 * relies on.
	 */
	private ZhenDuanAdapter mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_chuzhen_time);
		setNavigationBarTitleText("出诊时间");
		setNavigationBarBackText("返回", new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		setNavigationBarRightText("保存", new OnClickListener() {
			//保存的点击事件
			@Override
			public void onClick(View v) {
				// 数据尚未加载时无可保存的内容
				if (mAdapter == null) {
					return;
				}
				// Holds one upload item per adapter entry, in list order, pairing the slot code
				// derived from the three flags with the entry's vDate.
				List<ChuZhenTimeItem> chuZhenTimeItemsList=new ArrayList<ChuZhenTimeBean.ChuZhenTimeItem>();
				List<DoctorVisitView> list2=mAdapter.getList();
				for (int i = 0; i < list2.size(); i++) {
					DoctorVisitView doctorVisitView=list2.get(i); //每一个出诊时间的数据
					ChuZhenTimeBean chuZhenTimeBean=new ChuZhenTimeBean();
					ChuZhenTimeItem chuZhenTimeItem=chuZhenTimeBean.new ChuZhenTimeItem();
					boolean selected_01 = doctorVisitView.isSelected_01();
					boolean selected_02 = doctorVisitView.isSelected_02();
					boolean selected_03 = doctorVisitView.isSelected_03();
					// Maps the three flags to the same comma-joined codes that initSelected reads,
					// with slots in ascending order. For example, 01 and 03 set with 02 clear
					// gives "1,3"; all eight combinations are covered.
					if (selected_01&&!selected_02&&!selected_03) {
						chuZhenTimeItem.setdType("1");
					}else if (!selected_01&&selected_02&&!selected_03) {
						chuZhenTimeItem.setdType("2");
					}else if (!selected_01&&!selected_02&&selected_03) {
						chuZhenTimeItem.setdType("3");
					}else if (selected_01&&selected_02&&!selected_03) {
						chuZhenTimeItem.setdType("1,2");
					}else if (selected_01&&!selected_02&&selected_03) {
						chuZhenTimeItem.setdType("1,3");
					}else if (!selected_01&&selected_02&&selected_03) {
						chuZhenTimeItem.setdType("2,3");
					}else if (selected_01&&selected_02&&selected_03) {
						chuZhenTimeItem.setdType("1,2,3");
					}else {
						doctorVisitView.setdType("0");
						chuZhenTimeItem.setdType("0");
					}
					chuZhenTimeItem.setVisitDate(doctorVisitView.getvDate());
					chuZhenTimeItemsList.add(chuZhenTimeItem);
				}
				
				//封装jsondata数据
				Gson gson=new Gson();
				JSONArray jsonArray=new JSONArray();
				for (int i = 0; i < chuZhenTimeItemsList.size(); i++) {
					String jsonStr = gson.toJson(chuZhenTimeItemsList.get(i));
					try {
						JSONObject jsonObject=new JSONObject(jsonStr);
						jsonArray.put(i, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				jsonData=jsonArray.toString();
				UploadChuZhenTimeData uploadChuZhenTimeData=new UploadChuZhenTimeData(ChuZhenTimeActivity.this, false, false);
				uploadChuZhenTimeData.excute();
			}
		});
		
		lv_chuzhen_time=(ListView) findViewById(R.id.lv_chuzhen_time);
		//请求数据
		RequestChuZhenTimeData requestChuZhenTimeData=new RequestChuZhenTimeData(ChuZhenTimeActivity.this, false, false);
		 requestChuZhenTimeData.excute();
	}
	/**
	 * Request wrapper for loading. Its parsing and cache overrides return null and
	 * requestDataFromNet does nothing, so the response is handled in RequestChuZhenTimeDataAPI's
	 * callbacks.
	 */
	class RequestChuZhenTimeData extends AbsBaseRequestData<String>{

		public RequestChuZhenTimeData(Context mcontext,
				boolean isCacheData) {
			super(mcontext, isCacheData);
		}
		
		public RequestChuZhenTimeData(Context mcontext,
				boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new RequestChuZhenTimeDataAPI();
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {	
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
		

	}
	//请求数据api接口类
	class RequestChuZhenTimeDataAPI implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/sec/getDoctorVisits.json";
		}

		/**
		 * Hands the raw body to parseJson, which decides between filling the list and showing the
		 * server message.
		 */
		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "time="+responseData);
			parseJson(responseData);
		}

		/**
		 * A failed load leaves the list as it was and shows no message.
		 */
		@Override
		public void onRequestFailured(String requestErrorMsg) {
			
		}

		/**
		 * The token is the only POST field sent when loading.
		 */
		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map=new HashMap<String, String>();
			map.put("token", AppConstants.getToken(ChuZhenTimeActivity.this));
			return map;
		}
	}
	/**
	 * The first call creates the adapter and attaches it to the list view. Later calls swap in the
	 * new list and redraw.
	 */
	private void refreshAdapter() {
		if (mAdapter == null) {
			mAdapter = new ZhenDuanAdapter(returnObj, ChuZhenTimeActivity.this);
			lv_chuzhen_time.setAdapter(mAdapter);
		} else {
			mAdapter.setList(returnObj);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Derives the three selected flags from dType. For example, "1,3" sets 01 and 03 and clears
	 * 02, while "0", null or any string outside the seven codes clears all three.
	 */
	private void initSelected(List<DoctorVisitView> list) {
		for (DoctorVisitView v : list) {
			String d = v.getdType();
			v.setSelected_01("1".equals(d) || "1,2".equals(d) || "1,3".equals(d) || "1,2,3".equals(d));
			v.setSelected_02("2".equals(d) || "1,2".equals(d) || "2,3".equals(d) || "1,2,3".equals(d));
			v.setSelected_03("3".equals(d) || "1,3".equals(d) || "2,3".equals(d) || "1,2,3".equals(d));
		}
	}
	
	//解析数据
	public void parseJson(String responseData) {
		Gson gson=new Gson();
		ChuZenTimeFromBean fromJson;
		// Malformed JSON ends here with nothing changed. Gson yields null for empty input, which
		// the next check handles.
		try {
			fromJson = gson.fromJson(responseData, ChuZenTimeFromBean.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return;
		}
		if (fromJson == null) {
			return;
		}
		// A returnCode of "0" means success, but a null returnObj keeps the previous list. Any
		// other code shows returnMsg as a toast.
		if ("0".equals(fromJson.getReturnCode())) {
			if (fromJson.getReturnObj() == null) {
				return;
			}
			returnObj=fromJson.getReturnObj();
			initSelected(returnObj);
			refreshAdapter(); //通知适配器更新数据
		}else {
			ToastUtils.showToast(getApplicationContext(), fromJson.getReturnMsg());
		}
	}
	//adapter
	class ZhenDuanAdapter extends MyBaseAdapter<DoctorVisitView> {
		public ZhenDuanAdapter(List<DoctorVisitView> list, Context context) {
			super(list, context);
		}
		/**
		 * Replaces the list reference without notifying; refreshAdapter calls notifyDataSetChanged
		 * right after.
		 */
		public void setList(List<DoctorVisitView> list) {
			this.list = list;
		}
		/**
		 * Returns the adapter's list, so the save handler reads the flags that binding and clicks
		 * have set.
		 */
		public  List<DoctorVisitView> getList() {
			return this.list;
		}
		@Override
		public int getCount() {
			// The count is fixed at one row per weekday, so positions 0 to 6 are bound and the
			// list must hold at least seven entries.
			return 7;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZhenDuanViewHolder holder;
			// A row's views are inflated only when no recycled view is offered, and its children
			// are cached in a ZhenDuanViewHolder tag. A reused row therefore only needs rebinding.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_zhenduan_time, null);
				holder = new ZhenDuanViewHolder();
				holder.zhenduan_weekday = (TextView) convertView.findViewById(R.id.zhenduan_weekday);
				holder.shangwu = (CheckBox) convertView.findViewById(R.id.shangwu);
				holder.xiawu = (CheckBox) convertView.findViewById(R.id.xiawu);
				holder.wanshang = (CheckBox) convertView.findViewById(R.id.wanshang);
				convertView.setTag(holder);
			}else {
				holder = (ZhenDuanViewHolder) convertView.getTag();
			}
			//设置数据
			holder.zhenduan_weekday.setText(list.get(position).getWeekDay());
			
			// dType may be empty, the literal string "null" or "0". All three mean no slot, so
			// every checkbox and flag is cleared.
			String selectedStr = list.get(position).getdType();
			final DoctorVisitView doctorVisitView = list.get(position);
			// Binding copies the shown state into the row's selected flags. Saving reads only
			// those flags, never dType, so a row counts only through what loading, binding or a
			// click last set.
			if (!TextUtils.isEmpty(selectedStr)&&!("null").equals(selectedStr)&&!("0").equals(selectedStr)) {
				if (("1").equals(selectedStr)) {
					holder.shangwu.setChecked(true);
					holder.xiawu.setChecked(false);
					holder.wanshang.setChecked(false);
					doctorVisitView.setSelected_01(true);
					doctorVisitView.setSelected_02(false);
					doctorVisitView.setSelected_03(false);
				}else if (("2").equals(selectedStr)) {
					holder.shangwu.setChecked(false);
					holder.xiawu.setChecked(true);
					holder.wanshang.setChecked(false);
					doctorVisitView.setSelected_01(false);
					doctorVisitView.setSelected_02(true);
					doctorVisitView.setSelected_03(false);
				}else if (("3").equals(selectedStr)) {
					holder.shangwu.setChecked(false);
					holder.xiawu.setChecked(false);
					holder.wanshang.setChecked(true);
					doctorVisitView.setSelected_01(false);
					doctorVisitView.setSelected_02(false);
					doctorVisitView.setSelected_03(true);
				}else if (("1,2").equals(selectedStr)) {
					holder.shangwu.setChecked(true);
					holder.xiawu.setChecked(true);
					holder.wanshang.setChecked(false);
					doctorVisitView.setSelected_01(true);
					doctorVisitView.setSelected_02(true);
					doctorVisitView.setSelected_03(false);
				}else if (("1,3").equals(selectedStr)) {
					holder.shangwu.setChecked(true);
					holder.xiawu.setChecked(false);
					holder.wanshang.setChecked(true);
					doctorVisitView.setSelected_01(true);
					doctorVisitView.setSelected_02(false);
					doctorVisitView.setSelected_03(true);
				}else if (("2,3").equals(selectedStr)) {
					holder.shangwu.setChecked(false);
					holder.xiawu.setChecked(true);
					holder.wanshang.setChecked(true);
					doctorVisitView.setSelected_01(false);
					doctorVisitView.setSelected_02(true);
					doctorVisitView.setSelected_03(true);
				}else if (("1,2,3").equals(selectedStr)) {
					holder.shangwu.setChecked(true);
					holder.xiawu.setChecked(true);
					holder.wanshang.setChecked(true);
					doctorVisitView.setSelected_01(true);
					doctorVisitView.setSelected_02(true);
					doctorVisitView.setSelected_03(true);
				}
			}else {
				holder.shangwu.setChecked(false);
				holder.xiawu.setChecked(false);
				holder.wanshang.setChecked(false);
				doctorVisitView.setSelected_01(false);
				doctorVisitView.setSelected_02(false);
				doctorVisitView.setSelected_03(false);
			}
			
			// Final copy so the anonymous listeners can read this row's checkboxes.
			final ZhenDuanViewHolder holder1=holder;
			//checkbox的点击事件
			holder.shangwu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder1.shangwu.isChecked()) {
						doctorVisitView.setSelected_01(true);
					} else {
						doctorVisitView.setSelected_01(false);
					}
				}
			});
			holder.xiawu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder1.xiawu.isChecked()) {
						doctorVisitView.setSelected_02(true);
					} else {
						doctorVisitView.setSelected_02(false);
					}
				}
			});
			holder.wanshang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder1.wanshang.isChecked()) {
						doctorVisitView.setSelected_03(true);
					} else {
						doctorVisitView.setSelected_03(false);
					}
				}
			});
			return convertView;
		}




	}
	/**
	 * Caches a row's weekday label and its three slot checkboxes.
	 */
	static class ZhenDuanViewHolder {
    	TextView zhenduan_weekday;
    	CheckBox shangwu;
    	CheckBox xiawu;
    	CheckBox wanshang;
    }
	
	 /**
	  * Request wrapper for saving. Like the load wrapper, its overrides return null or do nothing,
	  * and the response handling is in UploadChuZhenTimeDataAPI.
	  */
	 class UploadChuZhenTimeData extends AbsBaseRequestData<String> {
		public UploadChuZhenTimeData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public UploadChuZhenTimeData(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}
		
		@Override
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new UploadChuZhenTimeDataAPI();
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

	 class UploadChuZhenTimeDataAPI implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "https://api.example/sec/updateVisitDate.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
				// A "0" returnCode confirms the save and closes the screen, and other codes show
				// the server's returnMsg. A body that is not JSON, or that lacks either key read,
				// throws JSONException and ends with only a log.
				try {
					JSONObject jsonObject=new JSONObject(responseData);
					if ("0".equals(jsonObject.getString("returnCode"))) {
						Toast.makeText(ChuZhenTimeActivity.this, "出诊时间保存成功", Toast.LENGTH_SHORT).show();
						finish();
					}else {
						Toast.makeText(ChuZhenTimeActivity.this, jsonObject.getString("returnMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// A transport failure shows a generic network message and leaves the screen open with
			// the edits intact.
			Toast.makeText(ChuZhenTimeActivity.this, "您的网络不给力", Toast.LENGTH_SHORT).show();
		}

		/**
		 * Sends the jsonData field assembled by the save handler together with the token.
		 */
		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map=new HashMap<String, String>();
			map.put("jsonData", jsonData);
			map.put("token", AppConstants.getToken(ChuZhenTimeActivity.this));
			return map;
		}
	}
}
