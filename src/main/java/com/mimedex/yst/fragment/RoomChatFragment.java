/*
 * Runs a class chat-room screen on top of the EaseUI chat fragment, which is registered as its own
 * helper. On setup it adds a title-bar popup menu with two actions, opening the Q&A wall and
 * ending the class, and starts a background thread that loads the room and keeps its member list
 * in userList. setJYThread and setCancelThread later reuse that list to mute or unmute every
 * member and announce the change in the room. Each nested request class pairs an
 * AbsBaseRequestData wrapper with an HttpPostRequestInterface that supplies the URL, POST
 * parameters and response handling. Fragment arguments carry "cid", sent as the course id, and
 * "userId", used as the chat room id.
 */
package com.mimedex.yst.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mimedex.yst.AppApplication;
import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.PersonalAchiveActivity;
import com.mimedex.yst.activity.QAWallActivity;
import com.mimedex.yst.bean.ChuZenTimeFromBean;
import com.mimedex.yst.util.PopMenu;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;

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

/**
 * 聊天室会话页面fragment
 *
 */
public class RoomChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper{

	/**
	 * Created in setUpView, shown under the title bar's right button by ChooseKindListener, and
	 * dismissed after any item click.
	 */
	PopMenu popMenu;
	private static final int MESSAGE_TYPE_HJZL_RE_VIEW = 20;
	private static final int MESSAGE_TYPE_HJZL_SE_VIEW = 21;
	private static final int HJZL=22;
	private static final int TIME=11;
	private static final int RETURN_HJZL=222;
	/**
	 * Read by the patient-info request, which sends only its first 11 characters as "tel".
	 */
	String phoneNum;
	@Override
	protected void setUpView() {
		setChatFragmentListener(this);
		
		super.setUpView();

		popMenu=new PopMenu(getActivity());
        popMenu.setOnItemClickListener(popmenuItemClickListener);
        // The item order fixes the positions handled in popmenuItemClickListener: 0 opens the Q&A
        // wall and 1 ends the class.
        popMenu.addItems(new String[]{"问答墙","结束课程"});
		titleBar.setRightImageResource(R.drawable.diandian);
		titleBar.setRightLayoutClickListener(new ChooseKindListener());

		setThread();
	}
	
	@Override
	public void onSetMessageAttributes(EMMessage message) {
		
	}

	@Override
	protected void registerExtendMenuItem() {
		super.registerExtendMenuItem();
	}

	@Override
	public void onEnterToChatDetails() {
		
	}

	@Override
	public void onAvatarClick(String username) {
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		//keep exist extend menu
		return false;
	}
	
	@Override
	public void onAvatarLongClick(String username) {
		
	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		//消息框点击事件，demo这里不做覆盖，如需覆盖，return true
		
		return false;
	}

