/*
 * Lets the user edit one text value, prefilled from the launching intent's "text" extra, and save
 * it to the server as the gradInstitutions field. Tapping the right navigation button creates a
 * HttpSchoolData and calls excute(). That object hands out a HttpSchool, which supplies the
 * endpoint, builds the POST parameters from the stored token and the EditText contents, and
 * handles the reply. On returnCode "0" the screen shows a toast and closes; any other code only
 * shows a failure toast.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class Mine_SchoolActivity extends AbsBaseActivity {

	private EditText et_school;
	/**
	 * Holds the most recent save request so onDestroy can dismiss its dialog; each tap replaces
	 * it, so only the latest request's dialog is reached there.
	 */
	private HttpSchoolData schoolData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.mine_school);
		setNavigationBarTitleText("毕业院校");
		// 左键监听
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 右键监听
		setNavigationBarRightText("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				executeSchoolData();
			}
		});

		initView();
	}

	/*
	 * 初始化控件
	 */
	public void initView() {
		et_school = (EditText) findViewById(R.id.mine_school_edit);
		// When the extra is absent, getStringExtra returns null and the field starts empty.
		et_school.setText(getIntent().getStringExtra("text"));
	}

	/*
	 * 网络请求
	 */
	public void executeSchoolData() {
		schoolData = new HttpSchoolData(this, false);
		schoolData.excute();
	}

	/*
	 * 保存毕业院校
	 */
	class HttpSchool implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://api.example/sec/updatepersonaldata.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				// getString throws JSONException if returnCode is missing, so that reply is only
				// logged in the catch and no toast appears.
				if (jsonObject.getString("returnCode").equals("0")) {
					ToastUtils.showToast(Mine_SchoolActivity.this, "院校保存成功");
					finish();
				} else {
					ToastUtils.showToast(Mine_SchoolActivity.this, "院校保存失败");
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
			map.put("token", AppConstants.getToken(Mine_SchoolActivity.this));
			// Read when the parameters are built rather than when Save is tapped, so the text in
			// the field at that moment is what gets sent; an empty field sends an empty string.
			map.put("gradInstitutions", et_school.getText().toString());

			return map;
		}
	}

	class HttpSchoolData extends AbsBaseRequestData<String> {

		public HttpSchoolData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpSchool();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when Save was never tapped.
		if (schoolData != null) {
			schoolData.dissMissDialog();
		}

	}
}
