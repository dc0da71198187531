/*
 * Chat screen built on EaseChatFragment that registers itself as the fragment helper and routes
 * menu clicks, bubble taps and the title-bar button to other activities or to outgoing Hyphenate
 * messages. The TIME menu item fetches a time listing over HTTP, and parseJson turns it into a
 * semicolon-joined text message sent to toChatUsername. The HJZL item opens MyHuanJiaoActivity for
 * a result, and the returned id, picture and titles become an "hjzl" message drawn by
 * ChatRowHjzlView. The title-bar button posts the first 11 characters of phoneNum, set in
 * setUpView, to fetch patient details and open PersonalAchiveActivity.
 */
package com.mimedex.yst.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.BingLiDetailActivity;
import com.mimedex.yst.activity.MyHuanJiaoActivity;
import com.mimedex.yst.activity.MyHuanjiaoMeterialDetailsActivity;
import com.mimedex.yst.activity.PersonalAchiveActivity;
import com.mimedex.yst.bean.ChuZenTimeFromBean;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.ChatRowHjzlView;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.util.StringUtil;

public class PatientChatFragment extends EaseChatFragment implements
		EaseChatFragment.EaseChatFragmentHelper {
	// 出诊时间menu
	private static final int TIME = 11;
	/**
	 * Menu id for the second extend item; it must differ from TIME so onExtendMenuItemClick can
	 * tell the two apart.
	 */
	private static final int HJZL = 22;
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int RETURN_HJZL =222;
	/**
	 * Row types returned by getCustomChatRowType for received (20) and sent (21) "hjzl" messages.
	 */
	private static final int MESSAGE_TYPE_HJZL_RE_VIEW = 20;
	private static final int MESSAGE_TYPE_HJZL_SE_VIEW =21;
	/**
	 * String form of the "userId" argument, set in setUpView; a missing argument gives the text
	 * "null". Read by the patient-detail request.
	 */
	String phoneNum;

	@Override
	protected void setUpView() {
		setChatFragmentListener(this);
		super.setUpView();

		phoneNum = "" + getArguments().get("userId");
		Log.d("uuu", "usernamePhoneNum=" + getArguments().get("userId"));

		titleBar.setRightImageResource(R.drawable.new_hz_detail);
		// A tap on the right title-bar area starts the patient-detail request through
		// PatientContentListener.
		titleBar.setRightLayoutClickListener(new PatientContentListener());

	}

	/**
	 * Adds the stored patient photo URL and name as "PauserPic" and "PauserName"; each is skipped
	 * when null or empty, so readers must allow either to be absent.
	 */
	@Override
	public void onSetMessageAttributes(EMMessage message) {
		String userPic = AppConstants.getPatientPhotoUrl(getActivity());
		if (!TextUtils.isEmpty(userPic)) {
			message.setAttribute("PauserPic", userPic);
		}

		String userName = AppConstants.getPatientName(getActivity());
		if (!TextUtils.isEmpty(userName)) {
			message.setAttribute("PauserName", userName);
		}

	}

	@Override
	protected void registerExtendMenuItem() {
		// 在默认menu项之后追加出诊时间和患者资料
		super.registerExtendMenuItem();

		// Both items reuse the take-picture icon; their ids TIME and HJZL are the values switched
		// on in onExtendMenuItemClick.
		inputMenu.registerExtendMenuItem(R.string.chuzhentime,
				R.drawable.ease_chat_takepic_selector,TIME,
				extendMenuItemClickListener);

		inputMenu.registerExtendMenuItem(R.string.huanzheziliao,
				R.drawable.ease_chat_takepic_selector,HJZL,
				extendMenuItemClickListener);
	}

	@Override
	public void onEnterToChatDetails() {

	}

	@Override
	public void onAvatarClick(String username) {

	}

	@Override
	public void onAvatarLongClick(String username) {

	}

	/**
	 * Returns true only for "bl" messages; an "hjzl" tap opens its details screen but still
	 * returns false, as does any other type.
	 */
	@Override
	public boolean onMessageBubbleClick(EMMessage message) {

		if("hjzl".equals(message.getStringAttribute("type", ""))){
			// newsID is the attribute CreatEaseHjzl fills from the id returned by
			// MyHuanJiaoActivity; a missing one gives "".
			String hjzlId = message.getStringAttribute("newsID", "");
			Intent intent = new Intent(getActivity(),
					MyHuanjiaoMeterialDetailsActivity.class);
			intent.putExtra("id", hjzlId);
			intent.putExtra("from_chat_details", true);
			startActivity(intent);
		}else if(message.getStringAttribute("type", "").equals("bl")){
			Log.d("uuu","点击病例");
			// 通过点击病例条目进行病历详情界面，带着病例的ID好了
			String blId = message.getStringAttribute("paBookID", "");
			Intent intent_binglidetails = new Intent(getActivity(),
					BingLiDetailActivity.class);
			intent_binglidetails.putExtra("medRecordId", blId);
			startActivity(intent_binglidetails);
			return true;
		}
		return false;
	}


	@Override
	public void onMessageBubbleLongClick(EMMessage message) {

	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		switch (itemId) {
		case TIME:
			// Only starts the request; the message is sent later from parseJson once the response
			// arrives.
			getTime();
			break;
		case HJZL:
			Intent intent_huanjiao = new Intent(getActivity(),
					MyHuanJiaoActivity.class);
			intent_huanjiao.putExtra("from_chat", true);
			// The picked item comes back in onActivityResult under RETURN_HJZL.
			startActivityForResult(intent_huanjiao, RETURN_HJZL);
			break;
			
		default:
			break;
		}
		// Returns false for every item, including the two handled here.
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a null data Intent sends nothing.
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
			case RETURN_HJZL:
				if(data!=null){
					String hj_id = data.getStringExtra("hj_id");
					String hj_pic = data.getStringExtra("hj_pic");
					String hj_title1 = data.getStringExtra("hj_title1");
					String hj_title2 = data.getStringExtra("hj_title2");
					// Extras missing from data arrive as null and are passed on unchanged.
					CreatEaseHjzl(hj_id,hj_pic,hj_title1,hj_title2);
					
				}
				break;
			}
			
		}
	}

	/**
	 * 设置自定义chatrow提供者
	 * <p>
	 * 设置此属性，可以让你定义每个chat row的样式，
	 * 做法很简单，就是给对应的消息指定一个type
	 * <p>
	 * 如果你这个type是新添加的，那么需要给adapter的getViewTypeCount方法指定一下你最多有多少个type
	 */
	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		// The count of 2 matches the two non-zero values getCustomChatRowType can return.
		return new EaseCustomChatRowProvider() {
			public int getCustomChatRowTypeCount() {
				return 2;
			}

			public int getCustomChatRowType(EMMessage message) {
				// Non-"hjzl" messages get 0; "hjzl" ones get 20 when received and 21 when sent.
				if (!"hjzl".equals(message.getStringAttribute("type", ""))) return 0;
				return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_HJZL_RE_VIEW : MESSAGE_TYPE_HJZL_SE_VIEW;
			}

			public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
				// Builds a ChatRowHjzlView for any message it is given, whatever its direction.
				return new ChatRowHjzlView(getActivity(), message, position, adapter);
			}
		};
	}
	
	/**
	 * 发送消息
	 * @param timeStr 出诊时间
	 */
	public void sendEaseMessage(String timeStr) {
		EMMessage message = EMMessage.createTxtSendMessage(timeStr,
				toChatUsername);
		message.setAttribute("type", "time");
		EMClient.getInstance().chatManager().sendMessage(message);
	}
	
	/**
	 * 发送患教资料消息
	 */
	public void sendHJZLMessage() {
		// Unlike CreatEaseHjzl it sets no newsID, titles or picture, so a bubble tap would pass an
		// empty id.
		EMMessage message = EMMessage.createTxtSendMessage("患教资料",
				toChatUsername);
		message.setAttribute("type", "hjzl");
		EMClient.getInstance().chatManager().sendMessage(message);
	}

	/**
	 * 获取当前的出诊时间
	 */
	public void getTime() {
		// Cache and progress flags are off; the response is handled in
		// RequestChuZhenTimeDataAPI.onRequestCompleted, the object this request returns from
		// getHttpRequestInterface.
		RequestChuZhenTimeData requestChuZhenTimeData = new RequestChuZhenTimeData(
				getActivity(), false, false);
		requestChuZhenTimeData.excute();
	}

	/**
	 * 解析时间json
	 */
	public void parseJson(String responseData) {
		Log.d("uuu", "responseData===" + responseData);

		String timeStr = "";

		Gson gson = new Gson();
		ChuZenTimeFromBean fromJson = gson.fromJson(responseData,
				ChuZenTimeFromBean.class);

		// returnCode "0" means success; any other code shows returnMsg as a toast and sends
		// nothing.
		if ("0".equals(fromJson.getReturnCode())) {

			List<ChuZenTimeFromBean.DoctorVisitView> timeList = fromJson.getReturnObj();

			for (int i = 0; i < timeList.size(); i++) {
				ChuZenTimeFromBean.DoctorVisitView doctorInfo = timeList.get(i);

				// Days with value "0" are skipped. Example: entries (visitDate "D1", weekDay
				// "Mon", value "AM") and (value "0") give "D1 MonAM;", with no space between
				// weekday and value.
				if (!doctorInfo.getValue().equals("0")) {
					String timeString = doctorInfo.getVisitDate() + " "
							+ doctorInfo.getWeekDay() + doctorInfo.getValue()
							+ ";";

					timeStr = timeStr + timeString;
				}
			}

			// Empty means no day had a non-"0" value, including an empty list; a toast is shown
			// and no message is sent.
			if (timeStr.equals("")) {
				ToastUtils.showToast(getActivity(), "您还未设置出诊时间！");
				return;
			}
			Log.d("uuu", "===" + timeStr);

			sendEaseMessage(timeStr);

			// Redraws the list after the send.
			messageList.refresh();
		} else {
			ToastUtils.showToast(getActivity(), fromJson.getReturnMsg());
		}
	}

	/**
	 * 获取患者个人信息
	 */
	public void getPersonDetail() {
		RequestPersonDetailData requestPersonData = new RequestPersonDetailData(
				getActivity(), false, false);
		requestPersonData.excute();
	}

	/**
	 * 解析个人信息
	 */
	public void parsePersonJson(String responseData) throws JSONException {

		// getString throws JSONException when a key is missing; the caller catches and prints it,
		// so no screen opens.
		JSONObject obj = new JSONObject(responseData);

		if (obj.getString("returnCode").equals("0")) {
			JSONObject personObj = obj.getJSONObject("returnObj");

			String photoUrl = personObj.getString("photoUrl");
			// The response key is spelled "patinetId", while the extra put on the Intent is
			// "patientId".
			String patientId = personObj.getString("patinetId");
			String name = personObj.getString("fullName");

			Intent intent_achive = new Intent(getActivity(),
					PersonalAchiveActivity.class);

			// photoUrl is attached only when non-empty; patientId and name are always attached.
			if (!StringUtil.isEmpty(photoUrl)) {
				intent_achive.putExtra("photoUrl", photoUrl);
			}
			intent_achive.putExtra("patientId", patientId);
			intent_achive.putExtra("name", name);
			startActivity(intent_achive);

		} else {
			ToastUtils.showToast(getActivity(), obj.getString("returnMsg"));
		}
	}
	
	/**
	 * 发送患教资料消息
	 */
	public void CreatEaseHjzl(String id,String pic,String title,String titletwo){
		// The main title becomes the body; type "hjzl" makes getCustomChatRowType pick the custom
		// row, and newsID is what onMessageBubbleClick forwards as "id".
		EMMessage message = EMMessage.createTxtSendMessage(title, toChatUsername);
		  message.setChatType(EMMessage.ChatType.Chat);
		   message.setAttribute("type", "hjzl");
		   message.setAttribute("newsID", id);
		   message.setAttribute("mainTitle", title);
		   message.setAttribute("secTitle", titletwo);
		   message.setAttribute("pic", pic);
		   EMClient.getInstance().chatManager().sendMessage(message);
		
		
	}
	/**
	 * 网络请求出诊时间接口
	 * 
	 */
	class RequestChuZhenTimeData extends AbsBaseRequestData<String> {

		public RequestChuZhenTimeData(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public RequestChuZhenTimeData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new RequestChuZhenTimeDataAPI();
		}

		/**
		 * No object mapping or cache is used: resolve, cache file and cache read all return null,
		 * and the raw string is handled only in the API callback.
		 */
		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	/**
	 * 出诊时间API
	 */
	class RequestChuZhenTimeDataAPI implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/sec/getDoctorVisits.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "===" + responseData);
			// A JSON null day value becomes "0", so it arrives in parseJson as "0" and that
			// day is skipped.
			parseJson(responseData.replaceAll("\"value\"\\s*:\\s*null", "\"value\":\"0\""));

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// Failure is only logged; no toast appears and no message is sent.
			Log.d("uuu", "===" + "onRequestFailured");

		}

		@Override
		public Map<String, String> getPostParamMap() {

			Map<String, String> params = new HashMap<String, String>();
			// The stored token is the only POST parameter.
			params.put("token",
					AppConstants.getToken(PatientChatFragment.this.getActivity()));

			return params;
		}

	}

	/**
	 * 网络请求个人信息接口
	 * 
	 */
	class RequestPersonDetailData extends AbsBaseRequestData<String> {

		public RequestPersonDetailData(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public RequestPersonDetailData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// Supplies the URL, the POST parameters and the completion callback that opens
			// PersonalAchiveActivity.
			return new RequestPersonDetailDataAPI();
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
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	/**
	 * 个人信息API
	 */
	class RequestPersonDetailDataAPI implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/pub/getPatientInfoByTel.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "===getPatientInfoByTel=" + responseData);
			try {
				// A bad body or missing key is printed and the current screen stays as it is.
				parsePersonJson(responseData);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {

			Map<String, String> params = new HashMap<String, String>();

			// Only the first 11 characters of phoneNum are sent, so phoneNum must hold at least 11
			// characters or substring throws StringIndexOutOfBoundsException.
			params.put("tel", phoneNum.substring(0, 11));

			return params;
		}

	}
	/*
	 * 
	 * 点击标题栏患者详情按钮响应事件
	 */
	public class PatientContentListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.d("uuu", "gerenxinxidianjile");
			// Each tap issues a fresh request; the detail screen opens from parsePersonJson only
			// when returnCode is "0".
			getPersonDetail();
		}

	}
}
