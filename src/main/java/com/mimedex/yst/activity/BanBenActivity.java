/*
 * Fetches a version announcement over HTTP and shows it as HTML in a WebView. onCreate finds the
 * WebView, then creates HttpGetData and calls excute. HttpGetData names HttpPutGongNeng as its
 * request interface, which supplies the URL and fixed POST parameters and handles the response.
 * The completion callback parses the body with Gson and writes into the webView field, so that
 * field must be assigned before the request starts. onDestroy asks the request to dismiss its
 * dialog.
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

//展示当前程序版本功能列表
public class BanBenActivity extends AbsBaseActivity{
    private HttpGetData getData;
    WebView webView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.about_gongneng);
		webView = (WebView) findViewById(R.id.gongneng_wv);
		setNavigationBarTitleText("版本声明");
		
		// Caching is off. The request is kept in a field so onDestroy can reach it after onCreate
		// returns.
		getData = new HttpGetData(BanBenActivity.this, false);
		getData.excute();
		
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BanBenActivity.this.finish();
			}
		});
}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard covers a destroy that happens before onCreate has created the request.
		if(getData!=null){
			getData.dissMissDialog();
		}
	}
	//获取版本信息
	class HttpGetData extends AbsBaseRequestData<String>{

		public HttpGetData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public void requestDataFromNet(Map<String, String> params, AbsUIResquestHandler<String> handler) {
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
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
		
	}
	class HttpPutGongNeng implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			return  "http://api.example/pub/aboutandroid.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			GongNeng gonNeng = gson.fromJson(responseData, GongNeng.class);
			// Gson gives null for an empty body. Only return code "0" loads content; any other
			// code or a null result leaves the page blank.
			if(gonNeng != null && "0".equals(gonNeng.getReturnCode())){
				// A null base URL with "text/html" and UTF-8 makes the returned content string
				// render as markup rather than as a page address.
				webView.loadDataWithBaseURL(null, gonNeng.getReturnObj().getContent(), "text/html", "UTF-8", null);
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> params = new HashMap<String, String>();
			// All three values are fixed strings sent on every request.
			params.put("via", "android");
			params.put("apptype", "2");
			params.put("subject","3");
			return params;
		}
		
	}
}
