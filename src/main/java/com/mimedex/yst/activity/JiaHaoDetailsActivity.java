/*
 * Shows a patient's request for an extra appointment slot and lets the doctor accept or ignore it.
 * On create, a POST request for the patient's details is sent, and its API object's
 * onRequestCompleted passes the response to parseJson. parseJson stores the appointment and
 * patient views in fields and fills the screen through refreshUI. The click handlers later read
 * those fields to build the agree or ignore request, whose success callback sends a chat text
 * message to the patient and opens the chat screen. The stored views stay null until a details
 * response with returnCode "0" and a returnObj arrives.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MyBaseAdapter;
import com.mimedex.yst.bean.JiaHaoPatientDetailsBean;
import com.mimedex.yst.bean.JiaHaoPatientDetailsBean.JiaHaoPatientDetailsItem;
import com.mimedex.yst.bean.JiaHaoPatientDetailsBean.JiaHaoPatientDetailsItem.AppointmentInfoView;
import com.mimedex.yst.bean.JiaHaoPatientDetailsBean.JiaHaoPatientDetailsItem.PatientTreatmentView;
import com.mimedex.yst.bean.JiaHaoPatientDetailsBean.JiaHaoPatientDetailsItem.PatientTreatmentView.PatientMedRecordsImgList;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CircleImageView;
import com.mimedex.yst.widgets.MyLinearLayout;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.http.imageload.ImageLoader;

/**
 * Acts as the click listener for both buttons, the send-message text and the personal-files row,
 * all registered in initView.
 */
public class JiaHaoDetailsActivity extends AbsBaseActivity implements View.OnClickListener{
	
		private TextView tv_send_infos;
		private String appointmentId;
		private String patientName;
		private String patientId;
		private String patientUrl;
		private String jiahaoDec;

		/**
		 * Set only by parseJson and read by every click path through the getters below, which
		 * return null or an empty name while these are still null.
		 */
		private AppointmentInfoView appointmentInfoView;
		private PatientTreatmentView patientTreatmentView;
		/**
		 * Chat peer number taken from the "easephonenum" intent extra; "p3" is appended to it
		 * wherever a chat user id is built, so the chat screen and the sent notice use the same
		 * id.
		 */
		String easePhoneNumString;

		private String name_of_patient_message;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRdContentView(R.layout.activity_jiahao_details);
			setNavigationBarTitleText("加号详情");
			easePhoneNumString = getIntent().getStringExtra("easephonenum");

			setNavigationBarBackText("返回", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// getHttpRequestInterface returns RequestJiaHaoDetailsDataAPI, which holds the URL,
			// the token and patientId parameters, and the completion callback that calls
			// parseJson.
			RequestJiaHaoDetailsData requestJiaHaoDetailsData = new RequestJiaHaoDetailsData(
					this, false, false);
			//拉取病人详情
			requestJiaHaoDetailsData.excute();

			// initView only wires listeners; refreshUI looks up its own views by id and does not
			// use the views found here.
			initView();
		}

