/*
 * Fetches the "about us" page over HTTP and shows its HTML in a WebView. onCreate builds the view
 * and then starts HttpGetData, whose request comes from HttpPostParam. HttpPostParam supplies the
 * endpoint and form fields, parses the reply into AboutAs with Gson, and loads the content into
 * the WebView only when returnCode is "0". The request is held in a field so that onDestroy can
 * dismiss its dialog.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.bean.AboutAs;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

/**
 * 关于我们
 */
public class AboutAsActivity extends AbsBaseActivity{
    /**
     * Kept as a field only so onDestroy can reach the request that is still pending.
     */
    private HttpGetData getData;
    private WebView webView;

    private TextView title;
    private TextView content;

    private AboutAs aboutAs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.aboutas);

        // initView has to run before the request starts, because the completion callback writes
        // into webView.
        initView();

        setNavigationBarTitleText("关于我们");

        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData = new HttpGetData(this, false);
        getData.excute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(getData!=null){
            // Dismisses the request's dialog when the activity is torn down, so it does not
            // outlive the screen.
            getData.dissMissDialog();
        }
    }

    public void initView(){
        webView = (WebView)findViewById(R.id.webview);
    }

    /**
     * 获取关于我们
     */
    class HttpGetData extends AbsBaseRequestData<String>{

        /**
         * The cache flag is false at the call site and the cache hooks return null, so results
         * come only from the HttpPostParam callbacks.
         */
        public HttpGetData(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpPostParam();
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
        public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {

        }

        @Override
        public String getDataFromCache() {
            return null;
        }
    }

    class HttpPostParam implements HttpPostRequestInterface{

        @Override
        public String bulidUrl() {
            return "http://api.example/pub/aboutandroid.json";
        }

        @Override
        public void onRequestCompleted(String responseData) {
            Gson gson = new Gson();
            aboutAs = new AboutAs();
            aboutAs = gson.fromJson(responseData,AboutAs.class);
            // Any code other than "0" leaves the WebView empty, and failures in onRequestFailured
            // are ignored silently.
            if(aboutAs.getReturnCode().equals("0")){
                // A null base URL and the text/html MIME type make the WebView render the returned
                // string as an HTML document in UTF-8.
                webView.loadDataWithBaseURL(null, aboutAs.getReturnObj().getContent(), "text/html", "UTF-8", null);
            }
        }

        @Override
        public void onRequestFailured(String requestErrorMsg) {

        }

        @Override
        public Map<String, String> getPostParamMap() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("via", "android");
            map.put("apptype", "2");
            // These fixed values select the content the server returns; they are the same on every
            // request.
            map.put("subject", "5");
            return map;
        }
    }

}
