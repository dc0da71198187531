/*
 * Shows a list of job titles fetched from the server and, when a row is tapped, posts that entry's
 * id and name to the personal-data update endpoint. onCreate starts HttpZhiChengData, which
 * supplies HttpZhiCheng as its request: it parses the reply with Gson into ProvinceBean and binds
 * comboList to the ListView through Mine_ZhiChengAdapter. A row tap copies the entry into
 * jobtitleId and jobtitle, then starts HttpChooseZhiChengData, whose HttpChooseZhiCheng reads
 * those two fields as POST parameters. On success the screen closes.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.Mine_ZhiChengAdapter;
import com.mimedex.yst.bean.ProvinceBean;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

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

public class Mine_ZhiChengActivity extends AbsBaseActivity {

	private Mine_ZhiChengAdapter mine_ZhiChengAdapter;
	private ListView mine_zhicheng_lv;
	private HttpZhiChengData zhiChengData;
	/**
	 * The rows shown in the list; the click handler indexes into it by position, so it must be the
	 * same list the adapter holds.
	 */
	private List<ProvinceBean.Province> listProvince;
	
	/**
	 * Set by the row click just before the update request starts, and read back in
	 * HttpChooseZhiCheng.getPostParamMap.
	 */
	private String jobtitleId;
	private String jobtitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.mine_zhicheng);
		setNavigationBarTitleText("选择职称");

		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initView();
		
		// Position maps straight into listProvince because the adapter was built over that same
		// list object.
		mine_zhicheng_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				jobtitleId = listProvince.get(position).id;
				jobtitle = listProvince.get(position).name;
				executeChooseZhiChengData();
			}

		});
		
		// Until this request succeeds the ListView has no adapter, so no row can be tapped and the
		// click handler cannot run early.
		executeZhiChengData();
	}

	/*
	 * 初始化控件
	 */
	public void initView() {
		mine_zhicheng_lv = (ListView) findViewById(R.id.mine_zhicheng_lv);
	}

	/*
	 * 获取所有的数据
	 */
	public void executeZhiChengData() {
		zhiChengData = new HttpZhiChengData(this, false);
		zhiChengData.excute();
	}
	
	public void executeChooseZhiChengData(){
		HttpChooseZhiChengData chooseZhiChengData = new HttpChooseZhiChengData(this, false);
		chooseZhiChengData.excute();
		
	}

	/*
	* 获取所有职称
	*/
	class HttpZhiCheng implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://api.example/pub/getAllJobtitleComboList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// A malformed body gives a null bean instead of an exception, which the returnCode
			// check below treats like a rejected reply.
			Gson gson = new Gson();
			ProvinceBean bean;
			try {
				bean = gson.fromJson(responseData, ProvinceBean.class);
			} catch (JsonParseException e) {
				bean = null;
			}
			
			// Replaced with an empty list before the check, so when the reply is rejected
			// listProvince holds no rows.
			listProvince = new ArrayList<ProvinceBean.Province>();
			
			// Only returnCode "0" counts as success; for example, a reply with returnCode "1" sets
			// no adapter and the list shows nothing.
			if (bean != null && "0".equals(bean.returnCode)) {
				listProvince = bean.comboList;
				mine_ZhiChengAdapter = new Mine_ZhiChengAdapter(Mine_ZhiChengActivity.this, listProvince);
				mine_zhicheng_lv.setAdapter(mine_ZhiChengAdapter);
		    }

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// A network failure only shows a toast; the list stays empty and nothing in this code
			// repeats the request.
			Toast.makeText(Mine_ZhiChengActivity.this, "您的网络不给力", Toast.LENGTH_SHORT).show();
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(Mine_ZhiChengActivity.this));
			return map;
		}

	}

	/**
	 * Only getHttpRequestInterface does real work here, returning a new HttpZhiCheng on each call;
	 * the cache and parsing hooks return null.
	 */
	class HttpZhiChengData extends AbsBaseRequestData<String> {

		public HttpZhiChengData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpZhiCheng();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public void requestDataFromNet(
				Map<String, String> requestParamMap,
				AbsUIResquestHandler<String> requestResultCallback) {

		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

	
	/*
	* 选择职称
	*/
	class HttpChooseZhiCheng implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "https://api.example/sec/updatepersonaldata.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {

			try {
				JSONObject jsonObject = new JSONObject(responseData);
				// getString throws JSONException if returnCode is missing, and the catch only
				// prints the stack trace, so the user sees no message.
				if (jsonObject.getString("returnCode").equals("0")) {
					ToastUtils.showToast(Mine_ZhiChengActivity.this, "职称选择成功");
					// The screen closes only on success; on failure the user stays and can tap
					// another row.
					finish();
				} else {
					ToastUtils.showToast(Mine_ZhiChengActivity.this, "职称选择失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(Mine_ZhiChengActivity.this));
			// Both values come from the last row tap, which sets them before it starts this
			// request.
			map.put("jobtitleId", jobtitleId);
			map.put("jobtitle", jobtitle);
			return map;
		}
	}

	class HttpChooseZhiChengData extends AbsBaseRequestData<String> {

		public HttpChooseZhiChengData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpChooseZhiCheng();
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
		public void requestDataFromNet(
				Map<String, String> requestParamMap,
				AbsUIResquestHandler<String> requestResultCallback) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

}
