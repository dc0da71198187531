/*
 * Shows a doctor's list of patient message threads and keeps it current while the fragment is
 * visible. onResume fetches the list once through the framework request classes and starts a Timer
 * task that polls the same endpoint every 10 seconds on a background thread. Changed poll
 * responses go through handler to parseJson, which refills returnObj in place and refreshes the
 * adapter. onPause and onDestroy cancel the task and timer. Tapping a row opens a details,
 * appointment or chat screen, chosen by the row's last message type and agreement flag.
 */
package com.mimedex.yst.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.ContractActivity;
import com.mimedex.yst.activity.JiaHaoDetailsActivity;
import com.mimedex.yst.activity.MainTabMenuBottomActivity;
import com.mimedex.yst.activity.PatientChatActivity;
import com.mimedex.yst.activity.PatientsDetailsActivity;
import com.mimedex.yst.adapter.MyBaseAdapter;
import com.mimedex.yst.bean.MessageBean;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CircleImageView;
import com.mimedex.yst.widgets.ListPopWindowView;
import com.mimedex.yst.widgets.XListView_YL;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequest;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.http.imageload.ImageLoader;

public class EaseMessFragment extends Fragment {
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private ImageView iv_no_message;
	View view;
	/**
	 * The adapter keeps a reference to this exact list, so it is always refilled with clear/addAll
	 * and never reassigned; a new list object would leave the adapter showing stale rows.
	 */
	List<MessageBean.MessageItem> returnObj = new ArrayList<MessageBean.MessageItem>();
	int page = 0;
	int pagesize = 20;
	private static final String URL_MESSAGE = "http://clinic.example/msg/easeMessagePatientList.json";
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * A cancelled Timer cannot schedule again, so onPause and onDestroy null it and doTastPerSec
	 * creates a new one when it finds null.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	/**
	 * Holds the last poll response that was forwarded; it starts empty, so the first non-empty
	 * response always counts as changed.
	 */
	private String temStr = "";
	private ImageView iv_choose;
	private ListPopWindowView mListPopWindowView;
	private XListView_YL lv_msgs;
	private Context mContext;
	private MessageAdapter mAdapter;

	/**
	 * Poll responses arrive on the Timer thread, and parseJson touches views, so the task posts
	 * them here with arg1 = 1 instead of calling parseJson directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (1 == msg.arg1) {
				String msgg = (String) msg.obj;
				parseJson(msgg);
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_message, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mContext is set only after initView, but the listeners read it at click or scroll time,
		// and onResume runs after this method, so it is already set when first used.
		lv_msgs = (XListView_YL) view.findViewById(R.id.lv_msgs);
		initView();
		mContext = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The same release as in onPause, for when the fragment is destroyed without passing
		// through onPause again.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
		// Stops polling while the fragment is hidden; onResume starts a fresh task on a new Timer.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The one-off request gives an immediate list, while the polling task's first run waits 2
		// seconds.
		RequestMessageTableData();
		doTastPerSec();
		MobclickAgent.onResume(mContext);
	}

	/**
	 * Wraps the one-off list request with no progress display and no cache; the response is
	 * handled by RequestMessageTableAPI rather than by this class.
	 */
	class RequestMessageTable extends AbsBaseRequestData<String> {

		public RequestMessageTable(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public RequestMessageTable(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new RequestMessageTableAPI();
		}

		@Override
		public void requestDataFromNet(Map<String, String> param,
				AbsUIResquestHandler<String> handler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		protected String resolveJsonToObject(String json) {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

	}

	class RequestMessageTableAPI implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://clinic.example/msg/easeMessagePatientList.json";

		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "list=" + responseData);
			// Parsed the same way as poll results, so both paths update returnObj and the
			// empty-state image identically.
			parseJson(responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(mContext, requestErrorMsg);
			// A failed request shows the empty-state image even if rows are already listed.
			iv_no_message.setVisibility(View.VISIBLE);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			// A fresh map per request, separate from the params field used by the polling task.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token",
					AppConstants.getToken(mContext));
			return params;
		}
	}

	private void RequestMessageTableData() {
		RequestMessageTable requestMessageTable = new RequestMessageTable(mContext,
               false,false);
		requestMessageTable.excute();
	}

	/**
	 * Cancels any earlier task before scheduling a new one, so repeated resumes never leave two
	 * polling tasks on one timer.
	 */
	private void doTastPerSec() {
		if(task!=null){
			task.cancel();
		}
		if (timer == null) {
			timer = new Timer();
		}
		task = new TimerTask() {
			public void run() {
				HttpRequest request = new HttpRequest(mContext);
				
				// The token is put again on every run so a changed token is picked up; the map is
				// reused across runs.
				params.put("token",
						AppConstants.getToken(mContext));
				String responeString = request.postRequest(
						URL_MESSAGE, params);
				// only hand the response over when it changed since the last poll
				if(!TextUtils.equals(temStr, responeString)){
					temStr = responeString;
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = responeString;
					handler.sendMessage(msg);
				}

			}
		};
		// First poll 2000 ms after scheduling, then one every 10000 ms until cancelled.
		timer.schedule(task, 2000, 10000);// 10s

	}

