/*
 * Shows one news article in a WebView and lets the user like it, bookmark it, comment on it and
 * share it through the WeChat SDK. The article arrives either as a serialized item in the
 * launching intent or, from a notification, as a path whose item is fetched first; both routes end
 * in initData, which restores like and bookmark state from local tables and then loads the page
 * body. loadData reads the cached HTML and asks the network only when the cache is empty, storing
 * the reply for next time. Each server call is an AbsBaseRequestData helper paired with a
 * HttpPostRequestInterface that builds the URL and parameters and handles the reply. The handlers
 * share the activity's id, item and flag fields.
 */
package com.mimedex.yst.yjzx;

import android.app.Dialog;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsBaseActivity;
import com.mimedex.yst.bean.KnowMess;
import com.mimedex.yst.util.ThreadPoolManager;
import com.mimedex.yst.util.ToastUtils;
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

public class DetailsActivity extends AbsBaseActivity implements OnClickListener {
	/**
	 * Type code passed to collectDao.insert when a bookmark succeeds on the server.
	 */
	private static final int TYPE_NEWS = 1;
	/** 登录返回的标识码 */
	protected static final int REQUESTCODE_LOGIN = 10;
	KnowMess fromJson;
	private View myView = null;
	/**
	 * Set together while a page's full-screen view is shown; a non-null myView is how
	 * MyChromeClient knows one is already active.
	 */
	private CustomViewCallback myCallBack = null;
	private HttpGetData getData;
	private WXMediaMessage msg;
	private SharePopupWindow menuWindow;
	private IWXAPI api;
	private SendMessageToWX.Req req;
	private ThreadPoolManager threadPoolManager;
	DialogProgress progress = null;
	/**
	 * Thumbnail for shared messages, kept across shares; loaded from the picture URL on a worker
	 * thread, with share_icon as the fallback in initWXInfos.
	 */
	private Bitmap iconBmp;
	private String url;
	ViewGroup navigationBarLayout;
	RelativeLayout rootLayout;
	private WebView content;
	private Intent it;
	private String groupid;
	private String id;
	/**
	 * Current article; initData, initWXInfos and the comment and collect handlers all read it, so
	 * it must be set before any of them run.
	 */
	private NewsEntity.KnowlogeItemItem item;
	/**
	 * Same-package DAO that caches article HTML and holds the like state and count; distinct from
	 * knowledgeDao_Collect, which is a different class with the same simple name.
	 */
	private DBKnowledgeDao knowledgeDao;
	MyChromeClient chromeClient;
	private LinearLayout bg_knowledge_details_no_datas;
	ImageView iv_ok,iv_collect,iv_share;
	LinearLayout ll_tab_collect,ll_tab_share;
	/**
	 * Local mirrors of the like and bookmark state; isCollected also picks the collect or cancel
	 * endpoint in HttpFavParam.
	 */
	boolean isCollected = false,isOked=false;
	DBKnowledgeCollectDao collectDao;
	/**
	 * Template whose %s is replaced by the article id in initData, e.g. id "123" gives
	 * .../detail/123.htm.
	 */
	private String shareUrl = "http://info.example/message_web/2/zixun/detail/%s.htm";
	/**
	 * Like flag as read from the DB, where "1" means already liked.
	 */
	private String okState = "0";
	/**
	 * Server-relative path taken from the notification intent; HttpItemParam appends it to the app
	 * host.
	 */
	String notifyUri = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.news_detail_yjsy);
		setNavigationBarTitleText("资讯详情");
		setNavigationBarBack(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The DAOs and views must exist before initData runs, since it queries the DAOs and sets
		// the like and bookmark icons.
		progress = new DialogProgress(DetailsActivity.this);
		collectDao = new DBKnowledgeCollectDao(this);
		knowledgeDao = new DBKnowledgeDao(this);
		knowledgeDao_Collect = new com.mimedex.yst.db.dao.DBKnowledgeDao(this);
		regToWx();
		initView();

		it = getIntent();
		item = (NewsEntity.KnowlogeItemItem) it.getSerializableExtra("item");
		// No serialized item means the activity was started from a notification, so the item has
		// to be fetched before anything is shown.
		if (item == null) {
			Log.d("aaa", "yjsy=executePushMessage()");
			executePushMessage();
		} else {
			Log.d("aaa", "yjsy=initData()");
			initData();
		}
	}

	private void executePushMessage() {
		// Nothing is requested when the path is missing or would point off the app host.
		notifyUri = it.getStringExtra("NOTIFICATION_URI");
		if (!isOnAppHost(notifyUri)) {
			return;
		}
		HttpItemHelper itemHelper = new HttpItemHelper(this, false, false);
		itemHelper.excute();
	}

	private boolean isOnAppHost(String path) {
		if (path == null) {
			return false;
		}
		Uri base = Uri.parse("http://app.example");
		Uri target = Uri.parse("http://app.example" + path);
		return TextUtils.equals(base.getEncodedAuthority(),
				target.getEncodedAuthority());
	}

	/**
	 * Shared entry point for both launch routes; HttpItemParam calls it again after the item is
	 * fetched from the server.
	 */
	private void initData() {
		id = item.getId();
		// the home tab's rows carry no groupId: a null would fail the cache query's binding
		groupid = String.valueOf(item.getGroupId());
		url = item.getPictureUrl();
		// Overwrites the template in place with the formatted URL.
		shareUrl = String.format(shareUrl, id);
		initCollect();
		// Like state lives in the same table as the cached HTML; the flag is then reflected in the
		// icon.
		okState = knowledgeDao.getOkState(id);
		if (okState.equals("1")) {
			isOked = true;
		} else {
			isOked = false;
		}
		switchOKState();
		loadData();
	}

	com.mimedex.yst.db.dao.DBKnowledgeDao knowledgeDao_Collect;

	/** 初始化收藏 */
	public void initCollect() {
		if (!knowledgeDao_Collect.tabIsExist("table_collect")) {
			SQLiteDatabase db = openOrCreateDatabase("yst.db",
					MODE_PRIVATE, null);
			// Columns for a full article copy, so bookmarked items can be listed without the
			// network.
			String create_table = "create table if not exists "
					+ "table_collect"
					+ "(_id Integer primary key autoincrement,"
					+ "id" + " varchar(15)," + "publishedTime"
					+ " varchar(20)," + "zstitle" + " varchar(30),"
					+ "zstitle2" + " varchar(100)," + "pictureUrl"
					+ " varchar(200)," + "createTime" + " varchar(20),"
					+ "updateTime" + " varchar(20)," + "contentfile"
					+ " varchar(200)," + "content_details" + " text)";
			db.execSQL(create_table);
		}
		boolean isCollect = knowledgeDao_Collect.SearchIsCollect(id);
		if (isCollect == false) {
			isCollected = false;
		} else {
			isCollected = true;
		}
		switchFavState();
	}

	private void loadData() {
		// An empty or missing cached body sends the request to the server; HttpPutData stores the
		// reply in the cache, so the next open reads it locally.
		if (TextUtils.isEmpty(executeDB(id, groupid))) {
			executeNET();
		} else {
			// Cached HTML is loaded with no base URL, and the article is marked read as soon as it
			// is shown.
			content.loadDataWithBaseURL(null, executeDB(id, groupid), "text/html", "UTF-8", null);
			knowledgeDao.setReaded(id);
		}
	}

	private void regToWx() {
		// IWXAPI 是第三方app和微信通信的openapi接口
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// 将该app注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Builds the share message: a webpage object pointing at shareUrl with the item's two titles.
	 * Runs on the main thread from shareToWeixin, after the worker has tried to load iconBmp.
	 */
	private void initWXInfos() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = "示例应用";
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象，填写标题、描述
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		msg = new WXMediaMessage();
		msg.mediaObject = webpage;

		// The picture download can fail and leave iconBmp null, so the bundled icon is used
		// instead.
		if (iconBmp == null) {
			iconBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_icon);
		}
		msg.setThumbImage(iconBmp);
		msg.title = item.getTitle();
		msg.description = item.getTitle2();

		// 构造一个Req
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
	 * Returns the cached HTML for this id and group, turning an empty string into null.
	 */
	private String executeDB(String id, String groupid) {
		String get_content_details = knowledgeDao.get_content_details(id,
				groupid);
		if (TextUtils.isEmpty(get_content_details)) {
			get_content_details = null;
			return get_content_details;
		} else {
			return get_content_details;
		}

	}

	private void executeNET() {
		getData = new HttpGetData(this, false, false);
		getData.excute();
	}
	
	/**
	 * Both wrappers use the two-argument helper constructor; only the network fetch and the push
	 * item fetch also pass the progress flag.
	 */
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
		// Dismisses the fetch dialog only if a network fetch was ever started; clearCache(true)
		// also removes the WebView's disk cache files.
		super.onDestroy();
		if (getData != null) {
			getData.dissMissDialog();
		}
		content.clearCache(true);
		
	}

	public void initView() {
		// 对评论框进行处理，变为不可编辑的Edtext,点击事件跳转对话框
		final EditText pinglunedt = (EditText) findViewById(R.id.pinglunedt);
		pinglunedt.setKeyListener(null);
		pinglunedt.setOnClickListener(this);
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
		
		ll_tab_collect = (LinearLayout) findViewById(R.id.ll_tab_collect);
		ll_tab_collect.setOnClickListener(clickListener);
		ll_tab_share = (LinearLayout) findViewById(R.id.ll_tab_share);
		ll_tab_share.setOnClickListener(clickListener);
		
		// Downloads are handed to another app by MyWebViewDownLoadListener.
		content.setDownloadListener(new MyWebViewDownLoadListener()); // 下载监听
		content.getSettings().setJavaScriptEnabled(true);
		content.setWebViewClient(new MyWebviewCient());
		chromeClient = new MyChromeClient();
		content.setWebChromeClient(chromeClient);
		// The WebView never uses its own HTTP cache; article HTML comes from the DB cache or a
		// fresh request instead.
		content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		content.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		content.setHorizontalScrollBarEnabled(false);
		content.setVerticalScrollBarEnabled(false);
		// Appends a marker to the default user agent so pages can tell they run inside the app.
		String USER_AGENT_STRING = content.getSettings().getUserAgentString()
				+ " Rong/2.0";
		content.getSettings().setUserAgentString(USER_AGENT_STRING);
		content.getSettings().setSupportZoom(false);
	}

	private void showPupWindow() {
		// The popup gets the same clickListener, so its ll_weixin and ll_weixin_friends buttons
		// are handled in the switch below.
		menuWindow = new SharePopupWindow(this, clickListener);
			menuWindow.showAtLocation(DetailsActivity.this.findViewById(R.id.root),
			Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Handles the bottom bar and the share popup. The share cases do the picture download on a
	 * pool thread and then post to mHandler, so that building and sending the message happens on
	 * the main thread.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_share:
			case R.id.ll_tab_share:
				showPupWindow();
				break;
			case R.id.iv_ok:
				// A like is only sent when not yet liked, so a second tap shows a toast and makes
				// no request.
				if (!isOked) {
					executeOkNET();
				} else {
					showToast("您已点赞，请勿重复点赞");
				}
				break;
			case R.id.ll_tab_collect:
			case R.id.iv_collect:
				// The local bookmark table is changed first. The server call then picks collect or
				// cancel from isCollected, which still holds the old state, and flips the flag
				// only on returnCode "0".
				if(isCollected){
					knowledgeDao_Collect.deleteCollect(id);
				}else{
					knowledgeDao_Collect.insertCollectDateIn(item);
				}
				executeCollectNET();
				break;
			// Share to a single chat: popup closed and progress shown at once, and message 0 tells
			// mHandler which scene to use.
			case R.id.ll_weixin:
				menuWindow.dismiss();
				threadPoolManager = ThreadPoolManager.getInstance();
				progress.show();
				threadPoolManager.addTask(new Runnable() {
					@Override
					public void run() {
						try {
							Log.d("uuu", "url="+url);
							if (iconBmp == null) {
								// Downloaded once, then resized to 267 by BitmapUtil; later shares
								// reuse the cached bitmap.
								iconBmp = ImageUtil.getBitmapFromUrl(url);
								if (iconBmp != null)
									iconBmp = BitmapUtil.resizeBitmap(iconBmp,
											267);
							}
							Message msg = mHandler.obtainMessage(0);
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				break;
			// Same as above but posts message 1, which selects the timeline scene.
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
								if (iconBmp != null)
									iconBmp = BitmapUtil.resizeBitmap(iconBmp,
											267);

							}
							Message msg = mHandler.obtainMessage(1);
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				break;
			}
		}
	};

	/**
	 * Receives the worker's post on the main thread: what 0 shares to a session and what 1 to the
	 * timeline.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				shareToWeixin(0);
				break;
			case 1:
				shareToWeixin(1);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the message, sets the scene (0 is a chat session, anything else the timeline) and
	 * uses the current time in milliseconds as the transaction id. The progress dialog from the
	 * click is dismissed before the request is sent.
	 */
	private void shareToWeixin(int wx) {
		initWXInfos();
		if (wx == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		if (progress.isShowing()) {
			progress.dismiss();
		}
		api.sendReq(req);
	}

	@Override
	protected void onPause() {
		content.reload();
		super.onPause();
	}

	/**
	 * Full-screen video support: the WebView is swapped out of rootLayout for the page's custom
	 * view, with the navigation bar hidden and the screen held in landscape.
	 */
	public class MyChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// if a view already exists then immediately
			// terminate the new one
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// 隐藏导航栏
			navigationBarLayout.setVisibility(View.GONE);
			// 强制屏幕横向
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			rootLayout.removeView(content);
			rootLayout.addView(view);
			myView = view;
			myCallBack = callback;
		}

		@Override
		public void onHideCustomView() {
			// Restores the navigation bar, portrait orientation and the WebView, then tells the
			// page the custom view is gone.
			if (myView == null)
				return;
			navigationBarLayout.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			rootLayout.removeView(myView);
			myView = null;
			rootLayout.addView(content);
			myCallBack.onCustomViewHidden();
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.d("ZR",
					consoleMessage.message() + " at "
							+ consoleMessage.sourceId() + ":"
							+ consoleMessage.lineNumber());
			return super.onConsoleMessage(consoleMessage);
		}
	}

	public class MyWebviewCient extends WebViewClient {

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}

	/**
	 * Any download link in the page is opened with ACTION_VIEW, leaving it to whatever app handles
	 * that URL.
	 */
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pinglunedt:
			showApplyDialg();
			break;
		}

	}

	EditText contentText;
	Dialog dial;
	String contPLStr;
	TextView wordSize;
	/**
	 * Maximum comment length; also the starting value of the remaining-characters counter.
	 */
	int nextNum = 60;

	// 弹出评论框
	public void showApplyDialg() {
		View vi = View.inflate(this, R.layout.qa_reply, null);
		dial = new Dialog(this);
		dial.setCanceledOnTouchOutside(false);
		dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dial.setContentView(vi);
		dial.show();
		TextView title = (TextView) vi.findViewById(R.id.labletext);
		title.setText("评论");
		contentText = (EditText) vi.findViewById(R.id.dectext);
		contentText.setHint("谢谢您的精彩评论...");
		wordSize = (TextView) vi.findViewById(R.id.wordsize);
		wordSize.setText(nextNum + "");

		contentText.addTextChangedListener(new contentLimitTextWatcher());

		Button okBtn = (Button) vi.findViewById(R.id.apply_ok);
		Button cancelBtn = (Button) vi.findViewById(R.id.apply_cancel);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stored in a field because HttpPostHeaderFileDataApi.getPostParamMap reads it
				// when the request is built.
				contPLStr = contentText.getText().toString().trim();
				if (contPLStr.equals("")) {
					ToastUtils.showToast(DetailsActivity.this, "回复内容为空！");
				} else {
					HttpPingLunload api;
					api = new HttpPingLunload(DetailsActivity.this,
							false);
					api.excute();
					dial.dismiss();
				}

			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dial.dismiss();
			}
		});
	}

	// 添加评论接口
	class HttpPingLunload extends AbsBaseRequestData<String> {
		public HttpPingLunload(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostHeaderFileDataApi();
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
		public void requestDataFromNet(Map<String, String> params,
				AbsUIResquestHandler<String> absUIResquestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	class HttpPostHeaderFileDataApi implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			// The token goes both in the query string and in the POST body built below.
			return "http://info.example/message_web/2/zixun/addInfoComment.json?token="
					+ AppConstants.getToken(DetailsActivity.this);
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "responseData=" + responseData);
			try {
				JSONObject jsobj = new JSONObject(responseData);
				// On returnCode "0" the activity finishes and restarts with its own intent, which
				// reloads the page together with the new comment.
				if (jsobj.getString("returnCode").equals("0")) {
					ToastUtils.showToast(DetailsActivity.this, "评论成功");
					Intent intent = getIntent();
					DetailsActivity.this.finish();
					startActivity(intent);
				} else {
					ToastUtils.showToast(DetailsActivity.this,
							jsobj.getString("returnMsg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(DetailsActivity.this, "提交失败，稍后重试！");
		}

		@Override
		public Map<String, String> getPostParamMap() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(DetailsActivity.this));
			map.put("infoId", item.getId());
			map.put("commentContent", contPLStr);
			map.put("userId", AppConstants.getUserIdNum(DetailsActivity.this));
			map.put("userType", "2");
			map.put("userName", AppConstants.getPatientName(DetailsActivity.this));
			map.put("userPhoto", AppConstants.getPatientPhotoUrl(DetailsActivity.this));
			return map;
		}
	}

	/**
	 * Fetches the article HTML by id. A non-empty body is shown, cached under id and group, and
	 * marked read; an empty one shows the no-data layout.
	 */
	class HttpPutData implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://info.example/message_web/2/zixun/infoDetailHtmlById.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "业界视野=" + responseData);
			Gson gson = new Gson();
			fromJson = gson.fromJson(responseData, KnowMess.class);
			// Any other return code leaves the page blank and the no-data layout unchanged.
			if (fromJson.getReturnCode().equals("0")) {

				String html_data = fromJson.getReturnObj();
				Log.d("uuu", "html_data==" + html_data);
				if (TextUtils.isEmpty(html_data)) {
					bg_knowledge_details_no_datas.setVisibility(View.VISIBLE);
				} else {
					content.loadDataWithBaseURL(null, fromJson.getReturnObj(),
							"text/html", "UTF-8", null);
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

			Log.d("uuu", "id业界视野=" + id);
			map.put("id", id);
			return map;
		}
	}

	/**
	 * Notification route: posts to the app host plus notifyUri. On success it parses returnObj
	 * into item, updates the item's row through knowledgeDao, then runs initData as if the item
	 * had come with the intent.
	 */
	class HttpItemParam implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://app.example" + notifyUri;

		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			try {
				JSONObject data = new JSONObject(responseData);
				if (data.getString("returnCode").equals("0")) {
					String returnObj = data.getString("returnObj");
					item = gson.fromJson(returnObj,
							NewsEntity.KnowlogeItemItem.class);

					// The DAO update takes a list, so the single item is wrapped.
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

	/**
	 * Request helper for the notification item fetch; two constructors, with or without the
	 * progress flag.
	 */
	class HttpItemHelper extends AbsBaseRequestData<String> {
		public HttpItemHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);

		}

		public HttpItemHelper(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpItemParam();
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
		public void requestDataFromNet(Map<String, String> params,
				AbsUIResquestHandler<String> absUIResquestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

	/**
	 * Request helper for the article HTML fetch, using HttpPutData.
	 */
	class HttpGetData extends AbsBaseRequestData<String> {
		public HttpGetData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpGetData(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPutData();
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
		public void requestDataFromNet(Map<String, String> params,
				AbsUIResquestHandler<String> absUIResquestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

	/** 点赞网络请求 */
	class HttpOKHelper extends AbsBaseRequestData<String> {

		public HttpOKHelper(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

        public HttpOKHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// Supplies the like request; its other hooks return null.
			return new HttpOKParam();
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
		public void requestDataFromNet(Map<String, String> params,
				AbsUIResquestHandler<String> absUIResquestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	/** 点赞参数 */
	class HttpOKParam implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {

			return "http://info.example/message_web/2/zixun/user/favour.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				// After a confirmed like, the local count is read, incremented and stored back,
				// e.g. "3" becomes "4"; a non-numeric count would throw NumberFormatException,
				// which the JSONException catch does not handle.
				if (jsonObject.getString("returnCode").equals("0")) {
					knowledgeDao.setOkAlready(id);
					String okCount2 = knowledgeDao.getOKCount(id);
					int okCount3 = Integer.parseInt(okCount2);
					knowledgeDao.setOkCount(id, ++okCount3 + "");
					
					showToast("点赞成功!");
					isOked = true;
					switchOKState();
				} else {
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
	
	/** 收藏网络请求 */
	class HttpFavHelper extends AbsBaseRequestData<String> {

		public HttpFavHelper(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

        public HttpFavHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// Supplies the collect or cancel request chosen in HttpFavParam.
			return new HttpFavParam();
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
		public void requestDataFromNet(Map<String, String> params,
				AbsUIResquestHandler<String> absUIResquestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	/** 收藏参数 */
	class HttpFavParam implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			String Name = null;
			Log.d("uuu", "isCollected==="+isCollected);
			// isCollected still holds the state before the tap, so a non-bookmarked item calls
			// collect and a bookmarked one calls cancelcollect.
			if (isCollected == false) {
				Name = "https://info.example/message_web/2/zixun/user/collect.json";
				Log.d("uuu", "收藏Name===/user/collect.json");
			} else {
				Name = "https://info.example/message_web/2/zixun/user/cancelcollect.json";
				Log.d("uuu", "收藏Name==/user/cancelcollect.json");
			}
			
			return Name;
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "responseData==="+responseData);
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				if (jsonObject.getString("returnCode").equals("0")) {
					// The flag is flipped only after the server agrees, and collectDao is updated
					// to match.
					if (isCollected == true) {
						collectDao.delete(id);
						isCollected = false;
						showToast("取消收藏成功!");
					} else {
						collectDao.insert(id, TYPE_NEWS);
						isCollected = true;
						showToast("收藏成功!");
					}
					switchFavState();
				} else {
					Log.d("uuu", "==="+jsonObject.getString("returnMsg"));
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
			map.put("token", AppConstants.getToken(DetailsActivity.this));
			map.put("id", id);
			return map;
		}
	}


	/**
	 * Caps the comment at nextNum characters and shows how many are left. With 60, typing 65
	 * characters deletes characters 60 to 64 and shows 0; with 45 characters it shows 15.
	 */
	public class contentLimitTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > nextNum) {
				s.delete(nextNum, s.length());
				wordSize.setText("0");
			} else {
				wordSize.setText((nextNum - s.length()) + "");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
}
