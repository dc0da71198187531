/*
 * Shows one news item's HTML body in a WebView, with like, favourite and WeChat share actions. The
 * item comes either from the launching intent or, when that extra is missing, from a request to
 * the notification URI; both paths end in initData, which reads local like and favourite state,
 * sets the toolbar icons and requests the body. Each inner AbsBaseRequestData helper returns a
 * HttpPostRequestInterface that supplies the URL, POST parameters and response handling; those
 * handlers update the WebView, the local DAO tables and the shared isOked and isCollected flags.
 * Sharing loads a thumbnail on a pool thread, then posts to mHandler, which builds and sends the
 * WeChat request on the main thread.
 */
package com.mimedex.yst.xsjl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsBaseActivity;
import com.mimedex.yst.bean.KnowMess;
import com.mimedex.yst.util.ThreadPoolManager;
import com.mimedex.yst.util.bitmap.BitmapUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.DialogProgress;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.util.io.ImageUtil;

public class DetailsActivity extends AbsBaseActivity {
	protected static final int REQUESTCODE_LOGIN = 10;
	private static final int TYPE_NEWS = 1;
	private WebView content;
	private HttpGetData getData;
	private Intent it;
	/**
	 * Copied from item in initData; url is the item's picture URL and is used only as the source
	 * of the share thumbnail.
	 */
	private String id, groupid, url;
	private LinearLayout bg_knowledge_details_no_datas;
	private DBKnowledgeDao knowledgeDao;
	private IWXAPI api;
	private WXMediaMessage msg;
	private SendMessageToWX.Req req;
	/**
	 * Cached share thumbnail: once set from the network or the bundled icon, later shares reuse it
	 * instead of loading again.
	 */
	private Bitmap iconBmp;
	private ThreadPoolManager threadPoolManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.news_detail);
		setNavigationBarTitleText("资讯详情");
		setNavigationBarBack(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The dialog and DAOs are created before initView and initData, because initData, the
		// click handlers and the request callbacks all use them.
		progress = new DialogProgress(this);
		collectDao = new DBKnowledgeCollectDao(this);
		knowledgeDao = new DBKnowledgeDao(this);
		knowledgeDao_Collect = new com.mimedex.yst.db.dao.DBKnowledgeDao(this);
		// WeChat registration runs here so that api is ready before any share can be triggered.
		regToWx();
		// initView must run before initData, since switchFavState and switchOKState write to
		// iv_collect and iv_ok, which are looked up here.
		initView();
		it = getIntent();
		item = (NewsEntity.KnowlogeItemItem) it.getSerializableExtra("item");
		// With no serialized item, for example when opened from a notification, the item is
		// fetched first and initData is called from HttpItemParam.onRequestCompleted.
		if (item == null) {
			Log.d("aaa", "xsjl=executePushMessage()");
			executePushMessage();
		} else {
			Log.d("aaa", "xsjl=\tinitData()");
			initData();
		}
	}

	private void executePushMessage() {
		// Appended to the portal host in HttpItemParam.bulidUrl, so the request URL depends on
		// this extra.
		notifyUri = it.getStringExtra("NOTIFICATION_URI");
		HttpItemHelper itemHelper = new HttpItemHelper(this, false, false);
		itemHelper.excute();
	}

	private void initData() {
		id = item.getId();
		groupid = item.getGroupId();
		url = item.getPictureUrl();
		// Fills the %s in the template with the item id, for example id "42" gives
		// .../zixun/detail/42.htm; the result becomes the shared web page URL.
		shareUrl = String.format(shareUrl, id);
		initCollect();
		okState = knowledgeDao.getOkState(id);
		// The DAO stores the like flag as a string, and only "1" counts as already liked.
		if (okState.equals("1")) {
			isOked = true;
		} else {
			isOked = false;
		}
		switchOKState();
		loadData();
	}

	public void initCollect() {
		// The collect table is created if missing, before SearchIsCollect queries it for this id.
		boolean tabIsExist = knowledgeDao_Collect.tabIsExist("table_collect");
		if (!tabIsExist) {
			SQLiteDatabase db = openOrCreateDatabase("yst.db",
					Context.MODE_PRIVATE, null);
			db.execSQL("create table if not exists table_collect("
					+ "_id Integer primary key autoincrement,"
					+ "id varchar(15),"
					+ "publishedTime varchar(20),"
					+ "zstitle varchar(30)," + "zstitle2 varchar(100),"
					+ "pictureUrl varchar(200)," + "createTime varchar(20),"
					+ "updateTime varchar(20)," + "contentfile varchar(200),"
					+ "content_details text" + ")");
		}
		boolean isCollect = knowledgeDao_Collect.SearchIsCollect(id);

		if (!isCollect) {
			isCollected = false;
		} else {
			isCollected = true;
		}
		switchFavState();
	}

	private void loadData() {
		// The cached body is only logged here; the displayed HTML always comes from the network
		// request that follows.
		Log.d("uuu", "executeDB==" + executeDB(id, groupid));
		executeNET();
	}

	private void regToWx() {
		// The SDK is bound to the app id, and the third argument asks it to check the app
		// signature.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
	}

	private void initWXInfos() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = "示例应用";
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		// Falls back to the bundled share icon when no thumbnail could be downloaded from url.
		if (iconBmp == null) {
			iconBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_icon);
		}
		msg.setThumbImage(iconBmp);
		msg.title = item.getTitle();
		msg.description = item.getTitle2();
		// scene, transaction and message are filled in by shareToWeixin right after this call.
		req = new SendMessageToWX.Req();
	}

	private void switchFavState() {
		if (isCollected) {
			iv_collect.setImageResource(R.drawable.icon_collect_select);
		} else {
			iv_collect.setImageResource(R.drawable.icon_collect_normal);
		}
	}

	private void switchOKState() {
		if (isOked) {
			iv_ok.setImageResource(R.drawable.icon_ok_selected);
		} else {
			iv_ok.setImageResource(R.drawable.icon_ok_normal);
		}
	}

	/**
	 * Returns null for both a missing and an empty cached body, so callers have only one "no
	 * cache" case to test.
	 */
	private String executeDB(String id, String groupid) {
		String content_details = null;
		content_details = knowledgeDao.get_content_details(id, groupid);
		if (TextUtils.isEmpty(content_details)) {
			content_details = null;
		}
		return content_details;
	}

	private void executeNET() {
		getData = new HttpGetData(this, false, false);
		getData.excute();
	}

	private void executeOkNET() {
		HttpOKHelper okHelper = new HttpOKHelper(this, false);
		okHelper.excute();
	}

	private void executeCollectNET() {
		HttpFavHelper okHelper = new HttpFavHelper(this, false);
		okHelper.excute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// getData is set only once executeNET has run, so an activity closed before loading skips
		// this.
		if (getData != null) {
			getData.dissMissDialog();
		}
	}

	ImageView iv_share, iv_ok, iv_collect;
	LinearLayout ll_tab_ok, ll_tab_share, ll_tab_collect;

	public void initView() {
		navigationBarLayout = (ViewGroup) findViewById(R.id.common_basemain_navigationbar_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		content = (WebView) findViewById(R.id.konwloge_mess_content);
		bg_knowledge_details_no_datas = (LinearLayout) findViewById(R.id.ll_no_data);
		iv_ok = (ImageView) findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(clickListener);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_collect.setOnClickListener(clickListener);

		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(clickListener);
		ll_tab_ok = (LinearLayout) findViewById(R.id.ll_tab_ok);
		ll_tab_ok.setOnClickListener(clickListener);
		ll_tab_collect = (LinearLayout) findViewById(R.id.ll_tab_collect);
		ll_tab_collect.setOnClickListener(clickListener);
		ll_tab_share = (LinearLayout) findViewById(R.id.ll_tab_share);
		ll_tab_share.setOnClickListener(clickListener);
		// 下载监听
		content.setDownloadListener(new MyWebViewDownLoadListener());
		content.getSettings().setJavaScriptEnabled(true);
		content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		content.setWebViewClient(new com.mimedex.yst.xsjl.DetailsActivity.MyWebviewCient());
		chromeClient = new MyChromeClient();
		content.setWebChromeClient(chromeClient);
		// LOAD_NO_CACHE makes the WebView ignore its HTTP cache and always load from the network.
		content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		content.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		content.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
		content.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
		// A fixed token is appended to the WebView's default agent string, so every request from
		// this view carries it.
		String USER_AGENT_STRING = content.getSettings().getUserAgentString()
				+ " Rong/2.0";
		content.getSettings().setUserAgentString(USER_AGENT_STRING);
		content.getSettings().setSupportZoom(false);
		content.getSettings().setPluginState(WebSettings.PluginState.ON);
		content.getSettings().setLoadWithOverviewMode(true);
	}

	private String shareUrl = "http://content.example/message_web/6/zixun/detail/%s.htm";
	private String okState = "0";
	private NewsEntity.KnowlogeItemItem item;
	DBKnowledgeCollectDao collectDao;
	com.mimedex.yst.db.dao.DBKnowledgeDao knowledgeDao_Collect;
	String notifyUri = null;
	private SharePopupWindow menuWindow;
	/**
	 * One listener serves the toolbar icons, their enclosing tabs and the share popup's WeChat
	 * rows, which is why SharePopupWindow receives it.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_tab_share:
			case R.id.iv_share:
				showPupWindow();
				break;
			case R.id.ll_tab_ok:
			case R.id.iv_ok:
				// A like is sent only once; isOked turns true only after the server confirms, in
				// HttpOKParam.
				if (!isOked) {
					executeOkNET();
				} else {
					showToast("您已点赞，请勿重复点赞");
				}
				break;
			case R.id.ll_tab_collect:
			case R.id.iv_collect:
				// The local collect table is toggled before the request, while isCollected still
				// holds the old value, which HttpFavParam.bulidUrl uses to choose the collect or
				// cancel endpoint.
				if (isCollected) {
					knowledgeDao_Collect.deleteCollect(id);
				} else {
					knowledgeDao_Collect.insertCollectDateIn(item);
				}
				executeCollectNET();
				break;
			case R.id.ll_weixin:
				menuWindow.dismiss();
				// The thumbnail is downloaded off the main thread; message 0 then asks mHandler to
				// share to a chat session.
				threadPoolManager = ThreadPoolManager.getInstance();
				progress.show();
				threadPoolManager.addTask(new Runnable() {

					@Override
					public void run() {
						try {
							Log.d("uuu", "url=" + url);
							if (iconBmp == null) {
								iconBmp = ImageUtil.getBitmapFromUrl(url);
								if (iconBmp != null) {
									// The downloaded bitmap is passed through resizeBitmap with
									// 267 before being cached in iconBmp.
									iconBmp = BitmapUtil.resizeBitmap(iconBmp,
											267);
								}
							}
							Message msg = mHandler.obtainMessage(0);
							mHandler.sendMessage(msg);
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
					@Override
					public void run() {
						try {
							if (iconBmp == null) {
								iconBmp = ImageUtil.getBitmapFromUrl(url);
								if (iconBmp != null) {
									iconBmp = BitmapUtil.resizeBitmap(iconBmp,
											267);
								}
							}
							// Message 1 selects the timeline share in mHandler; otherwise this
							// branch matches the session share above.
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
	/**
	 * Created when the activity is constructed on the main thread, so handleMessage and the share
	 * request run on the UI thread; what 0 means session and 1 means timeline.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				shareToWeixin(0);
				break;
			case 1:
				shareToWeixin(1);
				break;
			default:
				break;
			}
		};
	};

	private void showPupWindow() {

		// A new popup is built on every tap, and menuWindow keeps the latest one so the share
		// cases can dismiss it.
		menuWindow = new SharePopupWindow(this, clickListener);
		menuWindow.showAtLocation(findViewById(R.id.root),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	ViewGroup navigationBarLayout;
	RelativeLayout rootLayout;
	MyChromeClient chromeClient;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Log.d("uuu", "url==" + url);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Overrides request interception but returns the default result, so loading behaves as for a
	 * plain WebViewClient.
	 */
	public class MyWebviewCient extends WebViewClient {
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {

			return super.shouldInterceptRequest(view, url);
		}
	}

	public class MyChromeClient extends WebChromeClient {
		// 播放网络视频时全屏会被调用的方法
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one full-screen view is allowed; a second request is refused at once through
			// its own callback.
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// Enters full screen by hiding the navigation bar, forcing landscape and putting the
			// video view in the WebView's place; view and callback are kept for onHideCustomView.
			navigationBarLayout.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// 全屏后去掉webview的渲染视图
			rootLayout.removeView(content);
			// 将视频的view显示到视频全屏的框架中
			rootLayout.addView(view);
			myView = view;
			myCallBack = callback;
		}

		// 视频播放退出全屏会被调用的
		@Override
		public void onHideCustomView() {

			// Restores the layout in reverse order only when a custom view is showing, then
			// notifies the callback saved in onShowCustomView.
			if (myView != null) {
				navigationBarLayout.setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				rootLayout.removeView(myView);
				myView = null;
				// 主播放器重新添加到主界面中，并显示
				rootLayout.addView(content);
				myCallBack.onCustomViewHidden();
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.d("ZR", consoleMessage.message() + " at "
					+ consoleMessage.sourceId() + ":"
					+ consoleMessage.lineNumber());
			// Logs page console output with its source and line, then keeps the default handling.
			return super.onConsoleMessage(consoleMessage);
		}
	}

	/**
	 * Non-null only while a video is in full screen; onShowCustomView and onHideCustomView use it
	 * to tell whether that mode is active.
	 */
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;

	/**
	 * flag 0 shares to a chat session and any other value to the timeline; the message is rebuilt
	 * each time so it carries the current shareUrl and title.
	 */
	private void shareToWeixin(int flag) {
		initWXInfos();
		if (flag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession; // 放置到会话，默认到会话
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline; // 分享到朋友圈
		}
		// The current time in milliseconds serves as the request's transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The dialog shown when the thumbnail task started is closed before handing off to WeChat.
		if (progress.isShowing()) {
			progress.dismiss();
		}
		api.sendReq(req);
	}

	DialogProgress progress = null;

	/**
	 * Its only override with a result is getHttpRequestInterface, which pairs it with HttpPutData;
	 * the cache overrides return null.
	 */
	class HttpGetData extends AbsBaseRequestData<String> {
		public HttpGetData(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public HttpGetData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> helper) {
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPutData();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}
	}

	/**
	 * Paired with HttpItemParam, which fetches the item from the notification URI.
	 */
	class HttpItemHelper extends AbsBaseRequestData<String> {
		public HttpItemHelper(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public HttpItemHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> helper) {
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpItemParam();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}
	}

	/**
	 * Paired with HttpOKParam for the like request.
	 */
	class HttpOKHelper extends AbsBaseRequestData<String> {

		public HttpOKHelper(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public HttpOKHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> helper) {
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpOKParam();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}
	}

	/**
	 * Paired with HttpFavParam for the favourite and unfavourite requests.
	 */
	class HttpFavHelper extends AbsBaseRequestData<String> {
		public HttpFavHelper(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public HttpFavHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> helper) {
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpFavParam();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}
	}

	/**
	 * Posts the item id for the HTML body; a returnCode of "0" with a non-empty body shows it and
	 * caches it, and an empty body shows the no-data layout.
	 */
	class HttpPutData implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://content.example/message_web/6/zixun/infoDetailHtmlById.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "学术交流=" + responseData);

			Gson gson = new Gson();
			KnowMess fromJson = gson.fromJson(responseData, KnowMess.class);
			if (fromJson.getReturnCode().equals("0")) {
				String html_data = fromJson.getReturnObj();
				Log.d("uuu", "html_data==" + html_data);
				if (TextUtils.isEmpty(html_data)) {
					bg_knowledge_details_no_datas.setVisibility(View.VISIBLE);
				} else {
					// With a null base URL, relative links in the HTML do not resolve against any
					// server.
					content.loadDataWithBaseURL(null, fromJson.getReturnObj(), "text/html", "UTF-8", null);
					// The body is cached under id and groupid, the same key that executeDB reads,
					// and the item is then marked as read.
					knowledgeDao.insert_content_details(fromJson.getReturnObj(),
							id, groupid);
					knowledgeDao.setReaded(id);
					bg_knowledge_details_no_datas.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			Log.d("uuu", "id学术交流=" + id);
			map.put("id", id);
			return map;
		}
	}

	class HttpItemParam implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://portal.example" + notifyUri;
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			try {
				JSONObject data = new JSONObject(responseData);
				// On success the fetched item replaces the field, is written through the DAO, and
				// then initData follows the same path as an intent-supplied item.
				if (data.getString("returnCode").equals("0")) {
					String returnObj = data.getString("returnObj");
					item = gson.fromJson(returnObj, NewsEntity.KnowlogeItemItem.class);
					List<NewsEntity.KnowlogeItemItem> list = new ArrayList<NewsEntity.KnowlogeItemItem>();
					list.add(item);
					knowledgeDao.updateByCreateAndUpdateTime(list);
					initData();
				}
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
			map.put("device", "");
			return map;
		}
	}

	class HttpOKParam implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://content.example/message_web/6/zixun/user/favour.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				// On success the stored like count is raised by one, for example "4" becomes "5",
				// before the icon switches to liked.
				if (jsonObject.getString("returnCode").equals("0")) {
					knowledgeDao.setOkAlready(id);
					String okCount = knowledgeDao.getOKCount(id);
					int okCountINT = Integer.parseInt(okCount);
					okCountINT++;
					knowledgeDao
							.setOkCount(id, okCountINT + "");
					showToast("点赞成功!");
					isOked = true;
					switchOKState();
				} else {
					// Otherwise the server's returnMsg is shown, and isOked stays false so the
					// user can try again.
					showToast(jsonObject.getString("returnMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			showToast(requestErrorMsg + "");
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			return map;
		}
	}

	/**
	 * isOked comes from the DAO's like flag and after a confirmed like; isCollected comes from the
	 * local collect table and flips only after a confirmed favourite request.
	 */
	boolean isCollected = false, isOked = false;

	class HttpFavParam implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			Log.d("uuu", "isCollected===" + isCollected);
			String collectName = "";
			if (!isCollected) {
				collectName = "/user/collect.json";
				Log.d("uuu", "收藏Name===" + collectName);
			} else {
				collectName = "/user/cancelcollect.json";
				Log.d("uuu", "收藏Name==" + collectName);
			}
			return "https://content.example/message_web/6/zixun" + collectName;
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "responseData===" + responseData);
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				if (jsonObject.getString("returnCode").equals("0")) {
					// The server confirmed the change, so collectDao is updated to match and the
					// flag flips, which keeps the next bulidUrl pointing at the opposite endpoint.
					if (isCollected) {
						collectDao.delete(id);
						isCollected = false;
						showToast("取消收藏成功!");
					} else {
						collectDao.insert(id, 1);
						isCollected = true;
						showToast("收藏成功!");
					}
					switchFavState();
				} else {
					Log.d("uuu", "===" + jsonObject.getString("returnMsg"));
					showToast(jsonObject.getString("returnMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			showToast(requestErrorMsg + "");
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			// The favourite endpoints also receive the user token from AppConstants next to the
			// item id.
			map.put("token", AppConstants.getToken(DetailsActivity.this));
			map.put("id", id);
			return map;
		}
	}

	@Override
	protected void onPause() {
		content.reload();
		super.onPause();
	}

}
