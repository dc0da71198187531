/*
 * Shows a WebView that loads an activity page with an encrypted session parameter and lets the
 * user share the page being viewed to WeChat. initView sets up the WebView and initData builds and
 * loads the start URL. onPageStarted keeps shareUrl equal to the latest page, and dealDate reads
 * the share title from it. Tapping share opens a popup whose choice posts a message through a
 * thread pool to mHandler, which builds the WeChat request and sends it. shareUrl, title, msg and
 * req are shared between these steps.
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

public class Topic_twoActivity extends AbsBaseActivity {
	 private SharePopupWindow menuWindow;
	 private ThreadPoolManager threadPoolManager;
	 DialogProgress progress;
	 
	 private IWXAPI api;
	 private SendMessageToWX.Req req ;
	 private WXMediaMessage msg;	
	 private Bitmap iconBmp = null;
	 
	 /**
	  * Start URL built by initData; stays empty if building the session fails.
	  */
	 String mUrl="";
	 DialogProgress mDialogProgress;
	 WebView webView;	 
	 /**
	  * Seeded with the start URL, then replaced on every page start; the share button acts only
	  * while it contains "share".
	  */
	 String shareUrl="";
	 /**
	  * Default share title, replaced by dealDate when the current URL carries a parseable JSON
	  * object.
	  */
	 String title="医生病例";
	 
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setRdContentView(R.layout.wxsearch);
		setNavigationBarTitleText("专题活动");
		
		setNavigationBarBackText("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// initView must run before initData, because initData calls webView.loadUrl; reversed, the
		// null WebView throws, the empty catch swallows it and nothing loads.
		this.initView();
		this.initData();
		progress=new DialogProgress(this);
		regToWx();
		  setShareBtnView(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("uuu", "sharbtn==="+shareUrl);
				if(shareUrl.contains("share")){
					try {
						// A parse failure is only logged, so the popup still opens with the
						// previous title.
						dealDate();
					} catch (Exception e) {
						e.printStackTrace();
					}
					showPupWindow();					
				}				
			}
		});	
		
	}

	// Reads the share title from the JSON object embedded in the current URL
	public void dealDate() throws JSONException{
		// Cuts from the first '{' to the first '}' and re-appends the brace, so only a flat object
		// works. For example, share={"Tag":"a","Title":"b"} gives {"Tag":"a","Title":"b"}. A URL
		// with no literal '{' throws StringIndexOutOfBoundsException, which onCreate's catch
		// absorbs.
		String share=shareUrl.substring(shareUrl.indexOf("{"),shareUrl.indexOf("}"))+"}";
		
		JSONObject js1=new JSONObject(URLDecoder.decode(share));
		// getString throws if "Tag" is missing, so title is then left unchanged even when "Title"
		// exists.
		String defind=js1.getString("Tag");
		title=js1.getString("Title");
	}
	
	 private void initData(){
		 SharedPreferencesUtil sp = SharedPreferencesUtil.Build(this);
			String phone = sp.getStringValue("username", "");
			String  date =DateTimeUtils.getCurDate(); 		
			try {
				// The session value comes from the stored username and today's date, and is
				// URL-encoded so it stays a single query parameter.
				String appSession=StrEncrypt.getEncrypt(phone, date);
				    appSession=URLEncoder.encode(appSession);
				 
				 mUrl="https://edu.app.example/3g/Activity.aspx?u=2&handle=blt_android_request&appSession="+appSession;
				 
				 shareUrl=mUrl;
				 webView.loadUrl(mUrl);
			} catch (Exception e) {
			}			
	 }
	 private void regToWx()
	 {
	 		//通过WXAPIFactory工厂，获取IWXAPI的实例
	 		api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID",true);
	 		//将应用的appId注册到微信
	 		api.registerApp("YOUR_WX_APP_ID");
	 }
	 @SuppressLint("SetJavaScriptEnabled")
		private void initView() {
			mDialogProgress = new DialogProgress(this);
			webView = (WebView) findViewById(R.id.wv);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setAllowFileAccess(false);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {	
						WebView.HitTestResult hit = view.getHitTestResult();					
						// Returning true after loading the URL ourselves keeps every link inside
						// this WebView instead of an external browser.
						view.loadUrl(url);
						Log.d("uuu", "url="+url);				
						return true;												
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Tracking each started page makes a share send whatever page the user is on.
					shareUrl=url;
					Log.d("uuu", "onPageStarted---url="+url);
					super.onPageStarted(view, url, favicon);
				}

				
			});
			webView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					// The dialog stays shown for any progress below 100 and is dismissed only on
					// completion.
					if (newProgress == 100) {
						mDialogProgress.dismiss();
					} else {
						mDialogProgress.show();
					}
				}
			});

			webView.setDownloadListener(new DownloadListener() {
				public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
					Uri uri = Uri.parse(url);
					
					// Downloads are handed to whichever app views the URI; if no app can,
					// startActivity throws ActivityNotFoundException.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					
					startActivity(intent);
				
				}
			});
		}
	 View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ll_weixin:
					menuWindow.dismiss();
					threadPoolManager = ThreadPoolManager.getInstance();
					progress.show();
					// The task only posts what=0 back to mHandler, so the share runs on the looper
					// of the thread that created the activity.
					threadPoolManager.addTask(new Runnable() {
						public void run() {
							try {	
								Message message = mHandler.obtainMessage(0);
								mHandler.sendMessage(message);//发送给Hander对象
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;
				case R.id.ll_weixin_friends:
					menuWindow.dismiss();
					progress.show();
					threadPoolManager = ThreadPoolManager.getInstance();
					threadPoolManager.addTask(new Runnable() {
						public void run() {
							try {	
								// what=1 selects the Moments timeline instead of a chat.
								Message message = mHandler.obtainMessage(1);
								mHandler.sendMessage(message);// 发送给Hander对象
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
		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// 0 shares to a chat session, 1 to the timeline, and any other value is ignored.
				switch (msg.what) {
				case 0:
					shareToWeixin(0);
					break;
				case 1:
					shareToWeixin(1);
					break;
				}
			};
		};
		 private void showPupWindow() {			
			menuWindow = new SharePopupWindow(this, clickListener);			
			menuWindow.showAtLocation(this.findViewById(R.id.root),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
				
		private void shareToWeixin( int applicationType) {

			// initWXInfos creates a fresh req and msg, so it must run before the scene is set, or
			// that setting would be lost.
			initWXInfos();
			if (applicationType == 0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			// The current time in milliseconds gives each request its own transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if(progress.isShowing()){
				progress.dismiss();
			}
			api.sendReq(req);
		}
		private void initWXInfos() {
			WXTextObject textObj = new WXTextObject();
			textObj.text = "示例应用";
			WXWebpageObject wxWebpageObject = new WXWebpageObject();
			wxWebpageObject.webpageUrl = shareUrl;
					
			msg = new WXMediaMessage();
			msg.mediaObject = wxWebpageObject;	
			// The icon is decoded once and reused for later shares.
			if (iconBmp == null){
				iconBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_icon);
			}
			msg.setThumbImage(iconBmp);
			msg.title = title;
			msg.description = "示例健康网，医药健养一站式服务平台，分享健康-"+title;
			req = new SendMessageToWX.Req();
		}

	 
	 
	@Override
	protected void onDestroy() {
		mDialogProgress.cancel();
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back first walks the WebView history; with none left it runs onBackPressed and still
			// falls through to the superclass.
			if (webView.canGoBack()) {
				mDialogProgress.dismiss();
				webView.goBack();
				return true;
			}
			else {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	

	
		
}
