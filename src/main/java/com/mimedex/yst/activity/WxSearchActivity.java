/*
 * Shows AppConstants.HOST_WXJS in a JavaScript-enabled WebView under the common navigation bar,
 * and the hardware back key walks the page history first.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;

/**
 * 文献检索：在WebView中打开文献检索站点，站内链接留在本页打开。标题取自extra "title"。
 */
public class WxSearchActivity extends AbsBaseActivity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.wxsearch);
		String title = getIntent().getStringExtra("title");
		setNavigationBarTitleText(title == null ? "文献检索" : title);
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.wv);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link in this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(AppConstants.HOST_WXJS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key falls through to the default, which closes the screen, only when the WebView has
		// no history left; the bar's back text always closes directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