		private void initView() {
			tv_send_infos = (TextView) findViewById(R.id.tv_send_infos);
			MyLinearLayout ll_personal_files = (MyLinearLayout) findViewById(R.id.ll_personal_files);

			Button btn_ignore_jiahao = (Button) findViewById(R.id.btn_ignore_jiahao);
			Button btn_agree_jiahao = (Button) findViewById(R.id.btn_agree_jiahao);

			btn_ignore_jiahao.setOnClickListener(this);
			btn_agree_jiahao.setOnClickListener(this);
			tv_send_infos.setOnClickListener(this);
			ll_personal_files.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			
			Intent intent;
			switch (v.getId()) {
			case R.id.ll_personal_files:
				Intent intent_per = new Intent(this,PersonalAchiveActivity.class);
				// The values are read fresh on each click, so before details arrive the name is ""
				// and the id and photo URL are null.
				patientName = getPatientName(patientTreatmentView);
				patientId = getPatientId(patientTreatmentView);
				patientUrl = getPatientUrl(patientTreatmentView);
				intent_per.putExtra("patientId", patientId);
				intent_per.putExtra("name", patientName);
				intent_per.putExtra("photoUrl", patientUrl);
				startActivity(intent_per);
				
				break;

			case R.id.tv_send_infos:
				intent = new Intent(this, PatientChatActivity.class);
				// Uses the same id format as sendEaseMeesage, so both paths open the same
				// conversation.
				intent.putExtra("userId",easePhoneNumString+"p3");
				startActivity(intent);
				break;
				
			case R.id.btn_ignore_jiahao:
				// These fields must be set before the request is created: getPostParamMap reads
				// appointmentId, and sendEaseMeesage reads jiahaoDec in the success callback.
				appointmentId = getAppointmentId(appointmentInfoView);
				patientName = getPatientName(patientTreatmentView);
				patientId = getPatientId(patientTreatmentView);
				patientUrl = getPatientUrl(patientTreatmentView);
				jiahaoDec = getJiaHaoTimeDec(appointmentInfoView);
				
				// An empty id also covers details that were never loaded, because getAppointmentId
				// returns null for a null view; the request is then not sent.
				if (TextUtils.isEmpty(appointmentId)) {
					ToastUtils.showToast(getApplicationContext(), "预约id为空");
					return;
				}
				IgnoreJiaHaoRequest ignoreJiaHaoRequestnew = new IgnoreJiaHaoRequest(this, false, false);
				ignoreJiaHaoRequestnew.excute();
				
				break;

			case R.id.btn_agree_jiahao:
				// Same sequence as the ignore path; only the request type differs, and it decides
				// the URL and the word put into the chat notice.
				appointmentId = getAppointmentId(appointmentInfoView);
				patientName = getPatientName(patientTreatmentView);
				patientId = getPatientId(patientTreatmentView);
				patientUrl = getPatientUrl(patientTreatmentView);
				jiahaoDec = getJiaHaoTimeDec(appointmentInfoView);
				
				if (TextUtils.isEmpty(appointmentId)) {
					ToastUtils.showToast(getApplicationContext(), "预约id为空");
					return;
				}
				AgreeJiaHaoRequest  agreeJiaHaoRequestnew= new AgreeJiaHaoRequest(this, false, false);
				agreeJiaHaoRequestnew.excute();
				break;
			}
		}

		/**
		 * Gson maps the whole response onto the bean; only returnCode "0" counts as success, and
		 * any other code shows returnMsg as a toast.
		 */
		public void parseJson(String responseData) {
			Log.d("uuu", "加号页面患者详情="+responseData);
			Gson mgson = new Gson();
			JiaHaoPatientDetailsBean jiaHaoPatientDetailsBean = mgson.fromJson(responseData,
					JiaHaoPatientDetailsBean.class);
			if ("0".equals(jiaHaoPatientDetailsBean.getReturnCode())) {
				JiaHaoPatientDetailsItem returnObj = jiaHaoPatientDetailsBean
						.getReturnObj();
				// With a null returnObj, the fields keep their earlier values and the screen is
				// left unchanged.
				if (returnObj != null) {
					appointmentInfoView = returnObj.getAppointmentInfoView();
					patientTreatmentView = returnObj.getPatientTreatmentView();
					refreshUI(appointmentInfoView, patientTreatmentView);
				}
			} else {
				ToastUtils.showToast(getApplicationContext(), jiaHaoPatientDetailsBean.getReturnMsg());
			}
		}
			//获取预约id
		private String getAppointmentId(AppointmentInfoView appointmentInfoView){
			return appointmentInfoView!=null ? appointmentInfoView.getId():null;
		}
		//获取患者名称
		private String getPatientName(PatientTreatmentView patientTreatmentView){
			// Falls back from full name to login name and treats the literal text "null" as
			// missing. For example, fullName "null" with loginName "li" gives "li", and both empty
			// give "".
			String fullName="";
			if (patientTreatmentView!=null) {
				fullName = patientTreatmentView.getFullName();
				String loginName = patientTreatmentView.getLoginName();
				if (TextUtils.isEmpty(fullName) || "null".equals(fullName)) {
					if (TextUtils.isEmpty(loginName)||"null".equals(loginName)) {
						fullName="";
					}else {
						fullName=loginName;
					}
				}
			}
			
			return fullName;
		}
		//获取患者id
		private String getPatientId(PatientTreatmentView patientTreatmentView){
			return patientTreatmentView!=null ? patientTreatmentView.getId():null;
		}
		//获取患者头像url
		private String getPatientUrl(PatientTreatmentView patientTreatmentView){
			return patientTreatmentView!=null ? patientTreatmentView.getPhotoUrl():null;
		}
		//获取加号时间
		private String getJiaHaoTimeDec(AppointmentInfoView appointmentInfoView){
			return appointmentInfoView!=null ? appointmentInfoView.getDisplaytext():null;
		}
			
