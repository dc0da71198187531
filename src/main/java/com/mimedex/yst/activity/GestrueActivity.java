/*
 * Drives a gesture-lock screen whose mode is set by the server's reply. On every resume, HttpPost
 * sends the stored gesture and token, and HttpPostApi decides whether the server already holds a
 * gesture, saves it through AppConstants.putGesture and sets hasSetPassword, then calls isHasPwd.
 * isHasPwd gives GestureLockView a listener for one of three modes: set a new gesture, reset after
 * ForgetGestureActivity returns RESULT_OK, or unlock against the stored key. Setting needs two
 * matching draws, tracked by count and tempKey. A match is stored locally and sent by HttpPostData
 * the first time or by HttpPostUpdate to replace one; success on either opens DrugRecordActivity
 * and finishes this screen.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.GestureLockView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.exception.LogUtil;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class GestrueActivity extends AbsBaseActivity {

	RelativeLayout root;
	GestureLockView view;
	private RelativeLayout.LayoutParams params;
	TextView tv_tip;
	TextView tv_forget;
	/**
	 * Created anew on every onResume; onDestroy dismisses the dialog of the last one only.
	 */
	HttpPost post;
	/**
	 * Set only from the server reply in HttpPostApi; it picks between set and unlock modes, and
	 * between the add and update requests after a matching pair.
	 */
	boolean hasSetPassword = false;
	/**
	 * Draws made in the current set cycle: 0 waits for the first draw, 1 waits for the
	 * confirmation; it goes back to 0 after every confirmation, matching or not.
	 */
	int count = 0;
	/**
	 * Holds the first draw of a set cycle, which the second draw is compared with; it starts
	 * empty.
	 */
	String tempKey = "";
	protected static final int REQUESTCODE_FORGET = 100;

	/**
	 * Only ever set to true, so once a forget flow succeeds, every later isHasPwd call in this
	 * instance uses the reset branch.
	 */
	boolean isResetPassword = false;// 判断是否是重置密码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_gesture);
		setNavigationBarTitleText("手势密码");
		setNavigationBarBackText("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GestrueActivity.this.finish();

			}
		});
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// post stays null if onResume never ran, so the check covers a destroy before any resume.
		if (post != null) {
			post.dissMissDialog();
		}
	}

	private void initView() {
		root = (RelativeLayout) findViewById(R.id.root);
		// The lock view is built in code and added to root at full size, centred vertically,
		// rather than taken from the layout.
		view = new GestureLockView(this);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		view.setLayoutParams(params);
		root.addView(view);

		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_tip = (TextView) findViewById(R.id.tv_tip);

		tv_forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GestrueActivity.this,
						ForgetGestureActivity.class);
				// A result is awaited so onActivityResult can switch to reset mode; the onResume
				// that follows asks for the server state again and rebuilds the listener.
				startActivityForResult(intent, REQUESTCODE_FORGET);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume, including the return from ForgetGestureActivity, fetches the server state;
		// going by the HttpPost constructor's parameter names, it uses no cached data and no
		// progress display.
		post = new HttpPost(GestrueActivity.this, false, false);
		post.excute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and a cancelled forget screen are ignored, so only a confirmed
		// forget flow turns on reset mode.
		if (requestCode == REQUESTCODE_FORGET && resultCode == RESULT_OK) {
			isResetPassword = true;
		}
	}

	/**
	 * Called only from network callbacks, after hasSetPassword has been refreshed; each call
	 * installs a fresh listener for the chosen mode and updates tv_tip.
	 */
	private void isHasPwd() {
		if (isResetPassword) {
			tv_tip.setText("请重新设置手势密码");
			view.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

				@Override
				public void OnGestureFinish(boolean success, String key) {
					// Two-step confirmation: drawing A then A stores A and sends it; drawing A
					// then B shows the mismatch toast and count returns to 0, so the next draw
					// starts a new pair.
					if (count == 1) {
						// 联网上传key
						if (tempKey.equals(key)) {
							ToastUtils.showToast(GestrueActivity.this, "设置成功");
							// Stored before the request because HttpPostData and HttpPostUpdate
							// read the gesture from AppConstants.getGesture, not from tempKey.
							AppConstants.putGesture(GestrueActivity.this,
									tempKey);

							// In reset mode the server may already hold a gesture, so this flag
							// decides between the update and add requests.
							if (hasSetPassword) {
								// 重置手势密码请求
								HttpPostUpdate update = new HttpPostUpdate(
										GestrueActivity.this, false);
								update.excute();
							} else {
								// 第一次设置手势密码，上传数据
								HttpPostData postData = new HttpPostData(
										GestrueActivity.this, false);
								postData.excute();
							}

						} else {
							ToastUtils.showToast(GestrueActivity.this, "两次手势密码输入不一致");
						}
						count = 0;
					} else if (count == 0) {
						tempKey = key;
						count++;
						ToastUtils
								.showToast(GestrueActivity.this, "请确认手势密码");
					}

				}
			});

		} else {
			// No gesture on the server: the same two-draw flow as the reset branch, with a
			// different prompt.
			if (hasSetPassword == false) {
				// 设置手势密码
				// 生成并上传
				tv_tip.setText("请设置手势密码");
				view.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

					@Override
					public void OnGestureFinish(boolean success, String key) {
						if (count == 1) {
							// 联网上传key
							if (tempKey.equals(key)) {
								ToastUtils.showToast(GestrueActivity.this,
										"设置成功");
								AppConstants.putGesture(GestrueActivity.this,
										tempKey);

								if (hasSetPassword) {
									// 重置手势密码请求
									HttpPostUpdate update = new HttpPostUpdate(
											GestrueActivity.this, false);
									update.excute();
								} else {
									// 第一次设置手势密码，上传数据
									HttpPostData postData = new HttpPostData(
											GestrueActivity.this, false);
									postData.excute();
								}

							} else {
								ToastUtils.showToast(GestrueActivity.this,
										"两次手势密码输入不一致");
							}
							count = 0;
						} else if (count == 0) {
							tempKey = key;
							count++;
							ToastUtils.showToast(GestrueActivity.this, "请确认手势密码");
						}

					}
				});
			} else {
				// 输入手势密码

				tv_tip.setText("请输入手势密码");
				// The view checks draws against the key saved from the server reply; success is
				// the view's own result, and the key argument is not used here.
				view.setKey(AppConstants.getGesture(GestrueActivity.this));
				view.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

					@Override
					public void OnGestureFinish(boolean success, String key) {
						// An unlock opens DrugRecordActivity and finishes this screen, so Back
						// does not return to the lock.
						if (success) {
							ToastUtils.showToast(getApplicationContext(),
									"解锁成功");
							Intent intent = new Intent(GestrueActivity.this,
									DrugRecordActivity.class);
							startActivity(intent);
							GestrueActivity.this.finish();
						} else {
							ToastUtils.showToast(getApplicationContext(), "密码错误");
						}
					}
				});
			}
		}

	}

	/**
	 * Request wrapper for the server-state query; apart from returning HttpPostApi, its overrides
	 * return null or do nothing, and HttpPostApi supplies the URL, the parameters and the reply
	 * handling.
	 */
	class HttpPost extends AbsBaseRequestData<String> {

		public HttpPost(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpPost(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostApi();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {

		}

	}

	/**
	 * Gesture last read from the server; it is also written to AppConstants.
	 */
	private String pwdHttp;

	class HttpPostApi implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://app.example/common/getGesturePwd.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				String returnCode = jsonObject.getString("returnCode");
				if (returnCode.equals("0")) {
					// getString turns a JSON null into the text "null", so that text marks the
					// case of no gesture on the server.
					if (!jsonObject.getString("returnObj").equals("null")) {
						JSONObject returnJsonObject = jsonObject
								.getJSONObject("returnObj");
						// 服务器上已有手势密码
						pwdHttp = returnJsonObject.getString("pwd");
						AppConstants.putGesture(GestrueActivity.this, pwdHttp);
						hasSetPassword = true;
					} else {
						hasSetPassword = false;

						AppConstants.putGesture(GestrueActivity.this, "");
					}
				} else {
					ToastUtils.showToast(GestrueActivity.this,
							jsonObject.getString("returnMsg"));
				}
				// Placed after the branches so the view gets a listener even for a non-zero code;
				// a JSONException skips it, and no new listener is installed.
				isHasPwd();
			} catch (JSONException e) {
				LogUtil.e(GestrueActivity.this, e.getMessage());
			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			LogUtil.e(GestrueActivity.this, requestErrorMsg);

			ToastUtils.showToast(getApplicationContext(), requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("functionType", "1");
			map.put("pwd", AppConstants.getGesture(GestrueActivity.this));
			map.put("token", AppConstants.getToken(GestrueActivity.this));
			return map;
		}

	}

	/**
	 * Sends a first gesture; like HttpPost, its only working override returns the API object, here
	 * HttpPostDataApi.
	 */
	class HttpPostData extends AbsBaseRequestData<String> {

		public HttpPostData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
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

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {

		}

	}

	class HttpPostDataApi implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://app.example/common/addGesturePwd.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				String returnCode = jsonObject.getString("returnCode");
				if (returnCode.equals("0")) {
					Intent intent = new Intent(GestrueActivity.this,
							DrugRecordActivity.class);
					startActivity(intent);
					GestrueActivity.this.finish();
				} else {
					ToastUtils.showToast(GestrueActivity.this,
							jsonObject.getString("returnMsg"));
				}
			} catch (JSONException e) {
				LogUtil.e(GestrueActivity.this, e.getMessage());
			}

			LogUtil.e(GestrueActivity.this, responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			LogUtil.e(GestrueActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("functionType", "1");
			// The listener has just written the confirmed tempKey through AppConstants.putGesture,
			// so that is the value sent here.
			map.put("pwd", AppConstants.getGesture(GestrueActivity.this));
			map.put("token", AppConstants.getToken(GestrueActivity.this));
			return map;
		}

	}

	class HttpPostUpdate extends AbsBaseRequestData<String> {

		public HttpPostUpdate(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostUpdateApi();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {

		}

	}

	class HttpPostUpdateApi implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://app.example/common/updateGesturePwd.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				String returnCode = jsonObject.getString("returnCode");
				if (returnCode.equals("0")) {
					Intent intent = new Intent(GestrueActivity.this,
							DrugRecordActivity.class);
					startActivity(intent);
					GestrueActivity.this.finish();
				} else {
					ToastUtils.showToast(GestrueActivity.this,
							jsonObject.getString("returnMsg"));
				}
				isHasPwd();
			} catch (JSONException e) {
				LogUtil.e(GestrueActivity.this, e.getMessage());
			}

			LogUtil.e(GestrueActivity.this, responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			LogUtil.e(GestrueActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("functionType", "1");
			// The update request sends the new gesture under newPwd instead of pwd.
			map.put("newPwd", AppConstants.getGesture(GestrueActivity.this));
			map.put("token", AppConstants.getToken(GestrueActivity.this));
			return map;
		}

	}
}
