/*
 * Shows one patient-education article for the id passed in the launching intent. It prefers HTML
 * cached in a local table and fetches from the server only when no cached copy exists. The cached
 * row or the server reply also carries a collected flag, which drives a checkbox and its label.
 * Tapping the collect row posts an add or remove request, chosen from the checkbox state captured
 * at tap time, and on success rewrites the cached row with the new flag. The share row opens a
 * popup whose button starts PatientsChooseActivity with the same id.
 */
package com.mimedex.yst.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.account.SelectPicPopupWindow;
import com.mimedex.yst.bean.KnowMess;
import com.mimedex.yst.db.dao.DBPatientTeachDao;
import com.mimedex.yst.db.dao.DBPatientTeachMineDao;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class HuanjiaoCenterDetailsActivity extends AbsBaseActivity implements View.OnClickListener {

	private WebView center_details;
	private HttpGetData getData;
	private RelativeLayout rl_collection;

	private RelativeLayout rl_share;
	private SelectPicPopupWindow menuWindow;
	private CheckBox cb_collection;
	private String id;
	/**
	 * Holds the article HTML from the last cache read or network reply. The collect handler writes
	 * it back to the cache with the new flag, so it must be filled before a collect succeeds.
	 */
	public String html_data;
	private DBPatientTeachDao dao;
	/**
	 * Checkbox state copied on each collect tap. bulidUrl and the completion handler both read it,
	 * and a successful request flips it.
	 */
	private boolean isHasCollected;
	private DBPatientTeachMineDao mineDao;
	private TextView tv_collection_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_huanjiao_center_details);
		setNavigationBarTitleText("患教中心");
		id = getIntent().getStringExtra("id");
		dao = new DBPatientTeachDao(this);
		mineDao = new DBPatientTeachMineDao(this);
		setNavigationBarBackText("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		initData();
		// An empty or missing cached body sends the page to the network. Otherwise the cached HTML
		// and flag are used and no request is made.
		if (TextUtils.isEmpty(executeDB(id))) {
			executeNET();
		} else {
			String flag = getDbFlag(id);
			// Any non-empty flag other than "0" counts as collected. For example, "1" checks the
			// box and shows the cancel label, while "0" or an empty flag leaves it unchecked.
			if (!TextUtils.isEmpty(flag) && !flag.equals("0")) {
				cb_collection.setChecked(true);
				tv_collection_text.setText("取消收藏");
			} else {
				tv_collection_text.setText("收藏");
				cb_collection.setChecked(false);
			}
			String executeDB = executeDB(id);
			// With a null base URL, relative links in the HTML have nothing to resolve against.
			center_details.loadDataWithBaseURL(null, executeDB, "text/html", "UTF-8", null);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		// Runs before any HTML is loaded, so scripts in the article can run on the first load.
		center_details.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * 读取数据库数据
	 */
	private String executeDB(String id) {
		// As a side effect, html_data takes the raw result, even an empty string, before emptiness
		// is turned into null for the caller.
		String details = dao.get_content_details(id);
		html_data = details;
		if (TextUtils.isEmpty(details)) {
			details = null;
		}
		return details;

	}

	/**
	 * 收藏的标记
	 */
	private String getDbFlag(String id) {
		String flag = dao.get_content_flag(id);
		if (TextUtils.isEmpty(flag)) {
			flag = null;
		}
		return flag;

	}

	private void executeNET() {
		getData = new HttpGetData(HuanjiaoCenterDetailsActivity.this, false);
		getData.excute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getData != null) {
			// Closes any progress dialog the article request may still be showing, so it does not
			// outlive the activity.
			getData.dissMissDialog();
		}
	}

	private void initView() {
		center_details = (WebView) findViewById(R.id.center_details);
		rl_collection = (RelativeLayout) findViewById(R.id.rl_collection);
		cb_collection = (CheckBox) findViewById(R.id.cb_collection);
		rl_collection.setOnClickListener(this);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_share.setOnClickListener(this);
		tv_collection_text = (TextView) findViewById(R.id.tv_collection_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_collection:
			// Captured before the request is built because bulidUrl reads this field, not the
			// checkbox, to choose between the remove and add endpoints.
			isHasCollected = cb_collection.isChecked();
			HttpCollect httpCollect = new HttpCollect(HuanjiaoCenterDetailsActivity.this, false, false);
			httpCollect.excute();
			break;
		case R.id.rl_share:
			// The activity itself is passed as the popup's click listener, which is how the
			// btn_pick_photo case below receives the popup button's tap.
			menuWindow = new SelectPicPopupWindow(HuanjiaoCenterDetailsActivity.this, this);
			menuWindow.set_btn_pick_photo("我的患者");
			menuWindow.showAtLocation(findViewById(R.id.huanjiao_center_details_rl), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_pick_photo:
			// menuWindow is assigned only in the share case, so this branch relies on the popup
			// having been opened from there.
			menuWindow.dismiss();
			Intent intent = new Intent(this, PatientsChooseActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	class HttpGetData extends AbsBaseRequestData<String> {

		public HttpGetData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// This wrapper does no parsing or caching of its own. The returned object supplies the
			// URL, the POST parameters and the handling of the result.
			return new HttpPutData();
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
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	class HttpPutData implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			String url = "http://clinic.example/pub/getInfoDetailHtmlById.json";
			return url;
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			// The reply is mapped onto KnowMess. Only returnCode "0" is acted on; any other code
			// leaves the page unchanged.
			KnowMess details = gson.fromJson(responseData, KnowMess.class);
			if (details.getReturnCode().equals("0")) {
				html_data = details.getReturnObj();
				String flag = details.getFlag();
				if (!flag.equals("0")) {
					cb_collection.setChecked(true);
					tv_collection_text.setText("取消收藏");
				} else {
					cb_collection.setChecked(false);
					tv_collection_text.setText("收藏");
				}
				if (!TextUtils.isEmpty(html_data)) {
					center_details.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null);
					// Stores the fetched body with its flag under this id, so reopening the same
					// article reads from the cache instead of the network.
					dao.insert_content_details(html_data, flag, id);
				}
			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			// The server identifies the article by the same id that keys the local cache.
			map.put("id", id);
			map.put("token", AppConstants.getToken(HuanjiaoCenterDetailsActivity.this));
			return map;
		}

	}

	class HttpCollect extends AbsBaseRequestData<String> {

		public HttpCollect(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpCollect(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpCollectApi();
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
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	class HttpCollectApi implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			String url = null;
			// true means the item was already collected, so the tap asks to remove it; false asks
			// to add it.
			if (isHasCollected) {
				url = "http://clinic.example/sec/removeCollectByDoctorId.json";
			} else {
				url = "http://clinic.example/sec/getCollectByDoctorId.json";
			}

			return url;
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				String returnCode = jsonObject.getString("returnCode");
				if (returnCode.equals("0")) {
					if (isHasCollected) {
						ToastUtils.showToast(HuanjiaoCenterDetailsActivity.this, "取消收藏成功");
						// On removal the item is also deleted from the separate mine table. The
						// cache row is rewritten with flag "0", so reopening the article shows it
						// uncollected.
						mineDao.deleteItemById(id);
						dao.insert_content_details(html_data, "0", id);
						isHasCollected = false;
						cb_collection.setChecked(false);
						tv_collection_text.setText("收藏");
					} else {
						// Flag "1" passes the non-"0" test used when reading the cache, so
						// reopening the article shows it collected.
						dao.insert_content_details(html_data, "1", id);
						ToastUtils.showToast(HuanjiaoCenterDetailsActivity.this, "收藏成功");
						isHasCollected = true;
						cb_collection.setChecked(true);
						tv_collection_text.setText("取消收藏");
					}
				} else {
					// Any non-zero code shows the server's returnMsg and leaves the checkbox,
					// label and isHasCollected unchanged.
					ToastUtils.showToast(HuanjiaoCenterDetailsActivity.this, jsonObject.getString("returnMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(HuanjiaoCenterDetailsActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			// The article id is sent under the collectId key.
			map.put("collectId", id);
			map.put("token", AppConstants.getToken(HuanjiaoCenterDetailsActivity.this));
			return map;
		}

	}

}