		/**
		 * Uses the same name fallback as getPatientName but writes it straight to the view; pat is
		 * read without a null check, while app may be null.
		 */
		private void refreshUI(AppointmentInfoView app,
				PatientTreatmentView pat) {
			
			TextView tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
			ImageView iv_sex = (ImageView) findViewById(R.id.iv_sex);

			CircleImageView ci_avator = (CircleImageView) findViewById(R.id.ci_avator);

			TextView tv_patient_sex = (TextView) findViewById(R.id.tv_patient_sex);
			TextView tv_patient_age = (TextView) findViewById(R.id.tv_patient_age);
			TextView tv_patient_tall = (TextView) findViewById(R.id.tv_patient_tall);
			TextView tv_patient_weight = (TextView) findViewById(R.id.tv_patient_weight);

			TextView tv_time_content = (TextView) findViewById(R.id.tv_time_content);

			GridView gv_imgs = (GridView) findViewById(R.id.gv_imgs);

			String fullName = pat.getFullName();
			String loginName = pat.getLoginName();
			if (!TextUtils.isEmpty(fullName) && !"null".equals(fullName)) {
				tv_patient_name.setText(pat.getFullName());
			} else if (!TextUtils.isEmpty(loginName)&&!"null".equals(loginName)) {
				tv_patient_name.setText(loginName);
			} else {
				tv_patient_name.setText("");
			}
			ci_avator.setBorderColor(0);
			// An empty photo URL shows the default drawable; otherwise the image loader is given
			// the URL and the avatar view as a task.
			if(TextUtils.isEmpty(pat.getPhotoUrl())){
				ci_avator.setImageResource(R.drawable.title);
			}else{
				ImageLoader loader=ImageLoader.getInstance(this);
				loader.addTask(pat.getPhotoUrl(), ci_avator);
				loader.doTask();
			}
			// Sex code "0" shows 女 with the woman icon and "1" shows 男 with the man icon; any
			// other code sets the man icon and leaves the text unchanged.
			if ("0".equals(pat.getSex())) {
				tv_patient_sex.setText("女");
				iv_sex.setImageResource(R.drawable.icon_woman);
			} else if("1".equals(pat.getSex())){
				tv_patient_sex.setText("男");
				iv_sex.setImageResource(R.drawable.icon_man);
			}else{
				iv_sex.setImageResource(R.drawable.icon_man);
			}

			// A unit is appended only when missing: age "30" becomes "30岁", "30岁" stays as is, and
			// an empty age shows "0岁". Height and weight below follow the same rule with "cm" and
			// "kg", but show empty text when missing.
			if(TextUtils.isEmpty(pat.getAge())){
				tv_patient_age.setText("0岁");
				
			}else if(pat.getAge().contains("岁")){
				tv_patient_age.setText(pat.getAge());
			}else{
				tv_patient_age.setText(pat.getAge()+"岁");
			}
			if (TextUtils.isEmpty(pat.getTall())) {
				tv_patient_tall.setText("");
			}else if (pat.getTall().contains("cm")) {
				tv_patient_tall.setText(pat.getTall());
			}else {
				tv_patient_tall.setText(pat.getTall()+"cm");
			}
			
			if (TextUtils.isEmpty(pat.getWeight())) {
				tv_patient_weight.setText("");
			}else if(pat.getWeight().contains("kg")){
				tv_patient_weight.setText(pat.getWeight());
			}else{
				tv_patient_weight.setText(pat.getWeight()+"kg");
			}
			

			// Shows the requested slot text; sendEaseMeesage puts this same display text in
			// brackets through jiahaoDec.
			tv_time_content.setText(app != null ? app.getDisplaytext() : "");

			// Only the thumbnail URLs go to the grid adapter, one per record image, in list order.
			List<PatientMedRecordsImgList> patientMedRecordsImgList = pat
					.getPatientMedRecordsImgList();
			List<String> list_imgs=new ArrayList<String>();
			for(PatientMedRecordsImgList p:patientMedRecordsImgList){
				list_imgs.add(p.getThumbUrl());
			}
			GridViewAdapter gridViewAdapter = new GridViewAdapter(list_imgs, this);
			gv_imgs.setAdapter(gridViewAdapter);

		}

