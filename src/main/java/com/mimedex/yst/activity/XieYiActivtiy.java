/*
 * Shows the user agreement in a WebView. onCreate starts HttpGetData, whose HttpPutGongNeng posts
 * the stored token. When the reply arrives, setDate parses it: returnCode 0 loads returnObj as
 * HTML, and any other code shows a retry-later toast. The request is kept in a field so onDestroy
 * can close its dialog.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class XieYiActivtiy extends AbsBaseActivity {
	WebView webView ;
	private HttpGetData getData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.about_gongneng);
		// webView must be assigned before excute, because the completion callback writes into it.
		webView =(WebView) findViewById(R.id.gongneng_wv);
		setNavigationBarTitleText("用户协议");
		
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
		// Closes any dialog the request shows when the screen is destroyed.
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
			return "https://api.example/pub/getProtocol.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "responseData="+responseData);
			
			try {
				// A JSON parse failure in setDate only prints its stack trace, and the WebView
				// keeps its previous content.
				setDate(responseData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(XieYiActivtiy.this));
			return map;
		}

	}
	
	/**
	 * returnObj is read as a string and loaded as HTML with a null base URL, so relative links in
	 * it have no page to resolve against.
	 */
	public void setDate(String responseData) throws JSONException{
		
		JSONObject json =new JSONObject(responseData);
		String returnCode = json.getString("returnCode");
		if(returnCode.equals("0")){
			String content = json.getString("returnObj");
			webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			
		}else{
			Toast.makeText(this, "稍后重新尝试", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	 
	

}