	/**
	 * A success response has returnCode "0"; any other code shows returnMsg and the empty-state
	 * image and leaves the current rows in place.
	 */
	public void parseJson(String responseData) {
		// An empty or null response also keeps the existing rows and only shows the empty-state
		// image.
		if (TextUtils.isEmpty(responseData)) {
			ToastUtils.showToast(mContext, "responseData 为null");
			iv_no_message.setVisibility(View.VISIBLE);

			return;
		} else {
			Gson gson = new Gson();

			MessageBean messageBean = gson.fromJson(responseData.toString(),
					MessageBean.class);
			if (!"0".equals(messageBean.getReturnCode())) {
				ToastUtils.showToast(mContext, messageBean.getReturnMsg());
				iv_no_message.setVisibility(View.VISIBLE);
				return;
			} else {
				returnObj.clear();
				returnObj.addAll(messageBean.getReturnObj());
				// An empty list still refreshes the adapter so rows from the previous response
				// disappear.
				if (returnObj.size() == 0) {
					iv_no_message.setVisibility(View.VISIBLE);
					refreshAdapter();
					return;
				} else {
					iv_no_message.setVisibility(View.GONE);
					refreshAdapter();
				}
			}
		}
	}

	/**
	 * Sets the new-message badge of tab 1 when any item has hasNewMessage other than "0"; the cast
	 * throws ClassCastException unless mContext is a ContractActivity, and the badge only changes
	 * when its parent is a MainTabMenuBottomActivity.
	 */
	private void showBottomNewMsg(List<MessageBean.MessageItem> msgList) {
		boolean isShow = false;
		for (int j = 0; j < msgList.size(); j++) {
			if (!msgList.get(j).getHasNewMessage().equals("0")) {
				isShow = true;
			}
		}
		ContractActivity cActivity = (ContractActivity) mContext;
		Activity parentActivity = cActivity.getParent();
		if (parentActivity instanceof MainTabMenuBottomActivity) {
			((MainTabMenuBottomActivity) parentActivity)
					.showNewMsg(1, isShow);
		}
	}