		/**
		 * Binds thumbnail URLs from the list held by MyBaseAdapter to image cells of
		 * item_gridview_imageview.
		 */
		class GridViewAdapter extends MyBaseAdapter<String> {

			public GridViewAdapter(List<String> list, Context context) {
				super(list, context);
			}
			@Override
			public int getCount() {
				int size = list.size();
				// Caps the grid at four cells: six thumbnails show four, three show three, and
				// positions passed to getView stay below this count.
				return size > 4 ? 4 : size;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				GridViewViewHolder holder = null;
				// A recycled cell keeps its holder in the view tag, so the inner ImageView is
				// looked up only when the cell is first inflated.
				if (convertView == null) {
					convertView = View.inflate(getApplicationContext(), R.layout.item_gridview_imageview, null);
					holder = new GridViewViewHolder();
					holder.item_iv = (ImageView) convertView.findViewById(R.id.iv_pic);

					convertView.setTag(holder);
				} else {
					holder = (GridViewViewHolder) convertView.getTag();
				}
				String url = list.get(position);
				// An empty URL skips the loader for that cell.
				if(!TextUtils.isEmpty(url)){
					ImageLoader mloader = ImageLoader.getInstance("img_cache");
					mloader.addTask(url, holder.item_iv);
					mloader.doTask();
				}

				return convertView;
			}
		}

		static class GridViewViewHolder {
			ImageView item_iv;
		}

		/**
		 * Request wrapper for the details call; its cache and parsing overrides return null or do
		 * nothing, and the response handling shown here lives in
		 * RequestJiaHaoDetailsDataAPI.onRequestCompleted.
		 */
		class RequestJiaHaoDetailsData extends AbsBaseRequestData<String>{

			public RequestJiaHaoDetailsData(Context mcontext, boolean isCacheData) {
				super(mcontext, isCacheData);
			}

			public RequestJiaHaoDetailsData(Context mcontext, boolean isCacheData, boolean isShowProgress) {
				super(mcontext, isCacheData, isShowProgress);
			}

			@Override
			public HttpRequestInterface getHttpRequestInterface() {
				return new RequestJiaHaoDetailsDataAPI();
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
			public void requestDataFromNet(
					Map<String, String> map,
					AbsUIResquestHandler<String> absUIResquestHandler) {

			}

			@Override
			public String getDataFromCache() {
				return null;
			}
			
		}
		
		/**
		 * 拉取加号人对应的病人详情
		 *
		 */
		class RequestJiaHaoDetailsDataAPI implements HttpPostRequestInterface{

			@Override
			public String bulidUrl() {
				return "https://api.clinic.example/mnt/patientReservationDetail.json";
			}

			@Override
			public void onRequestCompleted(String responseData) {
				
				parseJson(responseData);
			}

			@Override
			public void onRequestFailured(String requestErrorMsg) {
				
			}

			@Override
			public Map<String, String> getPostParamMap() {
				HashMap<String, String> map = new HashMap<String, String>();
				// Each request in this activity sends the login token from AppConstants alongside
				// its own key.
				map.put("token", AppConstants.getToken(JiaHaoDetailsActivity.this));
				// The patient id comes from the launching intent, not from the patientId field,
				// which stays unset until a click.
				String patientId = getIntent().getStringExtra("patientId");
				map.put("patientId", patientId);
				return map;
			}
			
		}

		/**
		 * Same shape as the details wrapper; getHttpRequestInterface picks the ignore API, whose
		 * callbacks do the work.
		 */
		class IgnoreJiaHaoRequest extends AbsBaseRequestData<String>{

			public IgnoreJiaHaoRequest(Context mcontext, boolean isCacheData) {
				super(mcontext, isCacheData);
			}

			public IgnoreJiaHaoRequest(Context mcontext, boolean isCacheData, boolean isShowProgress) {
				super(mcontext, isCacheData, isShowProgress);
			}

