/*
 * Shows a doctor's patient screen whose content area holds either a message fragment or a second
 * patient fragment, chosen by a radio group. On creation it reuses the patient map already held by
 * DemoHelper, or else posts a token-authenticated request whose JSON reply is turned into EaseUser
 * entries keyed by telephone plus "p3". It then installs that map, sets the chat UI providers and
 * builds the fragments. While the screen is resumed, a chat message listener refreshes the message
 * fragment. Pressing back twice within two seconds ends the process.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.DemoHelper;
import com.mimedex.yst.R;
import com.mimedex.yst.fragment.PatientMessFragment;
import com.mimedex.yst.fragment.PatientMessageFragment;
import com.mimedex.yst.util.ToastUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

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

public class MYPatientActivity extends AbsBaseActivity {

	private Fragment mContent;
	/**
	 * Null until setFragmentUI first runs, so messages that arrive before the patient list loads
	 * trigger no refresh.
	 */
	private PatientMessageFragment MessFragment;

	private FragmentManager mFragmentManager;
	private RadioGroup rg;
	private RadioButton rb1;
	private RadioButton rb2;
	private FragmentTransaction mFragmentTransaction;

	HttpContractData contractData;

	private int flag = 0;
	private Button btn3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_mypatient);
		setNavigationBarTitleText("我的患者");
		setNavigationBarRightText("添加患者", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MYPatientActivity.this,
						AddPatientActivity.class);
				startActivity(intent);

			}
		});

		initView();
		// A missing or empty map counts as not loaded, so setFragmentUI is deferred until
		// parseJson has filled the map.
		if (DemoHelper.getInstance().getEaseMap() != null
				&& DemoHelper.getInstance().getEaseMap().size() != 0) {
			setFragmentUI();
		} else {
			getPatientList();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration here and removal in onPause limit refreshes to the time the screen is in
		// the foreground.
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	private void initView() {
		rg = (RadioGroup) findViewById(R.id.rg_btn);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		btn3 = (Button) findViewById(R.id.rb3);
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it_hj = new Intent(MYPatientActivity.this,
						com.mimedex.yst.hjzl.HomeActivity.class);
				startActivity(it_hj);
			}
		});
	}

	/**
	 * 刷新消息
	 */
	EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			refreshUIWithMessage();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}

		@Override
		public void onMessageDelivered(List<EMMessage> arg0) {
		}

		@Override
		public void onMessageRead(List<EMMessage> arg0) {
		}
	};

	/**
	 * The refresh is posted to the UI thread, whatever thread delivered the callback, because it
	 * updates fragment views.
	 */
	private void refreshUIWithMessage() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (MessFragment != null) {
					// 刷新conversation
					MessFragment.refresh();
				}
			}
		});
	}

	/**
	 * Starts at 0, so the first back press always falls into the toast branch.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断用户是否点击的是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a first press at 10000 ms stores exitTime; a second press at 11500 ms gives
			// 1500, which is not above 2000, so the app exits. A press at 12500 ms would toast
			// again and reset the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
				ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
				exitTime = System.currentTimeMillis(); // 更新lastTime
			} else {
				finish();
				System.exit(0); // 否则退出程序
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each call puts a new PatientMessageFragment in the content area and reinstalls the tab
	 * listener. It can run from onCreate, from parseJson, or after a parse error.
	 */
	public void setFragmentUI() {
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		MessFragment = new PatientMessageFragment();
		mFragmentTransaction.replace(R.id.contract_content, MessFragment);
		mFragmentTransaction.commit();
		// Each tab change builds a new fragment instead of reusing the previous one.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.rb1:
					mFragmentManager = getSupportFragmentManager();
					mFragmentTransaction = mFragmentManager
							.beginTransaction();
					MessFragment = new PatientMessageFragment();
					mFragmentTransaction.replace(R.id.contract_content,
							MessFragment);
					mFragmentTransaction.commit();
					flag = 0;
					break;

				case R.id.rb2:

					Fragment frag2 = new PatientMessFragment();
					mFragmentManager = getSupportFragmentManager();
					mFragmentTransaction = mFragmentManager
							.beginTransaction();
					mFragmentTransaction
							.replace(R.id.contract_content, frag2);
					// Unlike the rb1 tab, this commit is allowed to lose state, so it does not
					// throw if it runs after the activity state has been saved.
					mFragmentTransaction.commitAllowingStateLoss();

					break;
				}
			}
		});
	}

	public void getPatientList() {
		// Created with both the cache flag and the progress flag set to false. The reply is
		// handled by the HttpContract that getHttpRequestInterface returns.
		contractData = new HttpContractData(this, false, false);
		contractData.excute();
	}

	class HttpContractData extends AbsBaseRequestData<String> {

		public HttpContractData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpContractData(Context mcontext, boolean isCacheData,
				boolean isProgress) {
			super(mcontext, isCacheData, isProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpContract();
		}

		/**
		 * The cache hooks return null, matching the isCacheData value of false that getPatientList
		 * passes.
		 */
		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public String getDataFromCache() {
			return null;

		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> uIRequestHandler) {

		}

	}

	class HttpContract implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {

			return "https://api.clinic.example/sec/getPatientComboListByDoctorId.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {

			Log.d("uuu", "responseData=" + responseData);
			try {
				// If parsing fails, the fragments are still shown, using whatever map DemoHelper
				// already holds.
				parseJson(responseData);
			} catch (JSONException e) {
				setFragmentUI();
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// On failure only a toast is shown, and the fragments are never set up.
			ToastUtils.showToast(MYPatientActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> param = new HashMap<String, String>();
			// The token is the only POST parameter.
			param.put("token", AppConstants.getToken(MYPatientActivity.this));
			return param;
		}

	}

	public void parseJson(String responseData) throws JSONException {
		// An empty or null reply does nothing, so the content area stays empty.
		if (!TextUtils.isEmpty(responseData)) {
			Map<String, EaseUser> map = new HashMap<String, EaseUser>();
			JSONObject jsonObject = new JSONObject(responseData);
			// A returnCode other than "0" also leaves the map and the fragments untouched. A
			// missing key throws JSONException, which onRequestCompleted catches.
			if (jsonObject.getString("returnCode").equals("0")) {
				JSONArray patientArray = jsonObject.getJSONArray("returnObj");
				if (patientArray.length() != 0) {
					for (int i = 0; i < patientArray.length(); i++) {
						JSONObject patientJson = patientArray.getJSONObject(i);
						// Example: telephone "123" gives the user id "123p3". That same string is
						// the map key, so a repeated telephone overwrites the earlier entry.
						EaseUser eUser = new EaseUser(
								patientJson.getString("telephone") + "p3");
						eUser.setAvatar(patientJson.getString("photoUrl"));
						eUser.setNickname(patientJson.getString("name"));
						eUser.setNick(patientJson.getString("name"));
						map.put(patientJson.getString("telephone") + "p3",
								eUser);
					}
					DemoHelper.getInstance().setEaseMap(map);
					DemoHelper.getInstance().setEaseUIProviders();
					setFragmentUI();
				} else {
					// An empty returnObj installs an empty map. onCreate treats an empty map as
					// not loaded, so the next creation fetches the list again.
					DemoHelper.getInstance().setEaseMap(map);
					DemoHelper.getInstance().setEaseUIProviders();
					setFragmentUI();
				}

			}
		}
	}

}
