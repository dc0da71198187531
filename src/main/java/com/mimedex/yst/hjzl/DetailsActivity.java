/*
 * Shows one news article in a WebView, opened either with a list item passed in the intent or with
 * a notification URI whose item is fetched first. initData must run before anything else touches
 * the article: it copies id and groupid from item, sets the like and collect icons from the local
 * DAOs, then loads HTML from the database or, failing that, from the server. The like and collect
 * buttons send POST requests. Each response handler updates the DAO, the isOked or isCollected
 * flag and the icon together. Sharing loads a thumbnail on a worker thread, then hands off to
 * mHandler so the WX request is built and sent on the main thread.
 */
package com.mimedex.yst.hjzl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

/**
 * Each network call pairs two inner classes: an AbsBaseRequestData helper started with excute(),
 * whose getHttpRequestInterface returns a HttpPostRequestInterface that supplies the URL and POST
 * map and handles the response. The helpers' other overrides return null or do nothing.
 */
public class DetailsActivity extends AbsBaseActivity {
	
	protected static final int REQUESTCODE_LOGIN = 10;

	/**
	 * A non-null getDataById result for the current id is what marks the article as collected;
	 * HttpFavParam inserts or deletes rows to keep this in step with the server.
	 */
	DBKnowledgeCollectDao collectDao;
	/**
	 * Holds the cached HTML, read flag, like state and like count for each article id.
	 */
	private DBKnowledgeDao knowledgeDao;

	ViewGroup navigationBarLayout;
	private WebView content;
	/**
	 * Shown only when the server returns empty HTML for the article, and hidden again after a
	 * successful load.
	 */
	private LinearLayout bg_knowledge_details_no_datas;

	// 分享相关
	private SendMessageToWX.Req req;
	private WXMediaMessage msg;
	private IWXAPI api;
	/**
	 * Share thumbnail, reused by later shares once set; filled from the picture URL on a worker
	 * thread or, failing that, from the share_icon resource.
	 */
	private Bitmap iconBmp;
	private ThreadPoolManager threadPoolManager;
	private SharePopupWindow menuWindow;
	/**
	 * Kept as a field so onDestroy can dismiss its dialog.
	 */
	private HttpGetData getData;

	private Intent it;

	// 获取传过来的数据
	private NewsEntity.KnowlogeItemItem item;

	ImageView iv_collect;
	ImageView iv_ok;
	/**
	 * These flags mirror the stored state: initData sets them, and they flip only after the server
	 * reports success.
	 */
	boolean isCollected = false;
	boolean isOked = false;
	private String url;
	/**
	 * Format template: initData replaces %s with the article id, e.g. id "123" gives
	 * ".../detail/123.htm".
	 */
	private String shareUrl = "http://zixun.example/message_web/3/zixun/detail/%s.htm";
	/**
	 * The content, like and collect requests all send this value as their "id" parameter.
	 */
	private String id;
	private String groupid;
	/**
	 * "1" means the article is already liked; any other value counts as not liked.
	 */
	private String okState = "0";
	
	ImageView iv_share;

	LinearLayout ll_tab_collect;
	LinearLayout ll_tab_ok;
	LinearLayout ll_tab_share;

	/**
	 * Shown while the share thumbnail loads and dismissed in shareToWeixin.
	 */
	DialogProgress progress = null;

	/**
	 * 资讯类型 
	 * TYPE_NEWS 资讯
	 * 
	 */
	private static final int TYPE_NEWS = 1;
	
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
		progress = new DialogProgress(this);
		collectDao = new DBKnowledgeCollectDao(this) ;
		
		knowledgeDao = new DBKnowledgeDao(this);
		
		// Must come before any share so that api is set when shareToWeixin calls sendReq.
		regToWx();
		
		// Views must exist before initData, because switchFavState and switchOKState set their
		// images.
		initView();