			@Override
			public HttpRequestInterface getHttpRequestInterface() {
				return new IgnoreJiaHaoRequestAPI();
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
			public void requestDataFromNet(
					Map<String, String> map,
					AbsUIResquestHandler<String> absUIResquestHandler) {

			}

			@Override
			public String getDataFromCache() {
				return null;
			}

		}

		/**
		 * 忽略加号
		 *
		 */
		class IgnoreJiaHaoRequestAPI implements HttpPostRequestInterface{

			@Override
			public String bulidUrl() {
				return "https://api.clinic.example/mnt/ignorePatientAppointment.json";
			}

			@Override
			public void onRequestCompleted(String responseData) {
				
				// As on the agree path, the notice is sent only when returnCode is "0".
				try {
					// Only returnCode is parsed; a body that is not JSON or lacks the key raises a
					// JSONException, which is printed, and nothing is sent.
					JSONObject jsonobj = new JSONObject(responseData);
					if ("0".equals(jsonobj.getString("returnCode"))) {
						sendEaseMeesage("拒绝了");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}

			@Override
			public void onRequestFailured(String requestErrorMsg) {
				// The framework's failure message is shown as a toast, and no notice is sent.
				ToastUtils.showToast(getApplicationContext(),requestErrorMsg);
			}

			@Override
			public Map<String, String> getPostParamMap() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("token", AppConstants.getToken(JiaHaoDetailsActivity.this));
				// Reads the field that the click handler set just before creating this request.
				map.put("appointmentId", appointmentId);
				return map;
			}
			
		}

		/**
		 * Wrapper for the agree call, built the same way as the ignore wrapper.
		 */
		class AgreeJiaHaoRequest extends AbsBaseRequestData<String>{

			public AgreeJiaHaoRequest(Context mcontext, boolean isCacheData) {
				super(mcontext, isCacheData);
			}

			public AgreeJiaHaoRequest(Context mcontext, boolean isCacheData, boolean isShowProgress) {
				super(mcontext, isCacheData, isShowProgress);
			}

			@Override
			public HttpRequestInterface getHttpRequestInterface() {
				return new AgreeJiaHaoRequestAPI();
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
			public void requestDataFromNet(
					Map<String, String> map,
					AbsUIResquestHandler<String> absUIResquestHandler) {

			}

			@Override
			public String getDataFromCache() {
				return null;
			}

		}

		/**
		 * 同意加号 
		 *
		 */
		class AgreeJiaHaoRequestAPI implements HttpPostRequestInterface{

			@Override
			public String bulidUrl() {
				return "https://api.clinic.example/mnt/agreePatientAppointment.json";
			}

			@Override
			public void onRequestCompleted(String responseData) {

				try {
					JSONObject jsonobj =new JSONObject(responseData);
					// getString throws when the key is missing, which lands in the catch block and
					// skips the notice.
					String returnCode = jsonobj.getString("returnCode");
					if ("0".equals(returnCode)) {
						
						sendEaseMeesage("同意了");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			
			}

			@Override
			public void onRequestFailured(String requestErrorMsg) {
				ToastUtils.showToast(getApplicationContext(),requestErrorMsg);
			}

			@Override
			public Map<String, String> getPostParamMap() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("token", AppConstants.getToken(JiaHaoDetailsActivity.this));
				map.put("appointmentId", appointmentId);
				return map;
			}
			
		}
		
		/**
		 * Builds the notice from dec and jiahaoDec: dec "同意了" yields 已同意了该时间[slot]的加号申请!, where
		 * slot is the stored display text; a null jiahaoDec appears as the text null through
		 * string concatenation.
		 */
		public void sendEaseMeesage(String dec) {
			
			String reportName = "已" + dec + "该时间[" + jiahaoDec + "]的加号申请!";
			// The recipient id uses the same "p3" suffix as the send-message click.
			EMMessage jiahaoaMessage = EMMessage.createTxtSendMessage(reportName, easePhoneNumString+"p3");
			/** 添加消息属性，用于区分消息类型 */
			jiahaoaMessage.setAttribute("type", "jiahao_blue");
			EMClient.getInstance().chatManager().sendMessage(jiahaoaMessage);
			// After sending, the activity opens the chat screen with the same user id the message
			// was addressed to.
			Intent intent1 = new Intent(this, PatientChatActivity.class);
			intent1.putExtra("userId",easePhoneNumString+"p3");
			startActivity(intent1);
		
		}
}
