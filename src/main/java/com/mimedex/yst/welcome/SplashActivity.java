/*
 * Shows a splash image chosen by screen width, then routes the user according to the stored login
 * flag. Without that flag it opens ViewPagerActivity after a delay. With it, it waits longer and
 * reposts the saved username and hashed password through HttpPostUser, whose HttpPostApi supplies
 * the URL, parameters and callbacks. Success stores the returned token and photo URL, and every
 * callback path then opens MainTabMenuBottomActivity and finishes the splash.
 */
package com.mimedex.yst.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.MainTabMenuBottomActivity;
import com.mimedex.yst.util.AnimationUtil;
import com.mimedex.yst.util.ScreenUtils;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.security.MD5;
import rd.framework.core.security.SecurityFactory;
import rd.framework.core.util.android.PhoneInfoUtils;

public class SplashActivity extends Activity {

	/**
	 * Base delay in milliseconds; the logged-in path waits DELAY_TIME + 1000 = 4000 ms, the other
	 * path 3000 ms.
	 */
	private static final long DELAY_TIME = 3000L;
	private ImageView iv_splash;
	private HttpPostUser postUser;
	SharedPreferencesUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcomen_splash);

		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		util = SharedPreferencesUtil.Build(this);
		// Only an exact width of 1080 px picks the xxhdpi image; any other width, e.g. 720 or
		// 1440, gets xhdpi.
		if (ScreenUtils.getScreenW() == 1080) {
			iv_splash.setImageResource(R.drawable.xxhdpi);
		} else {
			iv_splash.setImageResource(R.drawable.xhdpi);
		}

		boolean isLogin = AppConstants.getIsLogin(SplashActivity.this);
		if (!isLogin) {
			redirectByTime();
		} else {
			// The request object is created inside the delayed runnable, so postUser stays null
			// until it fires; onDestroy's null check covers leaving earlier.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					postUser = new HttpPostUser(SplashActivity.this, false);
					postUser.excute();
				}
			}, DELAY_TIME + 1000);
		}
	}

	/**
	 * Looks up the internal status_bar_height dimension id by reflection and converts it to
	 * pixels; any exception leaves the result at 0.
	 */
	private int getStatusBarHeight() {
		int sbar = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void redirectByTime() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, ViewPagerActivity.class));
				AnimationUtil.finishActivityAnimation(SplashActivity.this);
			}
		}, DELAY_TIME);
	}

	/**
	 * Called from both request callbacks, so the main screen opens whether login succeeded,
	 * returned an error code, or failed; finish() drops the splash from the back stack.
	 */
	private void RedirectToMain() {
		Intent intent = new Intent(SplashActivity.this, MainTabMenuBottomActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (postUser != null) {
			postUser.dissMissDialog();
		}
	}

	class HttpPostApi implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/login.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				String returnCode = jsonObject.getString("returnCode");
				// "0" means success: token, login flag and photo URL are saved. Any other code
				// only shows returnMsg as a toast and leaves stored values unchanged.
				if (returnCode.equals("0")) {
					String token = jsonObject.getString("token");
					JSONObject user = jsonObject.getJSONObject("User");
					String photoUrl = user.getString("photoUrl");
					AppConstants.putToken(SplashActivity.this, token);
					AppConstants.putIsLogin(SplashActivity.this, true);
					AppConstants.putDocImageUrl(SplashActivity.this, photoUrl);
				} else {
					String message = jsonObject.getString("returnMsg");
					ToastUtils.showToast(SplashActivity.this, message);
				}

			} catch (JSONException e) {
				// A malformed body or missing key ends here and still falls through to
				// RedirectToMain.
				e.printStackTrace();
			}
			RedirectToMain();
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			RedirectToMain();
		}

		@Override
		public Map<String, String> getPostParamMap() {
			HashMap<String, String> map = new HashMap<>();
			map.put("commusername", util.getStringValue("username"));
			MD5 md5 = SecurityFactory.getMD5();
			// The stored password is sent as an MD5 digest computed by SecurityFactory's MD5, not
			// as the stored string.
			String password = md5.encrypt(util.getStringValue("pwd"));
			map.put("passwd", password);
			// The device IMSI is sent under the key uuid.
			map.put("uuid", PhoneInfoUtils.getInstance(SplashActivity.this).getImsi());
			map.put("version", PhoneInfoUtils.getInstance(SplashActivity.this).getAppVersionNum());
			map.put("via", "android");
			map.put("osVersion", PhoneInfoUtils.getInstance(SplashActivity.this).getOSVersionNum());
			return map;
		}
	}

	/**
	 * Ties the request to HttpPostApi; it is built with isCacheData false, and its cache methods
	 * return null.
	 */
	class HttpPostUser extends AbsBaseRequestData<String> {

		public HttpPostUser(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostApi();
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
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {

		}
	}
}
