/*
 * Shows one knowledge article as HTML in a WebView and lets the user share it to WeChat. The
 * article is looked up by the "id" intent extra. A copy stored through DBKnowledgeDao is used if
 * there is one; otherwise the id is posted to the server, and the returned HTML is rendered and
 * then saved for later opens. The share icon opens a SharePopupWindow built with the same click
 * listener, so the popup's items come back to that listener, which builds a webpage message for
 * either a chat or the timeline. The network callback depends on the id, dao and content fields
 * being set in onCreate first.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.bean.KnowMess;
import com.mimedex.yst.bean.Knowloge;
import com.mimedex.yst.db.dao.DBKnowledgeDao;
import com.mimedex.yst.widgets.SharePopupWindow;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class KnowMessActivity extends AbsBaseActivity {
	private RelativeLayout rl_add_patients;
	private Knowloge knowloge;
	private WebView content;
	private Intent it;
	/**
	 * One listener serves the back button, the share icon and the popup's two WeChat items,
	 * because this same instance is passed into SharePopupWindow; the popup cases assume
	 * showPupWindow has already assigned menuWindow.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.right_share:
				// 分享
				showPupWindow();
				break;
			case R.id.ll_weixin: // 微信好友
				menuWindow.dismiss();
				// initWXInfos rebuilds msg and creates a new req on every share, so the scene set
				// next applies only to this send.
				initWXInfos();
				req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到微信好友
				// The current time in milliseconds gives each request its own transaction string,
				// so two shares differ as long as they happen in different milliseconds.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				api.sendReq(req);
				break;
			case R.id.ll_weixin_friends:
				// 朋友圈
				menuWindow.dismiss();
				initWXInfos();
				req.scene = SendMessageToWX.Req.WXSceneTimeline; // 分享到微信朋友圈
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				api.sendReq(req);
				break;
			default:
				break;
			}
		}
	};
	private DBKnowledgeDao dao;
	private String id;
	private ImageView bg_knowledge_details_no_datas;
	private HttpGetData getData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowloge_mess);

		// initView must run first because it fills content, which both branches below render into.
		initView();

		// Registering during onCreate ensures api is non-null before any share click reaches
		// sendReq.
		regToWx();

		it = getIntent();
		id = it.getStringExtra("id");
		dao = new DBKnowledgeDao(KnowMessActivity.this);
		// executeDB turns an empty stored value into null, so TextUtils.isEmpty covers both a
		// missing row and an empty one; only then is the server asked.
		if (TextUtils.isEmpty(executeDB(id))) {
			executeNET();
		} else {
			// With a null base URL the stored HTML is rendered as given, and relative links in it
			// have no page address to resolve against.
			content.loadDataWithBaseURL(null, executeDB(id), "text/html", "UTF-8", null);
		}
	}

	private WXMediaMessage msg;

	private SendMessageToWX.Req req;
	private IWXAPI api;

	private void regToWx() {
		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	private TextView tv_back;
	private ImageView right_share;

	private SharePopupWindow menuWindow;

	private TextView title;

	private TextView writer;

	private TextView time;

	/**
	 * 显示popupWindow
	 */
	private void showPupWindow() {
		// 实例化SharePopupWindow
		menuWindow = new SharePopupWindow(this, click);

		// 显示窗口
		menuWindow.showAtLocation(rl_add_patients,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * The shared link is the detail path followed by the id and ".htm", so id 42 ends in
	 * "/detail/42.htm"; the title and description come from the "title" and "title2" extras of the
	 * launching intent.
	 */
	private void initWXInfos() {

		WXTextObject textObj = new WXTextObject();

		textObj.text = "";

		WXWebpageObject webpage = new WXWebpageObject();
		String url = "http://news.clinic.example/message_web/2/zixun/detail/" + id
				+ ".htm";
		webpage.webpageUrl = url;

		msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.title = (getIntent().getStringExtra("title"));
		msg.description = (getIntent().getStringExtra("title2"));

		// 构造一个Req
		req = new SendMessageToWX.Req();
	}

	/**
	 * Returning null instead of an empty string means callers only have to test one case.
	 */
	private String executeDB(String id) {
		String content = dao.get_content_details(id);
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		return content;
	}

	private void executeNET() {
		// false is passed for isCacheData, matching the overrides below that provide no cache file
		// and no cached data.
		getData = new HttpGetData(this, false);
		getData.excute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// getData is set only when the article was not stored locally, hence the null check before
		// calling dissMissDialog.
		if (getData != null) {
			getData.dissMissDialog();
		}
	}

	public void initView() {
		content = (WebView) findViewById(R.id.konwloge_mess_content);
		bg_knowledge_details_no_datas = (ImageView) findViewById(R.id.bg_knowledge_details_no_datas);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(click);
		right_share = (ImageView) findViewById(R.id.right_share);
		right_share.setOnClickListener(click);
		rl_add_patients = (RelativeLayout) findViewById(R.id.rl_mess);
	}

	/**
	 * Request wrapper whose cache and parsing hooks all return null; the URL, the parameters and
	 * the response handling all come from HttpPutData.
	 */
	class HttpGetData extends AbsBaseRequestData<String> {

		public HttpGetData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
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
		public String getDataFromCache() {
			return null;
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> uIRequestHandler) {
		}

	}

	class HttpPutData implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://news.clinic.example/message_web/2/zixun/infoDetailHtmlById.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			KnowMess mess;
			try {
				// Malformed JSON is dropped silently, leaving the page blank and the no-data image
				// unchanged.
				mess = gson.fromJson(responseData, KnowMess.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			// Only a returnCode of "0" counts as success; any other code, or a null result, leaves
			// the view as it is.
			if (mess != null && "0".equals(mess.getReturnCode())) {
				String html_data = mess.getReturnObj();
				if (TextUtils.isEmpty(html_data)) {
					bg_knowledge_details_no_datas.setVisibility(View.VISIBLE);
				} else {
					content.loadDataWithBaseURL(null, mess.getReturnObj(), "text/html", "UTF-8", null);
					// Saving under id means the next time this article opens, onCreate takes the
					// local branch and skips the request.
					dao.insert_content_details(mess.getReturnObj(), id);
					bg_knowledge_details_no_datas.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> param = new HashMap<String, String>();
			// id is read from the activity field when the request is built, and onCreate has
			// already set it before executeNET runs.
			param.put("id", id);
			return param;
		}

	}

}
