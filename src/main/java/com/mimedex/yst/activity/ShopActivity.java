/*
 * Shows the points mall in a WebView whose address comes from a server call. onCreate sets up the
 * WebView and starts HttpPostApi, which hands the request framework an HttpPost that posts flag=1.
 * When the reply has returnCode "0", onRequestCompleted stores the returned url in the url field
 * and loads it with a ypu parameter built by getParam from the saved token and password.
 */
package com.mimedex.yst.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.DialogProgress;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.security.Base64;
import rd.framework.core.security.MD5;
import rd.framework.core.security.SecurityFactory;

public class ShopActivity extends AbsBaseActivity{
	WebView shop_wv;
	String url;
	DialogProgress mDialogProgress;
	private long exitTime = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.shop);
		
		setNavigationBarTitleText("积分商城");
		mDialogProgress = new DialogProgress(this);
		shop_wv = (WebView) findViewById(R.id.shop_wv);
		
		// Returning true after loading the link in this same view keeps navigation inside the
		// WebView rather than handing it to another app.
		shop_wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			} 
		});
		// The progress dialog is shown on each update below 100 and dismissed only when loading
		// reaches 100.
		shop_wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				
				if (newProgress == 100) {
					mDialogProgress.dismiss();
				} else {
					mDialogProgress.show();
				}
			};

		});
		// No page is loaded here; the WebView gets its first URL only inside onRequestCompleted.
		HttpPostApi postApi = new HttpPostApi(this,false);
		postApi.excute();
		
		WebSettings ws = shop_wv.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setAppCacheEnabled(false);
		synCookies(this, url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {// 按下的如果是BACK
			// exitTime starts at 0, so the first Back press always shows the toast; a second press
			// within 2000 ms, e.g. at 1500 ms, exits, while one at 2500 ms shows the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit ends the whole process, not just this activity.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
	// 设置cookie
		public void synCookies(Context context, String url)
		{
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Session cookies are cleared before the shop page loads, so the page does not reuse
			// an earlier browser session.
			cookieManager.removeSessionCookie(); // 移除
			CookieSyncManager.getInstance().sync();
		}

	class HttpPost implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			return "https://app.example/pub/getYiLingApi.json";
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String,String> map = new HashMap<String, String>();
			map.put("flag", "1");
			return map;
		}

		@Override
		public void onRequestCompleted(String responseData) { 

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(responseData);
				// Any other returnCode, or a reply that fails JSON parsing, leaves the WebView
				// empty and the url field unchanged.
				if("0".equals(jsonObject.getString("returnCode"))){
					url = jsonObject.getString("url");
					// For a returned url of "u", the loaded address is
					// "u?ypu=<param>&url=/wap/index.ac".
					shop_wv.loadUrl(url+"?ypu="+getParam()+"&url=/wap/index.ac");
					Log.d("yyy", "==="+url);
					System.out.print("==="+url);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
		}
		
	}
	@SuppressLint("DefaultLocale")
	private String getParam()
	{
		String tokenString = AppConstants.getToken(ShopActivity.this);
		// Only the first 11 characters of the token are sent; a token shorter than 11 characters
		// makes substring throw.
		String newStr = tokenString.substring(0, 11);
		MD5 md5 = SecurityFactory.getMD5();
		String data = SharedPreferencesUtil.Build(ShopActivity.this).getStringValue("pwd");
		// The value becomes "<11-char token prefix>;<lowercase MD5 of the stored pwd>".
		String sss = newStr + ";" + md5.encrypt(data).toLowerCase();

		byte[] bval = sss.getBytes();
		// Base64 '=' padding is swapped for '-' before the value is placed in the query string.
		String resultss = Base64.encode(bval).replace("=", "-");
		return resultss;
	}
	
	/**
	 * Built with caching off, and its cache and parsing hooks return null; the only real behaviour
	 * is supplying HttpPost as the request.
	 */
	class HttpPostApi extends AbsBaseRequestData<String> {

		public HttpPostApi(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPost();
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
				Map<String, String> params, AbsUIResquestHandler<String> handler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}
		
	}
}
