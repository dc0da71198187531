/*
 * Fetches HTML content from the server and shows it in a WebView. onCreate sets the layout, a
 * white background and the back button, finds the WebView, then starts a JiFenGuiZeData request.
 * JiFenGuiZe gives the URL and fixed POST parameters. On a response, it parses the JSON into
 * AboutAs with Gson and loads the content into the WebView.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mimedex.yst.R;
import com.mimedex.yst.bean.AboutAs;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class JiFenGuiZeActivity extends AbsBaseActivity {
	private WebView jifenguize_wv;
	private AboutAs aboutAs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.jifenguize);
		setBackColor(Color.parseColor("#ffffff"));
		setNavigationBarTitleText("积分规则");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The WebView must be found before the request starts, because onRequestCompleted writes
		// into jifenguize_wv.
		jifenguize_wv = (WebView) findViewById(R.id.jifenguize_wv);
		JiFenGuiZeData jiFenGuiZeData = new JiFenGuiZeData(this, false);
		jiFenGuiZeData.excute();
	}
	/**
	 * As in JiFenActivity, only getHttpRequestInterface does work here. It returns a JiFenGuiZe
	 * that carries the URL, the parameters and the callbacks.
	 */
	class JiFenGuiZeData extends AbsBaseRequestData<String>{

		public JiFenGuiZeData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new JiFenGuiZe();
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
		public void requestDataFromNet(Map<String, String> refreshParam,
				AbsUIResquestHandler<String> absUIResquestHandler) {
			
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}
	class JiFenGuiZe implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			String path = "/pub/aboutandroid.json";
			String USER_ACCOUNT_LOGIN_PATH = "http://api.example"+path;
			return USER_ACCOUNT_LOGIN_PATH;
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			aboutAs = new AboutAs();
			aboutAs = gson.fromJson(responseData, AboutAs.class);
			// Content is loaded only when returnCode is "0"; other codes leave the WebView
			// unchanged.
			if (aboutAs.getReturnCode().equals("0")) {
				String content = aboutAs.getReturnObj().getContent();
				// With a null base URL, the content string is rendered directly as HTML in UTF-8,
				// and no page address is fetched.
				jifenguize_wv.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			
		}

		@Override
		public Map<String, String> getPostParamMap() {
			// Every request sends the same three fixed values; nothing in this class varies them.
			Map<String, String> map = new HashMap<String,String>();
			map.put("via", "android");
			map.put("apptype", "2");
			map.put("subject", "7");
			return map;
		}
		
	}
}