	/**
	 * The adapter is created on the first parse and only notified afterwards, since it already
	 * holds returnObj.
	 */
	private void refreshAdapter() {
		if (mAdapter == null) {
			mAdapter = new MessageAdapter(returnObj, mContext);
			lv_msgs.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		lv_msgs.removeLoadMore();
	}
	
	private void initView() {
		iv_no_message = (ImageView) view.findViewById(R.id.iv_no_message);
		iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
		lv_msgs = (XListView_YL) view.findViewById(R.id.lv_msgs);
		lv_msgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A click can arrive before any data is loaded; without this check position - 1
				// would index an empty list.
				if (returnObj == null || returnObj.size() == 0) {
					return;
				}
				
				// the list has a header row, so item positions start at 1
				String lastMessageType = returnObj.get(position-1)
						.getLastMessageType();
				String patientId = returnObj.get(position-1).getId();
				returnObj.get(position-1).getFullName();
				returnObj.get(position-1).getPhotoUrl();
				returnObj.get(position-1).getLoginName();
				String patientPhone = returnObj.get(position-1).getTelephone();
				Log.d("uuu", "=="+patientPhone);
				if ("1".equals(lastMessageType)) {
					// type 1 opens nothing

				} else if ("2".equals(lastMessageType)) {
					String isAgree = returnObj.get(position-1)
							.getAppointmentInfoView().getIsAgree();
					// Type 2 rows open the appointment details only while isAgree is "0", the same
					// case in which getView shows iv_choose.
					if ("0".equals(isAgree)) {
						// 需要选择同意不同意
						Intent i = new Intent();
						i.setClass(mContext,
								JiaHaoDetailsActivity.class);
						i.putExtra("patientId", patientId);
						i.putExtra("easephonenum", patientPhone);
						startActivity(i);
					}

				} else if ("3".equals(lastMessageType)) {
					String isAgree = returnObj.get(position-1)
							.getPatientRequestTempView().getIsAgree();
					// isAgree "1" opens the chat; any other value, including null, opens the
					// patient details with the id and phone number.
					if ("1".equals(isAgree)) {
						Intent intent = new Intent(
								getActivity(),
								PatientChatActivity.class);
						// The chat id is the patient's phone number with "p3" appended, e.g.
						// 13800000000 becomes 13800000000p3.
						String useruseId = patientPhone + "p3";
						intent.putExtra("userId", useruseId);
						startActivity(intent);
					}else{
						Intent i = new Intent();
						i.setClass(mContext,
								PatientsDetailsActivity.class);
						i.putExtra("patientId", patientId);
						i.putExtra("easephonenum", patientPhone);
						startActivity(i);
					}
					
				}
			}
		});
		lv_msgs.setPullRefreshEnable(true);
		lv_msgs.setPullLoadEnable(true);
		lv_msgs.setXListViewListener(new XListView_YL.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resets the page counter and hides the pull indicator after 3 seconds without
				// sending a request; new data still comes from the polling task.
				page = 0;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						lv_msgs.stopRefresh();
						}
					}, 3000);
			}

			@Override
			public void onLoadMore() {

			}
		});

	}
	/**
	 * 适配器
	 */
	class MessageAdapter extends MyBaseAdapter<MessageBean.MessageItem> {
		/**
		 * The same list object passed in, i.e. the fragment's returnObj, which is refilled in
		 * place.
		 */
		public List<MessageBean.MessageItem> list;

		public MessageAdapter(List<MessageBean.MessageItem> list,
				Context context) {
			super(list, context);
			this.list = list;
		}

		public List<MessageBean.MessageItem> getList() {
			return list;
		}

		public void setList(List<MessageBean.MessageItem> list) {
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field set below must be set on each call, or a reused
			// row keeps the previous item's value.
			MessageViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_message, null);
				holder = new MessageViewHolder();
				holder.name_patients = (TextView) convertView
						.findViewById(R.id.name_patients);
				holder.civ_avator = (CircleImageView) convertView
						.findViewById(R.id.civ_avator);
				holder.is_show_new_message = (ImageView) convertView
						.findViewById(R.id.is_show_new_message);
				holder.tv_message_content = (TextView) convertView
						.findViewById(R.id.tv_message_content);
				holder.tv_msg_time = (TextView) convertView
						.findViewById(R.id.tv_msg_time);
				holder.iv_choose = (ImageView) convertView
						.findViewById(R.id.iv_choose);

				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			String fullName = list.get(position).getFullName();
			String loginName = list.get(position).getLoginName();
			String photoUrl = list.get(position).getPhotoUrl();
			String lastMessageText = list.get(position).getLastMessageText();
			String hasNewMessage = list.get(position).getHasNewMessage();
			String lastMessageTime = list.get(position).getLastMessageTime();
			String lastMessageType = list.get(position).getLastMessageType();
			// Name falls back from fullName to loginName to an empty string, with the literal text
			// "null" treated as missing, e.g. fullName "null" and loginName "li" shows "li".
			if (!TextUtils.isEmpty(fullName)&&!"null".equals(fullName)) {
				holder.name_patients.setText(fullName);
			} else if (!TextUtils.isEmpty(loginName)&&!"null".equals(loginName)) {
				holder.name_patients.setText(loginName);
			}else{
				holder.name_patients.setText("");
			}
			holder.tv_msg_time.setText(lastMessageTime);
			holder.civ_avator.setBorderColor(Color.TRANSPARENT);
			// Loads the avatar through the shared "img_cache" loader; rows without a URL get the
			// default avatar so a recycled row does not keep another patient's picture.
			if (!TextUtils.isEmpty(photoUrl)) {
				ImageLoader imageLoader = ImageLoader
						.getInstance("img_cache");
				imageLoader.addTask(photoUrl, holder.civ_avator);
				imageLoader.doTask();
			} else {
				holder.civ_avator.setImageResource(R.drawable.icon_avator_default);
			}
			// Only the exact value "0" hides the badge; any other value, including null, shows it.
			if("0".equals(hasNewMessage)){
				holder.is_show_new_message.setVisibility(View.GONE);
			}else{
				holder.is_show_new_message.setVisibility(View.VISIBLE);
			}
			if (lastMessageText != null) {
				// Long texts are cut, e.g. a 20-character message shows characters 0 to 13
				// followed by "...".
				if (lastMessageText.length() > 15) {
					holder.tv_message_content.setText(lastMessageText
							.subSequence(0, 14) + "...");
				} else {
					holder.tv_message_content.setText(lastMessageText);
				}
			}

			// The choice icon is shown only for type 2 rows whose appointment isAgree is "0",
			// matching the rows where a click opens the appointment details.
			if ("1".equals(lastMessageType)) {
				holder.iv_choose.setVisibility(View.GONE);
			} else if ("2".equals(lastMessageType)) {
				String isAgree = list.get(position)
						.getAppointmentInfoView().getIsAgree();
				if ("0".equals(isAgree)) {
					holder.iv_choose.setVisibility(View.VISIBLE);
				}else{
					holder.iv_choose.setVisibility(View.GONE);
				}

			} else if ("3".equals(lastMessageType)) {
				holder.iv_choose.setVisibility(View.GONE);
			}
			
			return convertView;
		}

	}

	/**
	 * Holds each row's child views, found once at inflation and stored as the row's tag, so
	 * recycled rows skip findViewById.
	 */
	static class MessageViewHolder {
		CircleImageView civ_avator;
		TextView name_patients;
		TextView tv_message_content;
		TextView tv_msg_time;
		ImageView is_show_new_message;
		ImageView iv_choose;

	}
		
}
