/*
 * Fetches a patient's medication records over HTTP and lists them. onCreate binds the views, then
 * executeData builds an HttpDrugRecordData and calls excute on it. That object's
 * getHttpRequestInterface returns HttpDrugRecord, which posts the token and patientId and passes
 * the response text to parseJson. parseJson decodes the text with Gson and shows the server
 * message when the return code is not "0". Otherwise it stores the records, shows or hides the
 * no-record image and refreshes the adapter.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MyBaseAdapter;
import com.mimedex.yst.bean.DrugRecordChatBean;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.http.imageload.ImageLoader;

public class DrugRecordChatActivity extends AbsBaseActivity {
	ListView lv;
	DrugRecordAdapter mAdapter;
	List<DrugRecordChatBean.DrugRecordChat> mList = new ArrayList<DrugRecordChatBean.DrugRecordChat>();
	/**
	 * Starts empty and is replaced by the list from each successful response; the adapter is built
	 * on whichever list is current at its first refresh.
	 */
	List<DrugRecordChatBean.DrugRecordChat> returnObj = new ArrayList<DrugRecordChatBean.DrugRecordChat>();

	private HttpDrugRecordData nameData;

	private ImageView iv_no_record;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_drug_record_chat);
		setNavigationBarTitleText("用药记录");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrugRecordChatActivity.this.finish();
			}
		});
		initView();
		executeData();
	}

	public void executeData() {
		// Passes false for both the hasCache and isShowProgress constructor flags.
		nameData = new HttpDrugRecordData(this, false, false);
		nameData.excute();
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
		iv_no_record = (ImageView) findViewById(R.id.iv_no_record);
	}

	/**
	 * The first call builds the adapter around returnObj. Later calls pass the new list through
	 * setList before notifying, because returnObj is reassigned to a different object on each
	 * response.
	 */
	private void refreshAdapter() {
		if (mAdapter == null) {
			mAdapter = new DrugRecordAdapter(returnObj,
					DrugRecordChatActivity.this);
			lv.setAdapter(mAdapter);
		} else {
			mAdapter.setList(returnObj);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void parseJson(String responseData) {
		Gson gson = new Gson();
		DrugRecordChatBean fromJson = gson.fromJson(responseData,DrugRecordChatBean.class);
		// Putting the literal first means a null return code does not throw; it counts as a
		// failure and the server message is shown.
		if (!"0".equals(fromJson.getReturnCode())) {
			ToastUtils.showToast(getApplicationContext(),
					fromJson.getReturnMsg());
		} else {
			// For example, three returned records hide the image and give the adapter three rows,
			// while zero records show the image over an empty list.
			returnObj = fromJson.getReturnObj();
			if (returnObj.size() == 0) {
				iv_no_record.setVisibility(View.VISIBLE);
			}else{
				iv_no_record.setVisibility(View.GONE);
			}
			refreshAdapter();
		}
	}

	class DrugRecordAdapter extends
			MyBaseAdapter<DrugRecordChatBean.DrugRecordChat> {
		List<DrugRecordChatBean.DrugRecordChat> list;

		public DrugRecordAdapter(List<DrugRecordChatBean.DrugRecordChat> list,
				Context context) {
			super(list, context);
			this.list = list;
		}

		public List<DrugRecordChatBean.DrugRecordChat> getList() {
			return list;
		}

		/**
		 * This replaces only the subclass's own field, which getView reads for every row.
		 */
		public void setList(List<DrugRecordChatBean.DrugRecordChat> list) {
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when none is recycled; a recycled row brings back its
			// holder from the tag.
			if (convertView == null) {
				convertView = View.inflate(DrugRecordChatActivity.this,
						R.layout.activity_drug_record_chat_list_item, null);
				holder = new ViewHolder();
				holder.text_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.text_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.text_usage = (TextView) convertView
						.findViewById(R.id.tv_usage);
				holder.text_liaocheng = (TextView) convertView
						.findViewById(R.id.tv_liaocheng);
				holder.iv_avator = (ImageView) convertView
						.findViewById(R.id.iv_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// An empty URL queues no load and clears the image a reused row showed before.
			String logoImageUr = list.get(position).getLogoImageUr();
			if (!TextUtils.isEmpty(logoImageUr)) {
				// The loader is fetched by the cache name "img_cache", and the image is queued
				// with addTask before doTask runs the queue.
				ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
				imageLoader.addTask(logoImageUr, holder.iv_avator);
				imageLoader.doTask();
			} else {
				holder.iv_avator.setImageDrawable(null);
			}

			holder.text_name.setText(list.get(position).getGoodsName());
			// Keeps only the text before the first space of the creation time; a value that has no
			// space is shown whole.
			holder.text_time.setText(list.get(position).getCreateTime().split(" ")[0]);

			holder.text_usage.setText("药品的用量?");
			holder.text_liaocheng.setText("两个疗程?");
			return convertView;
		}

	}

	static class ViewHolder {
		public ImageView iv_avator;
		public TextView text_name;
		public TextView text_time;
		public TextView text_usage;
		public TextView text_liaocheng;
	}

	/**
	 * Supplies the endpoint, the POST parameters and the callbacks. A completed response goes to
	 * parseJson, and a failure message is shown as a toast.
	 */
	class HttpDrugRecord implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/mnt/patientGoodsInfoList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			parseJson(responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(getApplicationContext(), requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> stringStringMap = new HashMap<String, String>();
			stringStringMap.put("token", AppConstants.getToken(DrugRecordChatActivity.this));
			// Read from the launching intent, so the caller must put a "patientId" extra.
			stringStringMap.put("patientId", getIntent().getStringExtra("patientId"));
			return stringStringMap;
		}
	}

	/**
	 * Request wrapper whose getHttpRequestInterface hands the request a new HttpDrugRecord, which
	 * carries the URL, parameters and result handling.
	 */
	class HttpDrugRecordData extends AbsBaseRequestData<String> {
		public HttpDrugRecordData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpDrugRecordData(Context mcontext, boolean hasCache,
				boolean isShowProgress) {
			super(mcontext, hasCache, isShowProgress);
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpDrugRecord();
		}

		@Override
		public void requestDataFromNet(Map<String, String> params,
				AbsUIResquestHandler<String> uiResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}
}