		it = getIntent();
		item = (NewsEntity.KnowlogeItemItem)it.getSerializableExtra("item");
		// No serialized item means the activity was opened from a notification; HttpItemParam then
		// fetches the item and calls initData itself.
		if(item == null) {
			//推送
			executePushMessage();
		} else {
			//列表item
			initData();
		}
	}

	/**
	 * Path appended to the fixed host, both in isOnItemHost and in HttpItemParam.bulidUrl.
	 */
	String notifyUri = null;
	private void executePushMessage() {
		notifyUri = it.getStringExtra("NOTIFICATION_URI");
		// If the URI fails the host check, nothing is requested: the page stays empty and item
		// stays null, so shareToWeixin does nothing.
		if(!isOnItemHost(notifyUri)) {
			return;
		}
		HttpItemHelper itemHelper = new HttpItemHelper(this, false, false) ;
		itemHelper.excute();
	}

	private boolean isOnItemHost(String uri) {
		// Prefixes the base URL and compares the parsed host. "/news/5" gives host yst.example and
		// passes. "@other.example/x" parses with host other.example and fails. A null uri becomes
		// "...examplenull" and fails.
		String host = Uri.parse("http://yst.example" + uri).getHost();
		return "yst.example".equalsIgnoreCase(host);
	}

	/**
	 * Requires a non-null item, supplied by the intent or by HttpItemParam.
	 */
	private void initData() {
		id = item.getId() ;
		groupid = item.getGroupId() ;
		url = item.getPictureUrl() ;

		// After formatting, the field holds a full URL, which initWXInfos puts in the webpage
		// object.
		shareUrl = String.format(shareUrl, id);

		// This local shadows the field; only whether a row exists matters here.
		NewsEntity.KnowlogeItemItem item = collectDao.getDataById(id) ; 
		if(item == null) {
			isCollected = false ;
		} else {
			isCollected = true ;
		}


		switchFavState();

		okState = knowledgeDao.getOkState(id);
		// Only the exact string "1" marks the article as liked.
		if(okState.equals("1")){
			isOked = true ;
		} else {
			isOked = false ;
		}
		switchOKState();

		loadData();
	}

	private void loadData() {
		// executeDB turns an empty cache into null. A miss fetches over the network; a hit renders
		// the stored HTML with no base URL and marks the article read.
		if(TextUtils.isEmpty(executeDB(id, groupid))) {
			executeNET();
		} else {
			content.loadDataWithBaseURL(null, executeDB(id, groupid), "text/html", "UTF-8", null);
			knowledgeDao.setReaded(id);
		}
	}

	private void regToWx(){
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		// Registers with the same app id passed to createWXAPI.
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}

	/**
	 * Builds the message around a webpage object pointing at shareUrl, titled from item;
	 * shareToWeixin checks that item is non-null before calling this.
	 */
	private void initWXInfos() {// 初始化微信信息
		WXTextObject textObj = new WXTextObject();
		textObj.text = "示例应用";
		
		WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
		
		msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		// Fallback when the worker thread could not download the article picture.
		if(iconBmp == null) {
			iconBmp = BitmapFactory.decodeResource(getResources(),R.drawable.share_icon);
		}
		msg.setThumbImage(iconBmp);
		msg.title = item.getTitle() ;
		msg.description = item.getTitle2() ;
		// Fresh request object; shareToWeixin fills in its scene, transaction and message.
		req = new SendMessageToWX.Req();//声明请求对象
	}

	private void switchFavState() {
		if(isCollected){
			iv_collect.setImageResource(R.drawable.icon_collect_select);
		} else {
			iv_collect.setImageResource(R.drawable.icon_collect_normal) ;
		}
	}

	private void switchOKState() {
		if(isOked){
			iv_ok.setImageResource(R.drawable.icon_ok_selected);
		} else {
			iv_ok.setImageResource(R.drawable.icon_ok_normal) ;
		}
	}

	/**
	 * Normalises an empty stored string to null, so callers see one "no content" value.
	 */
	private String executeDB(String id, String groupId) {
		String content = knowledgeDao.get_content_details(id, groupId);
		if(TextUtils.isEmpty(content)) {
			content = null ;
		}
		return content;
	}

	private void executeNET() {
		getData = new HttpGetData(this,false, false);
		getData.excute();
	}

	private void executeOkNET() {
		HttpOKHelper okHelper = new HttpOKHelper(this, false) ;
		okHelper.excute();
	}

	private void executeCollectNET() {
		HttpFavHelper okHelper = new HttpFavHelper(this, false) ;
		okHelper.excute(); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// getData exists only if a network fetch of the content was started.
		if(getData != null){
			getData.dissMissDialog() ;
		}
	}

	public void initView(){
		navigationBarLayout = (ViewGroup)findViewById(R.id.common_basemain_navigationbar_layout);

		content = (WebView)this.findViewById(R.id.konwloge_mess_content);
		bg_knowledge_details_no_datas = (LinearLayout)findViewById(R.id.ll_no_data);

		// 点赞、收藏、分享
		iv_ok = (ImageView)findViewById(R.id.iv_ok);
		iv_ok.setOnClickListener(clickListener);
		iv_collect = (ImageView)findViewById(R.id.iv_collect);
		iv_collect.setOnClickListener(clickListener) ;
		
		iv_share = (ImageView)findViewById(R.id.iv_share);
		iv_share.setOnClickListener(clickListener);
		
		ll_tab_ok = (LinearLayout)findViewById(R.id.ll_tab_ok);
		ll_tab_ok.setOnClickListener(clickListener);
		
		ll_tab_collect = (LinearLayout)findViewById(R.id.ll_tab_collect);
		ll_tab_collect.setOnClickListener(clickListener);
		
		ll_tab_share = (LinearLayout)findViewById(R.id.ll_tab_share);
		ll_tab_share.setOnClickListener(clickListener);
	}

	private void showPupWindow() {
		// 实例化分享弹窗
		menuWindow = new SharePopupWindow(this, clickListener);

		// 显示窗口
		menuWindow.showAtLocation(findViewById(R.id.root),
		Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
	
	/**
	 * Shared by the bottom tab bar and SharePopupWindow, which receives this same listener, so one
	 * switch handles both button sets.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_share:
			case R.id.ll_tab_share:
				showPupWindow();
				break;
				
			case R.id.iv_ok:
			case R.id.ll_tab_ok:
				// Likes can only be added; once isOked is true, a tap just shows a toast.
				if(!isOked) {
					executeOkNET();
				} else {
					showToast("您已点赞，请勿重复点赞");
				}
				break;
				
			case R.id.iv_collect:
			case R.id.ll_tab_collect:
				// Toggles: HttpFavParam picks the collect or cancel endpoint from the current
				// isCollected value.
				executeCollectNET();
				break;
				
			case R.id.ll_weixin:// 分享至微信好友
				// Dismisses the popup and shows progress, then downloads the thumbnail off the
				// main thread. Message 0 makes mHandler call shareToWeixin(0) on the main thread.
				menuWindow.dismiss();
				threadPoolManager = ThreadPoolManager.getInstance();
				progress.show();
				threadPoolManager.addTask(new Runnable() {
					@Override
					public void run() {
						try {
							if(iconBmp == null) {
								// A null download leaves iconBmp null; initWXInfos then falls back
								// to the bundled icon.
								iconBmp = ImageUtil.getBitmapFromUrl(url);
								if(iconBmp != null) {
									// Scaled with BitmapUtil.resizeBitmap using 267 before it is
									// set as the thumbnail.
									iconBmp = BitmapUtil.resizeBitmap(iconBmp, 267);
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
			// Same flow as the friend share, but posts message 1 to choose the timeline scene.
			case R.id.ll_weixin_friends:// 分享至微信朋友圈
				menuWindow.dismiss();
				progress.show();
				threadPoolManager = ThreadPoolManager.getInstance();
				threadPoolManager.addTask(new Runnable() {
					@Override
					public void run() {
						try {
							if(iconBmp == null) {
								iconBmp = ImageUtil.getBitmapFromUrl(url);
								if(iconBmp != null) {
									iconBmp = BitmapUtil.resizeBitmap(iconBmp, 267);
								}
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
	 * Created on the main thread, so handleMessage runs there. what 0 shares to a chat session, 1
	 * to the timeline, and any other value is ignored.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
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

	private void shareToWeixin(int type) {
		// Without an item there is nothing to share, so only the progress dialog is closed.
		if(item == null) {
			if(progress.isShowing()) {
				progress.dismiss();
			}
			return;
		}
		initWXInfos();
		if (type == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		// Tags each request with the current time in milliseconds.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		if(progress.isShowing()) {
			progress.dismiss();
		}
		api.sendReq(req);
	}
	
	/**
	 * Fetches the article for the notification flow, then runs the normal initData path.
	 */
	class HttpItemParam implements HttpPostRequestInterface{
		@Override
		public String bulidUrl() {
			return "http://yst.example" + notifyUri;
		}
		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			try {
				JSONObject data = null ;
				data = new JSONObject(responseData);
				final String returnCode = data.getString("returnCode");
				// Any code other than "0" leaves item null and the page empty.
				if(returnCode.equals("0")){
					String returnObj = data.getString("returnObj") ;
					item = gson.fromJson(returnObj, NewsEntity.KnowlogeItemItem.class);
					List<NewsEntity.KnowlogeItemItem> list = new ArrayList<NewsEntity.KnowlogeItemItem>() ;
					list.add(item) ;
					// The item is saved to the database before initData reads its like state and
					// cached content.
					knowledgeDao.updateByCreateAndUpdateTime(list) ;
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
			Map<String,String> map = new HashMap<String, String>();
			// The device parameter is sent empty.
			map.put("device", "") ;
			return map;
		}
	}

	class HttpItemHelper extends AbsBaseRequestData<String>{
		public HttpItemHelper(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}
		public HttpItemHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}
		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpItemParam();
		}
		@Override
		public void requestDataFromNet(
				Map<String, String> requestDateParams,
				AbsUIResquestHandler<String> handle) {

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


	/**
	 * Fetches the article HTML by id and caches it.
	 */
	class HttpPutData implements HttpPostRequestInterface{
		@Override
		public String bulidUrl() {
			return "http://zixun.example/message_web/3/zixun/infoDetailHtmlById.json" ;
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			KnowMess fromJson = gson.fromJson(responseData, KnowMess.class);
			if(fromJson.getReturnCode().equals("0")) {
				String html_data = fromJson.getReturnObj();
				// Empty HTML shows the no-data view and caches nothing.
				if(TextUtils.isEmpty(html_data)) {
					bg_knowledge_details_no_datas.setVisibility(View.VISIBLE);
					return;
				}
				content.loadDataWithBaseURL(null, fromJson.getReturnObj(), "text/html", "UTF-8", null);
				// Cached with groupid so the next open is served by executeDB without a request.
				knowledgeDao.insert_content_details(fromJson.getReturnObj(), id, groupid);
				knowledgeDao.setReaded(id);
				bg_knowledge_details_no_datas.setVisibility(View.GONE);
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String,String> map = new HashMap<String, String>();
			map.put("id", id) ;
			return map;
		}
	}
	
	/**
	 * Helper that starts HttpPutData; created in executeNET and dismissed in onDestroy.
	 */
	class HttpGetData extends AbsBaseRequestData<String>{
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
		public void requestDataFromNet(
				Map<String, String> requestDateParams,
				AbsUIResquestHandler<String> handle) {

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

	/**
	 * Sends a like for the current id and, on success, bumps the locally stored count.
	 */
	class HttpOKParam implements HttpPostRequestInterface{
		@Override
		public String bulidUrl() {
			return "http://zixun.example/message_web/3/zixun/user/favour.json" ;
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				if(jsonObject.getString("returnCode").equals("0")){
					knowledgeDao.setOkAlready(id) ;
					String okCount = knowledgeDao.getOKCount(id) ;
					// Increments the stored string count, e.g. "4" is saved back as "5".
					int ok = Integer.parseInt(okCount) ;
					ok++ ;
					knowledgeDao.setOkCount(id, ok+"");
					showToast("点赞成功!");
					isOked = true ;
					switchOKState();
				} else {
					// For a non-zero code, the server's returnMsg is shown to the user.
					showToast(jsonObject.getString("returnMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			showToast(requestErrorMsg+"");
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String,String> map = new HashMap<String, String>();
			map.put("id", id) ;
			return map;
		}
	}

	class HttpOKHelper extends AbsBaseRequestData<String>{
		public HttpOKHelper(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}
		public HttpOKHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}
		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpOKParam();
		}
		@Override
		public void requestDataFromNet(
				Map<String, String> requestDateParams,
				AbsUIResquestHandler<String> handle) {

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

	/**
	 * Sends a collect or cancel-collect for the current id, with the user's token.
	 */
	class HttpFavParam implements HttpPostRequestInterface{
		@Override
		public String bulidUrl() {
			// The endpoint is chosen from isCollected when the URL is built, and
			// onRequestCompleted reads the same flag to pick insert or delete. The two agree only
			// if nothing changes the flag in between.
			return isCollected ? 
				"https://zixun.example/message_web/3/zixun/user/cancelcollect.json" :
				"https://zixun.example/message_web/3/zixun/user/collect.json"
			;
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				if(jsonObject.getString("returnCode").equals("0")){
					if(isCollected) {
						// The local row is removed only after the server confirms the cancel.
						collectDao.delete(id) ;
						isCollected = false ;
						showToast("取消收藏成功!");
					} else {
						collectDao.insert(id, 1);
						isCollected = true ;
						showToast("收藏成功!");
					}
					switchFavState();
				} else {
					showToast(jsonObject.getString("returnMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			showToast(requestErrorMsg+"");
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String,String> map = new HashMap<String, String>();
			// Only collect requests carry the token; the like and content requests send just the
			// id.
			map.put("token", AppConstants.getToken(DetailsActivity.this));
			map.put("id", id) ;
			return map;
		}
	}

	/**
	 * Helper that starts HttpFavParam; created anew on every collect tap.
	 */
	class HttpFavHelper extends AbsBaseRequestData<String>{
		public HttpFavHelper(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}
		public HttpFavHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}
		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpFavParam();
		}
		@Override
		public void requestDataFromNet(
				Map<String, String> requestDateParams,
				AbsUIResquestHandler<String> handle) {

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
}
