/*
 * Lets the user pick a job title from a list fetched from the server and returns the chosen id and
 * name to the caller. onCreate wires the list and starts HttpPostData. On returnCode 0,
 * HttpPostDataApi maps the reply with Gson into ProvinceBean, keeps its comboList and shows only
 * the names through LocationAdapter. Tapping a row takes jobtitleId and jobtitle from the same
 * index and finishes with RESULT_OK. The back action also returns RESULT_OK with whatever those
 * fields hold.
 */
package com.mimedex.yst.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimedex.yst.R;
import com.mimedex.yst.bean.ProvinceBean;
import com.mimedex.yst.cityplace.LocationAdapter;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.exception.LogUtil;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

/**
 * 职称选择
 */
public class ZcActivity extends AbsBaseActivity {
	private ListView zcListView;
	String zcName;
	/**
	 * Server entries in reply order; the adapter shows their names in that same order, so a row
	 * position indexes straight into this list.
	 */
	List<ProvinceBean.Province> professionalList;
	LocationAdapter mAdapter;
	/**
	 * Last chosen id and name; both stay null until a row is tapped.
	 */
	protected String jobtitle,jobtitleId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.zc);
		setNavigationBarTitleText("职称");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no row tapped both extras are null, and WsPersonActivity then puts null in
				// row 3, which its checkValid treats as empty.
				Intent data = new Intent();
				data.putExtra("jobtitleId", jobtitleId);
				data.putExtra("jobtitle", jobtitle);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});

		initView();
		// initView runs first so the click listener is in place; rows appear only when the reply
		// arrives.
		HttpPostData data = new HttpPostData(this, false);
		data.excute();
	}
	
	/**
	 * 接收传递过来的职称名称
	 */
	private void loadIntentData() {
		zcName = getIntent().getStringExtra("zc_name");
	}

	public void initView() {
		zcListView = (ListView) findViewById(R.id.zc_lv);
		zcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only after professionalList is assigned in the same callback that
				// sets the adapter, so the position is in range.
				jobtitleId = professionalList.get(position).id;
				jobtitle=professionalList.get(position).name;
				Intent data = new Intent();
				data.putExtra("jobtitleId", jobtitleId);
				data.putExtra("jobtitle", jobtitle);
				setResult(Activity.RESULT_OK, data);
				finish();
			}

		});

	}


	class HttpPostData extends AbsBaseRequestData<String> {

		public HttpPostData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostDataApi();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}
	}

	class HttpPostDataApi implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/pub/getAllJobtitleComboList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// Parses twice: JSONObject reads returnCode first, and Gson maps the full reply only
			// on success.
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				String returnCode = jsonObject.getString("returnCode");
				if(returnCode.equals("0")){
					Gson gson = new Gson();
					ProvinceBean fromJson = gson.fromJson(responseData, ProvinceBean.class);
					professionalList = fromJson.comboList;
					List<String> dataList = new ArrayList<String>();
					// Only names go to the adapter; ids are looked up again by position on tap.
					for(int i=0;i<professionalList.size();i++){
						dataList.add(professionalList.get(i).name);
					}
					
					mAdapter = new LocationAdapter(dataList, ZcActivity.this);
					zcListView.setAdapter(mAdapter);
				}else {
					ToastUtils.showToast(ZcActivity.this, jsonObject.getString("returnMsg"));
				}
			} catch (JSONException e) {
				// A parse failure is only logged, and the list stays empty.
				LogUtil.e(ZcActivity.this, e.getMessage());
			}
			LogUtil.e(ZcActivity.this, responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// Request failures are only logged, with no message to the user.
			LogUtil.e(ZcActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", "");
			return map;
		}
	}
}
