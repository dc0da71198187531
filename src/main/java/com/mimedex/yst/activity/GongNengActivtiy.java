/*
 * Shows a feature introduction page. onCreate starts HttpGetData, whose HttpPutGongNeng supplies
 * the endpoint and fixed post parameters. When the reply arrives, Gson parses it into GongNeng and
 * its HTML content is loaded into the WebView. Failures and replies that cannot be parsed leave
 * the page empty.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.bean.GongNeng;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class GongNengActivtiy extends AbsBaseActivity {

	WebView webView;
	private HttpGetData getData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRdContentView(R.layout.about_gongneng);
		webView = (WebView) findViewById(R.id.gongneng_wv);
		setNavigationBarTitleText("功能介绍");
		
		// False turns off caching; the reference is kept so onDestroy can dismiss the request's
		// dialog.
		getData = new HttpGetData(this, false);
		getData.excute();
		
		setNavigationBarBackText("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GongNengActivtiy.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (getData != null) {
			getData.dissMissDialog();
		}
	}

	/**
	 * Apart from returning HttpPutGongNeng, the overrides return null or do nothing.
	 */
	class HttpGetData extends AbsBaseRequestData<String> {

		public HttpGetData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPutGongNeng();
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

	class HttpPutGongNeng implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://app.example/pub/aboutandroid.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			GongNeng fromJson;
			try {
				fromJson = gson.fromJson(responseData, GongNeng.class);
			} catch (JsonParseException e) {
				// A reply that Gson cannot parse is dropped without notice, leaving the WebView
				// blank.
				return;
			}
			// Content is shown only for returnCode "0" with a non-null returnObj; "0".equals also
			// handles a missing code without throwing.
			if (fromJson != null && "0".equals(fromJson.getReturnCode())
					&& fromJson.getReturnObj() != null) {
				// No base URL and no history URL are given; the content is loaded as UTF-8 HTML.
				webView.loadDataWithBaseURL(null, fromJson.getReturnObj().getContent(), "text/html", "UTF-8", null);
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			// Constant parameters sent on every request; only the token changes per user.
			map.put("via", "android");
			map.put("apptype", "2");
			map.put("subject", "4");
			map.put("token", AppConstants.getToken(GongNengActivtiy.this));
			return map;
		}

	}
}
