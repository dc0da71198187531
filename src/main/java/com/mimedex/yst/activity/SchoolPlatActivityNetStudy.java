/*
 * Shows an online-learning page inside a WebView and signs the request with a session value built
 * from the stored username and the current date. initView configures the WebView, builds mUrl and
 * loads it, then installs a WebViewClient and a WebChromeClient that shows or dismisses
 * mDialogProgress as the load progresses. MyChromeClient swaps a full-screen custom view into
 * rootLayout in place of wView and back again, sharing myView and myCallBack between its show and
 * hide calls. onPause pauses the WebView through reflection, and the back key walks the page
 * history before it leaves the screen.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.mimedex.yst.R;
import com.mimedex.yst.util.DateTimeUtils;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.telsanex.cloudplat.encrypt.StrEncrypt;

import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;

import rd.framework.core.DialogProgress;

public class SchoolPlatActivityNetStudy extends AbsBaseActivity {
	/**
	 * Handles full-screen content: only one custom view is held at a time, tracked in myView, and
	 * the screen is locked to landscape while it is shown.
	 */
	public class MyChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view,
				android.webkit.WebChromeClient.CustomViewCallback callback) {
			// A second show request while one is already up is refused by telling its callback at
			// once that the view is hidden.
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// 当前锁屏只能横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			rootLayout.removeView(wView);
			rootLayout.addView(view);
			myView = view;
			myCallBack = callback;
		}

		@Override
		public void onHideCustomView() {
			// A hide with nothing shown is ignored, so myCallBack is only called after a matching
			// show.
			if (myView == null) {
				return;
			}
			// 恢复竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			rootLayout.removeView(myView);
			myView = null;
			rootLayout.addView(wView);
			// The WebView is told the custom view is gone only after wView is back in the layout.
			myCallBack.onCustomViewHidden();
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.d("ZR",
					consoleMessage.message() + " at "
							+ consoleMessage.sourceId() + ":"
							+ consoleMessage.lineNumber());
			// Page console output goes to logcat under tag ZR, with its source and line number,
			// and then gets default handling.
			return super.onConsoleMessage(consoleMessage);
		}
	}
	String mUrl;
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;

	MyChromeClient chromeClient;
	DialogProgress mDialogProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.netstudy);
		setNavigationBarTitleText("网上继教");
		setNavigationBarBackText("返回",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
	}

	WebView wView;
	ViewGroup navigationBarLayout;
	RelativeLayout rootLayout;

	private void initView() {
		mDialogProgress = new DialogProgress(this);
		wView = (WebView) findViewById(R.id.wv);
		navigationBarLayout = (ViewGroup) findViewById(R.id.common_basemain_navigationbar_layout);
		wView.getSettings().setJavaScriptEnabled(true);
		wView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		chromeClient = new MyChromeClient();
		wView.setWebChromeClient(chromeClient);
		// LOAD_NO_CACHE makes every load go to the network.
		wView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
		wView.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
		// The default agent string is kept and " Rong/2.0" is appended, so pages receive both.
		String USER_AGENT_STRING = wView.getSettings().getUserAgentString()
				+ " Rong/2.0";
		wView.getSettings().setUserAgentString(USER_AGENT_STRING);
		wView.getSettings().setSupportZoom(false);
		wView.getSettings().setPluginState(WebSettings.PluginState.ON);
		wView.getSettings().setLoadWithOverviewMode(true);
		// Any download the page starts is handed to the system as ACTION_VIEW on its URL; the
		// other arguments are ignored.
		wView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String arg0, String arg1, String arg2,
					String arg3, long arg4) {
				Uri uri = Uri.parse(arg0);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		// The username defaults to an empty string when none is stored. It and the current date
		// are the two inputs to StrEncrypt.getEncrypt.
		String phone = SharedPreferencesUtil.Build(this).getStringValue("username", "");
		String dateStr = DateTimeUtils.getCurDate();
		try {
			 String appSession = StrEncrypt.getEncrypt(phone, dateStr);
			 // URL-encoded so that any reserved characters in the encrypted value survive as a
			 // single query parameter.
			 appSession = URLEncoder.encode(appSession);
			mUrl = "http://edu.example/default.aspx?handle=blt_android_request&appSession="+appSession; 
		} catch (Exception e) {
		}
                  
		Log.d("uuu", "phone=" + phone);
		wView.loadUrl(mUrl);
		WebSettings settings = wView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 获取到webView的客户端 并且重写它下面的一些方法

		wView.setWebViewClient(new WebViewClient() {

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);

			}

			/**
			 * 加载url时回调该方法
			 * */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("uuu", "url=" + url);
				view.loadUrl(url); // 让原来的webView去加载这个url
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
		// Shows the dialog for every progress value below 100 and dismisses it at 100, so it stays
		// up until each page finishes.
		wView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					mDialogProgress.dismiss();
				} else {
					mDialogProgress.show();
				}
			}

		});

	}

	/**
	 * WebView.onPause is reached through reflection. The listed reflection exceptions are only
	 * printed, and super.onPause still runs after them.
	 */
	protected void onPause() {
		// 通过反射暂停WebView
		try {
			wView.getClass().getMethod("onPause").invoke(wView, (Object[]) null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first and consumes the key. With no history it calls
		// onBackPressed and still passes the key on to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (wView.canGoBack()) {
				wView.goBack();
			
				return true;
			} else
				onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}
}
