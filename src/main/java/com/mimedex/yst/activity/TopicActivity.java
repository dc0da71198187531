/*
 * Loads an events page in a WebView with an appSession made by encrypting the saved username with
 * the current date, and lets the user share the current page to WeChat chat or timeline.
 * onPageStarted keeps shareUrl pointing at the latest page. The share button, only when that URL
 * contains "share", pulls a Title out of a URL-encoded JSON fragment and opens SharePopupWindow.
 * Choosing a target runs a thread-pool task that posts to mHandler, which calls shareToWeixin.
 * That method builds a fresh webpage message from shareUrl, title and a cached icon, and sends it
 * through the IWXAPI registered in onCreate.
 */
package com.mimedex.yst.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mimedex.yst.R;
import com.mimedex.yst.util.DateTimeUtils;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.ThreadPoolManager;
import com.mimedex.yst.yjzx.SharePopupWindow;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telsanex.cloudplat.encrypt.StrEncrypt;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.DialogProgress;

public class TopicActivity extends AbsBaseActivity {

	WebView	 webView;
	String mUrl = "";
	String shareUrl = "";
	/**
	 * Default share title, kept until dealDate finds a Title.
	 */
	String title = "医生病例";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.wxsearch);
		setNavigationBarTitleText("病例大赛");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		initData();
		// progress serves the share flow; page loading uses the separate mDialogProgress created
		// in initView.
		progress = new DialogProgress(this);
		// Must run before any share, because shareToWeixin sends through api.
		regToWx();
		setShareBtnView(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.d("uuu","sharbtn===");
				
				// dealDate failing does not stop the popup; the share then uses the previous
				// title.
				if(shareUrl.contains("share")){
					try {
						dealDate();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 showPupWindow(); 
				}
				 
			}
		});
	}
	public void dealDate() throws JSONException{
		// Example: a URL containing {"Tag":"a","Title":"b"} gives start at the brace and end at
		// the first closing brace. substring excludes that brace, so it is appended again before
		// parsing, and title becomes b. If either brace is missing, or the closing one comes
		// first, title is left unchanged.
		int start = shareUrl.indexOf("{");
		int end = shareUrl.indexOf("}");
		if (start < 0 || end < start) {
			return;
		}
		String string = shareUrl.substring(start, end);
		string = string+"}";
		String url = URLDecoder.decode(string);
		JSONObject json = new JSONObject(url);
		 // Tag is not used, but getString throws if it is missing, and then title is not updated.
		 json.getString("Tag");
		 title = json.getString("Title");
	}
	
	 @SuppressLint("HandlerLeak")
	 Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				shareToWeixin(WXSession);
				break;
			case 1:
				shareToWeixin(WXTimeline);
				break;
			default:
				break;
			}
		};
	};
	
	  protected static final int WXSession = 0;
	    protected static final int WXTimeline = 1;
	    private ThreadPoolManager threadPoolManager;
	    private SharePopupWindow menuWindow;
	    private WXMediaMessage msg;
	    private SendMessageToWX.Req req;
	    private IWXAPI api;
	    private Bitmap iconBmp;
	    private void initData() {
		    // Falls back to an empty username if none is saved.
		    String phone = SharedPreferencesUtil.Build(this).getStringValue("username", "");
		    String dateStr = DateTimeUtils.getCurDate();
			try {
				// Any exception from encryption or encoding leaves mUrl empty and nothing loaded.
				String appSession = StrEncrypt.getEncrypt(phone, dateStr);
				appSession = URLEncoder.encode(appSession);
				mUrl = "http://events.example/indexhd.aspx?handle=blt_android_request&appSession="+appSession;
				// shareUrl starts as the initial URL and is then replaced by each page start.
				shareUrl = mUrl;
				webView.loadUrl(mUrl);
			} catch (Exception e) {
				
			}
		}
	    private void regToWx() {
	        //通过WXAPIFactory工厂，获取IWXAPI的实例
	        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
	        //将应用的appId注册到微信
	        api.registerApp("YOUR_WECHAT_APP_ID");
	    }
	 DialogProgress progress;
	@SuppressLint("SetJavaScriptEnabled") private void initView(){
		mDialogProgress = new DialogProgress(this);
		webView = (WebView) findViewById(R.id.wv);
		final WebSettings settings = webView.getSettings();
		{ 
			settings.setJavaScriptEnabled(true); 
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setAllowFileAccess(false); 
		} 
		webView.setWebViewClient(new WebViewClient() { 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				view.getHitTestResult();
				
				// Every link is loaded in this same WebView, and returning true tells the WebView
				// the load is already handled.
				webView.loadUrl(url);
					Log.d("uuu","url loaded");
					return true;
			} 
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				shareUrl = url;
				Log.d("uuu","onPageStarted");
				super.onPageStarted(view, url, favicon);
			}

		});
		
		webView.setWebChromeClient(new WebChromeClient(){
  			@Override
  			public void onProgressChanged(WebView view, int newProgress) {
  				// Shown on every progress step below 100 and dismissed only at 100.
  				if(newProgress ==100){
  					mDialogProgress.dismiss();
  				}else{
  					mDialogProgress.show();
  				}
  			}
  		});
		webView.setDownloadListener(new MyWebViewDownLoadListener());
	}

	DialogProgress mDialogProgress;
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength){
		// Downloads are handed to whatever app handles ACTION_VIEW for that URI.
		Uri uri = Uri.parse(url);			
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(intent);
		}
	}
	
	 /**
     * 显示自定义菜单
     */
    private void showPupWindow() {
        // A new popup is built on each tap, all sharing clickListener.
        menuWindow = new SharePopupWindow(this, clickListener);
        //显示窗口
    menuWindow.showAtLocation(this.findViewById(R.id.root), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        
    }
	
    /**
     * 为弹出窗口实现监听类
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ll_weixin:
                menuWindow.dismiss();//调用你的微信好友
            	
            	// The task only posts a message; the share itself happens in mHandler.
            	threadPoolManager = ThreadPoolManager.getInstance();
            	progress.show();
            	threadPoolManager.addTask(new Runnable() {
					public void run() {
						try {
							Message msg = mHandler.obtainMessage(0);
		            		mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
            	
            		
                break;
            case R.id.ll_weixin_friends:
                menuWindow.dismiss();//调用你的微信朋友圈
                progress.show();
                threadPoolManager = ThreadPoolManager.getInstance();
                threadPoolManager.addTask(new Runnable() {
					public void run() {
						try {
							Message msg = mHandler.obtainMessage(1);
		            		mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
                
                break;
            default:
                break;
            }

        }

    };
    private void shareToWeixin(int scene) {
        initWXInfos();
        // 0 selects chat; any other value selects timeline.
        if (scene == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // The current time in milliseconds labels this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // progress was shown when the target was picked, so it is closed just before sending.
        if (progress.isShowing()) {
            progress.dismiss();
        }
        api.sendReq(req);
    }

    private void initWXInfos() {
        //初始化WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = "示例应用";
        //初始化WXWebpageObject，填写url
        WXWebpageObject webPage = new WXWebpageObject();
        // Uses whatever page last started loading, not the initial URL.
        webPage.webpageUrl = shareUrl;
        
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        msg = new WXMediaMessage();
        msg.mediaObject = webPage;

        //分享图标
        if (iconBmp == null) {
        	iconBmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.share_icon);
        }
        msg.setThumbImage(iconBmp);

        //分享标题
        msg.title = title;

        //分享描述
        msg.description = "示例健康网，医药健养一站式服务平台，分享健康-" + title;

        //构造一个Req
        req = new SendMessageToWX.Req();
    }

	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through web history first; the dialog is dismissed because the back load
            // shows it again.
            if (webView.canGoBack()) {
            	mDialogProgress.dismiss();
                webView.goBack();
                return true;
            }else{
            	onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
	
	
	@Override
	protected void onDestroy() { 
		// The page-load dialog is cancelled before the activity is torn down.
		mDialogProgress.cancel();
		super.onDestroy();
	}
}
