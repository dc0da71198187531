/*
 * Shows the user's course list together with a session count and an average score, fetched by a
 * POST request that carries the stored token. Each onStart builds a HttpHeaderAvatorUpload, whose
 * getHttpRequestInterface returns a HttpPostHeaderFileDataApi; that object supplies the URL and
 * parameters and receives the response in onRequestCompleted. When returnCode is "0", jsonDate
 * parses the returnObj array into a new adapter and the two counters are filled; otherwise the
 * server message is toasted. Tapping a course opens ClassContentActivity, and two buttons open
 * ApplyClassActivity and the hjzl HomeActivity.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.AppApplication;
import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MYClassAdapter;
import com.mimedex.yst.bean.MyClassListBean;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;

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

/**
 * 我的课程
 *
 */
public class MyClassActivity extends AbsBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * These views are bound once in InItObj, which onCreate calls before anything reads them; list
	 * is rebuilt by jsonDate on every successful response.
	 */
	ListView classLv;
	List<MyClassListBean> list;
	/**
	 * PingFen receives avgScore and ChangCi receives times from a successful response.
	 */
	TextView PingFen, ChangCi;
	/**
	 * Hidden when the activity was started without extras, which also switches the title to 我的课程.
	 */
	LinearLayout goHjwz;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_my_class);
		AppApplication.getInstance().AddClassActivity(this);
		setNavigationBarTitleText("患教中心");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// InItObj must run before the extras check below, because that check dereferences goHjwz.
		InItObj();
		if (getIntent().getExtras() == null) {
			 goHjwz.setVisibility(View.GONE);
			 setNavigationBarTitleText("我的课程");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Requesting in onStart rather than onCreate reloads the list each time the screen returns
		// to the foreground, for example after coming back from ClassContentActivity.
		getListDate();
	}

	public void InItObj() {
		classLv = (ListView) findViewById(R.id.class_lv);
		classLv.setOnItemClickListener(this);
		PingFen = (TextView) findViewById(R.id.pingfennum);
		ChangCi = (TextView) findViewById(R.id.changcinum);
		LinearLayout applyBtn = (LinearLayout) findViewById(R.id.applybtn);
		applyBtn.setOnClickListener(this);
		goHjwz = (LinearLayout) findViewById(R.id.gohuanjiaowenzhang);
		TextView hjzxTextBtn = (TextView) findViewById(R.id.huanjiaotextbtn);
		hjzxTextBtn.setOnClickListener(this);
	}

	public void getListDate() {
		HttpHeaderAvatorUpload api = new HttpHeaderAvatorUpload(this, false);
		api.excute();
	}

	/**
	 * Builds a new list on every call: each array element is taken back as JSON text with
	 * getString and mapped by Gson onto MyClassListBean, and then a new adapter replaces the old
	 * one. An empty array "[]" gives an empty ListView, and malformed text throws JSONException to
	 * the caller.
	 */
	public void jsonDate(String arrayDate) throws JSONException {
		list = new ArrayList<MyClassListBean>();
		Gson gson = new Gson();
		JSONArray array = new JSONArray(arrayDate);
		for (int i = 0; i < array.length(); i++) {
			String classStr = array.getString(i);
			MyClassListBean mClassBean = gson.fromJson(classStr,
					MyClassListBean.class);
			list.add(mClassBean);
		}
		MYClassAdapter myclassAdapter = new MYClassAdapter(this, list);
		classLv.setAdapter(myclassAdapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter item is the MyClassListBean itself, and it is passed on whole as the "item"
		// extra for ClassContentActivity.
		MyClassListBean classInfo = (MyClassListBean) parent
				.getItemAtPosition(position);
		Intent i = new Intent(MyClassActivity.this, ClassContentActivity.class);
		i.putExtra("item", classInfo);
		startActivity(i);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applybtn:
			Intent intent = new Intent();
			intent.setClass(this, ApplyClassActivity.class);
			startActivity(intent);
			break;

		case R.id.huanjiaotextbtn:
			Intent it_hj = new Intent(MyClassActivity.this, com.mimedex.yst.hjzl.HomeActivity.class);
			startActivity(it_hj);
			break;
		default:
			break;
		}
	}

	/**
	 * Request wrapper that getListDate builds with isCacheData false and passes to excute; the
	 * HttpPostHeaderFileDataApi it returns handles the response.
	 */
	class HttpHeaderAvatorUpload extends
			AbsBaseRequestData<String> {

		public HttpHeaderAvatorUpload(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostHeaderFileDataApi();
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

	class HttpPostHeaderFileDataApi implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://app.example/sec/queryCourseListByDoctorId.json";
		}

		/**
		 * A body that is not JSON, or one missing returnCode, returnObj, times or avgScore, ends
		 * in the catch. The counters are set only after jsonDate succeeds, so a bad returnObj also
		 * leaves them unchanged.
		 */
		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "responseData=" + responseData);
			JSONObject json;
			try {
				json = new JSONObject(responseData);

				if (json.getString("returnCode").equals("0")) {
					jsonDate(json.getString("returnObj"));
					ChangCi.setText(json.getString("times"));
					PingFen.setText(json.getString("avgScore"));
				} else {
					ToastUtils.showLongToast(json.getString("returnMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// Every transport failure shows the same fixed message; requestErrorMsg is not
			// displayed.
			ToastUtils.showToast(MyClassActivity.this, "提交失败，稍后重试！");
		}

		@Override
		public Map<String, String> getPostParamMap() {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// The token from AppConstants is the only POST parameter.
			hashMap.put("token", AppConstants.getToken(MyClassActivity.this));
			return hashMap;
		}

	}
}
