/*
 * Shows the privacy page in a WebView, following the same flow as the agreement screen. Here,
 * though, Gson maps the reply onto GongNeng and the HTML comes from returnObj's content. The post
 * carries fixed via, apptype and subject values instead of a token. Only returnCode 0 changes the
 * view; other codes and request failures leave it as it was.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mimedex.yst.R;
import com.mimedex.yst.bean.GongNeng;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class YinSiActivity extends AbsBaseActivity {
	WebView webView ;
	private HttpGetData getData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.about_gongneng);
		// webView must be set before excute, since the completion callback loads content into it.
		webView =(WebView) findViewById(R.id.gongneng_wv);
		setNavigationBarTitleText("隐私保护");
		
		getData = new HttpGetData(this, false);
		getData.excute();
		
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any dialog the request shows once the screen is destroyed.
		if (getData != null) {
			getData.dissMissDialog();
		}
	}

	class HttpGetData extends AbsBaseRequestData<String> {

		public HttpGetData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPutGongNeng();
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

	}

	class HttpPutGongNeng implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/pub/aboutandroid.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson =new Gson();
			// The reply must carry returnCode and, on code 0, a returnObj with content, as these
			// are dereferenced without checks.
			GongNeng fromJson = gson.fromJson(responseData, GongNeng.class);
			if(fromJson.getReturnCode().equals("0")){
				webView.loadDataWithBaseURL(null, fromJson.getReturnObj().getContent(), "text/html", "UTF-8", null);
			}
			
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			// 2+"" turns the number into the string "2" for both apptype and subject.
			map.put("via", "android");
			map.put("apptype", 2+"");
			map.put("subject", 2+"");
			return map;
		}

	}
	
	
	 
	

}
