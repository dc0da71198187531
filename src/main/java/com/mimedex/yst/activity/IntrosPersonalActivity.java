/*
 * Edits the user's personal introduction, prefilled from the "text" extra. Tapping the right bar
 * button saves it by posting the field's text with the user token. The request wrapper hands an
 * HttpIntroduce to the framework, and its completion callback closes the page only when the server
 * answers returnCode "0". Any other code shows a failure toast and keeps the text on screen for
 * another try.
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

public class IntrosPersonalActivity extends AbsBaseActivity {
	EditText et_introduce;
	private HttpIntroduceData introduceData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_intros_personal);
		setNavigationBarTitleText("个人简介");
		et_introduce = (EditText) findViewById(R.id.et_introduce);
		et_introduce.setText(getIntent().getStringExtra("text"));
		setNavigationBarBackText("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setNavigationBarRightText("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new request. The field keeps only the latest one, so onDestroy
				// can close its dialog.
				executeIntroduceData();

			}
		});
	}

	public void executeIntroduceData() {
		// Both flags are false: caching is off, and the three-argument constructor's
		// isShowProgress is off.
		introduceData = new HttpIntroduceData(this, false, false);
		introduceData.excute();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (introduceData != null) {
			// Closes any dialog left by the latest save request when the page is destroyed.
			introduceData.dissMissDialog();
		}
	}

	/**
	 * 个人信息编辑
	 */
	class HttpIntroduce implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			String url = "http://clinic.example/sec/updatepersonaldata.json";
			return url;
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				String returnCode = jsonObject.getString("returnCode");
				if (returnCode.equals("0")) {
					ToastUtils.showToast(IntrosPersonalActivity.this, "保存简介成功");
					// Because the page finishes only on success, the edited text stays on screen
					// after a failed save.
					finish();
				} else {
					ToastUtils.showToast(IntrosPersonalActivity.this, "保存简介失败");
				}
			} catch (JSONException e) {
				// A reply that is not JSON or has no returnCode ends here with no toast and the
				// page left open.
				e.printStackTrace();
			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// Network failures show the framework's message as it is and keep the page open.
			ToastUtils.showToast(IntrosPersonalActivity.this.getApplicationContext(), requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(IntrosPersonalActivity.this));
			// The text is read when the parameters are built, so it reflects the field at send
			// time.
			map.put("introduce", et_introduce.getText().toString());
			return map;
		}

	}

	class HttpIntroduceData extends AbsBaseRequestData<String> {

		public HttpIntroduceData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpIntroduceData(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// Supplies the URL, parameters and callbacks. The other overrides below return null or
			// do nothing.
			return new HttpIntroduce();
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
}