	@Override
	public void onMessageBubbleLongClick(EMMessage message) {
		//消息框长按
		
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		//设置自定义chatrow提供者
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void sendEaseMessage(String timeStr){
	}

	public void sendHJZLMessage(){
	}
	/**
	 * Anchors the popup menu directly below whichever view was clicked.
	 */
	public class ChooseKindListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			Log.d("uuu", "gerenxinxidianjile");
			popMenu.showAsDropDown(arg0);
		}
	}
	/**
	 * Position 0 opens QAWallActivity with the course "cid". Position 1 posts the end-class
	 * request. Other positions do nothing, and the menu is dismissed in every case.
	 */
	AdapterView.OnItemClickListener  popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent i=new Intent();
			switch (position){
				case 0:
					i.setClass(getActivity(), QAWallActivity.class);
					i.putExtra("cid",getArguments().getString("cid"));
					startActivity(i);
					break;
				case 1:
					// The second argument is isCacheData, so the end-class result is not read from
					// or written to a cache.
					HttpFinishClass api = new HttpFinishClass(getActivity(), false);
					api.excute();
					break;
				default:

					break;
			}
			popMenu.dismiss();

		}
	};
	/**
	 * Sends the patient lookup without cache or progress display. Its result reaches
	 * parsePersonJson through RequestPersonDetailDataAPI.onRequestCompleted.
	 */
	public void getPersonDetail() {
		RequestPersonDetailData requestPersonData = new RequestPersonDetailData(getActivity(), false,false);
		requestPersonData.excute();
	}
	/**
	 * Thin wrapper whose request is described entirely by getHttpRequestInterface. Its cache and
	 * parsing hooks return null.
	 */
	class RequestPersonDetailData extends AbsBaseRequestData<String> {

		public RequestPersonDetailData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}
		public RequestPersonDetailData(Context mcontext, boolean isCacheData,boolean isShowProgress) {
			super(mcontext, isCacheData,isShowProgress);
		}
		@Override
		public HttpRequestInterface getHttpRequestInterface() {

			return new RequestPersonDetailDataAPI();
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
									   AbsUIResquestHandler<String> absUIResquestHandler) {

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
		protected String getCacheFileName() {

			return null;
		}

	}
	class RequestPersonDetailDataAPI implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://api.example/pub/getPatientInfoByTel.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "===getPatientInfoByTel="+responseData);

			 // A malformed or incomplete response is only printed to the log, so the user sees
			 // neither a toast nor a new screen.
			 try {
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
			HashMap<String, String> hashMap = new HashMap<String, String>();
 			// phoneNum must hold at least 11 characters, or substring throws
 			// StringIndexOutOfBoundsException. For example, "13800000000x" is sent as
 			// "13800000000".
 			hashMap.put("tel",phoneNum.substring(0,11));
			return hashMap;
		}

	}
	/**
	 * On returnCode "0" it opens PersonalAchiveActivity with the patient's photo, id and name. On
	 * any other code it toasts returnMsg. getString throws JSONException when a key is absent.
	 */
	public void parsePersonJson(String responseData)throws JSONException {
		JSONObject obj=new JSONObject(responseData);
		if(obj.getString("returnCode").equals("0")){
			JSONObject personObj=obj.getJSONObject("returnObj");
			String photoUrl=personObj.getString("photoUrl");
			// The id is read under the response key "patinetId" and passed on under the extra
			// "patientId".
			String patientId=personObj.getString("patinetId");
			String name=personObj.getString("fullName");

			Intent intent_achive = new Intent(getActivity(),PersonalAchiveActivity.class);
			// The photo extra is only added when non-empty, so the next screen then finds no
			// "photoUrl" extra at all rather than a blank one.
			if(!StringUtil.isEmpty(photoUrl)){
				intent_achive.putExtra("photoUrl",photoUrl);
			}
			intent_achive.putExtra("patientId",patientId);
			intent_achive.putExtra("name",name);
			startActivity(intent_achive);
		}else {

			ToastUtils.showToast(getActivity(),obj.getString("returnMsg"));
		}

	}

	/**
	 * 发送绘本话题消息
	 * @param id 绘本id
	 */
	public void CreatEaseHjzl(String id,String pic,String title,String titletwo){
		// The text body is fixed. The topic data travels in extension attributes tagged with type
		// "hjzl", alongside id, title, titletwo and pic.
		EMMessage message = EMMessage.createTxtSendMessage("title-测试", toChatUsername);
		// Marks the message for room delivery, so toChatUsername is addressed as a chat room
		// rather than a single user.
		message.setChatType(EMMessage.ChatType.ChatRoom);
		message.setAttribute("type", "hjzl");
		message.setAttribute("id",id);
		message.setAttribute("title",title);
		message.setAttribute("titletwo",titletwo);

		message.setAttribute("pic",pic);//图片
		EMClient.getInstance().chatManager().sendMessage(message);
	}
	/**
	 * Called only after the server confirms the course has ended.
	 */
	public void sendMeesageOverClass(){
		EMMessage message=EMMessage.createTxtSendMessage("本次课程已结束，谢谢大家参与，再见。",toChatUsername);
		message.setChatType(EMMessage.ChatType.ChatRoom);
		EMClient.getInstance().chatManager().sendMessage(message);

	}
	/**
	 * Written by the background thread in setThread; it stays null if the first fetch fails.
	 */
	private EMChatRoom room;
	/**
	 * Marked volatile so the list reference set by the fetch thread is visible to the mute and
	 * unmute threads. It is null until a fetch succeeds.
	 */
	volatile List<String> userList;
	/**
	 * The server fetch blocks, so it runs on a new thread. Because userList is assigned only when
	 * the fetch succeeds, a failed fetch leaves the previous list in place.
	 */
	public void setThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//强制从服务器获取聊天室详情
					room = EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(getArguments().getString("userId"),true);
					Log.d("uuu","userId="+getArguments().getString("userId"));
					userList=room.getMemberList();
					Log.d("uuu","userList="+userList.size());
					for(int j=0;j<userList.size();j++){
						Log.d("uuu","user="+userList.get(j));
					}

				} catch (final HyphenateException e) {
					if (room == null) {
						Log.d("uuu","yichangdd");
					}
					e.printStackTrace();
				}
				if(room == null){
					Log.d("uuu","nulldddd");
				}else{
					Log.d("uuu","有值ddd");
				}

			}
		}).start();
	}
	/**
	 * Returns silently if the member list has not loaded yet. Otherwise it mutes every cached
	 * member for Long.MAX_VALUE milliseconds, which means with no practical expiry.
	 */
	public void setJYThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(userList==null){
						return;
					}
					for(int j=0;j<userList.size();j++){
						Log.d("uuu","user="+userList.get(j));
					}

					EMClient.getInstance().chatroomManager().muteChatRoomMembers(getArguments().getString("userId"),userList,Long.MAX_VALUE);
				// Reached only when the mute call did not throw, so the notice is posted only
				// after a successful mute.
				sendJyMeesage("请大家安静，老师启动了禁言！");

				} catch (final HyphenateException e) {
					Log.d("uuu","异常"+e.getDescription());
					e.printStackTrace();

				}


			}
		}).start();
	}
	/**
	 * Does the reverse of setJYThread: it lifts the mute on the same cached members, then posts a
	 * notice. The notice is skipped if unMuteChatRoomMembers throws.
	 */
	public void setCancelThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					for(int j=0;j<userList.size();j++){
						Log.d("uuu","user="+userList.get(j));
					}
					EMClient.getInstance().chatroomManager().unMuteChatRoomMembers(getArguments().getString("userId"),userList);
					sendJyMeesage("请大家开始讨论，老师取消了禁言！");


				} catch (final HyphenateException e) {
					Log.d("uuu","异常"+e.getDescription());
					e.printStackTrace();

				}


			}
		}).start();
	}
	/**
	 * Sends a plain text message to the room, then refreshes messageList so the sender's own
	 * notice appears in the list.
	 */
	public void  sendJyMeesage(String value){
		EMMessage message=EMMessage.createTxtSendMessage(value,toChatUsername);
		message.setChatType(EMMessage.ChatType.ChatRoom);
		EMClient.getInstance().chatManager().sendMessage(message);
		messageList.refresh();

	}
	/**
	 * 获取出诊时间
	 */
	public void getTime(){
		// Sends the visit-time lookup without cache or progress display. Its result reaches
		// parseJson.
		RequestChuZhenTimeData requestChuZhenTimeData=new RequestChuZhenTimeData(getActivity(),false,false);
		requestChuZhenTimeData.excute();
	}
	class RequestChuZhenTimeData extends AbsBaseRequestData<String> {

		public RequestChuZhenTimeData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}
		public RequestChuZhenTimeData(Context mcontext, boolean isCacheData,boolean isShowProgress) {
			super(mcontext, isCacheData,isShowProgress);
		}
		@Override
		public HttpRequestInterface getHttpRequestInterface() {

			return new RequestChuZhenTimeDataAPI();
		}

		@Override
		public void requestDataFromNet(Map<String, String> map,
									   AbsUIResquestHandler<String> absUIResquestHandler) {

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
		protected String getCacheFileName() {

			return null;
		}

	}
	class RequestChuZhenTimeDataAPI implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://api.example/sec/getDoctorVisits.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "==="+responseData);
			parseJson(responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// Only the token is posted, so the server picks the doctor from the logged-in session.
			hashMap.put("token",AppConstants.getToken(getActivity()));

			return hashMap;
		}

	}
	/**
	 * Concatenates every entry whose value is not "0" as visitDate, a space, then weekDay and
	 * value with no separator, and a closing ';'. For example, visitDate "D1", weekDay "Mon" and
	 * value "AM" give "D1 MonAM;". An empty result triggers a toast, and a non-empty one is only
	 * logged.
	 */
	public void parseJson(String responseData){
		String timeStr="";
		Gson gson=new Gson();
		ChuZenTimeFromBean fromJson = gson.fromJson(responseData, ChuZenTimeFromBean.class);
		if("0".equals(fromJson.getReturnCode())){
			List<ChuZenTimeFromBean.DoctorVisitView> returnObj = fromJson.getReturnObj();
			for(int i=0;i<returnObj.size();i++){
				ChuZenTimeFromBean.DoctorVisitView doctorInfo = returnObj.get(i);
				if(!doctorInfo.getValue().equals("0")){
					String timestr=doctorInfo.getVisitDate()+" "+doctorInfo.getWeekDay()+doctorInfo.getValue()+";";
					timeStr=timeStr+timestr;
				}
			}
			if(timeStr.equals("")){
				ToastUtils.showToast(getActivity(),"您还未设置出诊时间！");
			}else {
				Log.d("uuu", "==="+timeStr);
			}

		}else{
			ToastUtils.showToast(getActivity(),fromJson.getReturnMsg());
		}
	}

	/**
	 * The token is sent twice, both in the URL query and in the POST body, along with the course
	 * id.
	 */
	class HttpPostFinishClassDataApi implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/sec/courseOver.json?token="+ AppConstants.getToken(
					getActivity());
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu","responseData="+responseData);
			try {
				JSONObject json = new JSONObject(responseData);
				if(json.getString("returnCode").equals("0")){

					// The farewell message is sent to the room before exitClassApp() is called.
					sendMeesageOverClass();
					AppApplication.getInstance().exitClassApp();

				}else{

					ToastUtils.showToast(getActivity(),
							"" + json.getString("returnMsg"));
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

			// Network failures show a generic retry toast. Server-side rejections instead show the
			// server's returnMsg.
			ToastUtils.showToast(getActivity(), "提交失败，稍后重试！");
		}

		@Override
		public Map<String, String> getPostParamMap() {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("token", AppConstants.getToken(getActivity()));
			hashMap.put("courseId",getArguments().getString("cid"));
			return hashMap;
		}

	}
	/*
	*结束课程
	*/
	class HttpFinishClass extends AbsBaseRequestData<String> {

		/**
		 * Only the two-argument constructor is defined here, so progress display falls back to
		 * whatever the base class uses by default.
		 */
		public HttpFinishClass(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostFinishClassDataApi();
		}

		@Override
		public void requestDataFromNet(Map<String, String> paramMap,
									   AbsUIResquestHandler<String> handler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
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
}
