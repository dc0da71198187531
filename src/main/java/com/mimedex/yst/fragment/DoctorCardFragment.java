/*
 * Shows the doctor's card: name, hospital, department, avatar, QR-code image and invitation code.
 * onActivityCreated binds the views, then runs a RequestDoctorWithQRCodeData, whose
 * getHttpRequestInterface supplies RequestDoctorWithQRCodeDataAPI. That API object posts the login
 * token and passes the JSON reply to parseJson, which fills the views. initView must run before
 * excute because parseJson writes straight into the bound views.
 */
package com.mimedex.yst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.bean.DoctorBean;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CircleImageView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.http.imageload.ImageLoader;

public class DoctorCardFragment extends Fragment{
	private View view;
	private ImageView iv_qrcode;
	private CircleImageView cv_doctor_avator;
	private TextView tv_name_doctor;
	private TextView tv_name_hospital;
	private TextView tv_name_dept;
	public String fullName;
	TextView invCodeText;
	/**
	 * Set only by parseJson after a successful reply, along with fullName; both stay null until
	 * then.
	 */
	public DoctorBean.DoctorBeanItem returnObj;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// Inflates activity_add_patient with no parent; the view field is kept for initView to
			// search.
			view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_add_patient, null);
			return view;
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// The false argument is passed to the base class as isCacheData.
		RequestDoctorWithQRCodeData requestDoctorWithQRCodeData = new RequestDoctorWithQRCodeData(getActivity(),false);
		requestDoctorWithQRCodeData.excute();
	}
	
	private void initView() {
		invCodeText = (TextView) view.findViewById(R.id.invtcode);
		iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
		cv_doctor_avator = (CircleImageView) view.findViewById(R.id.cv_doctor_avator);
		// Colour 0 is fully transparent ARGB, so the avatar is drawn with no visible border.
		cv_doctor_avator.setBorderColor(0);
		
		tv_name_doctor = (TextView) view.findViewById(R.id.tv_name_doctor);
		tv_name_hospital = (TextView) view.findViewById(R.id.tv_name_hospital);
		tv_name_dept = (TextView) view.findViewById(R.id.tv_name_dept);
	
	}
	/**这个方法是利用gson来解析医生电子版二维码图片地址和头像地址*/
	public void parseJson(String responseData) {
		Gson gson = new Gson();
		DoctorBean bean = gson.fromJson(responseData, DoctorBean.class);
		// Only the string "0" counts as success; any other code, null included, shows returnMsg as
		// a toast and leaves every view unchanged.
		if (!"0".equals(bean.getReturnCode())) {
			ToastUtils.showToast(getActivity(), bean.getReturnMsg());
			return;
		} else {
			returnObj = bean.getReturnObj();
			// The invitation code comes from the top-level bean, not from returnObj.
			String invCode = bean.getInvitationCode();
			invCodeText.setText("邀请码："+invCode);
			
			String qrUrl = returnObj.getQrCodeUrl();
			if (TextUtils.isEmpty(qrUrl)) {
				ToastUtils.showToast(getActivity(), "请求二维码图片地址失败");
				
			}else{
				// Both images go through the same named "img_cache" loader: addTask queues the URL
				// for its target view, and doTask runs the queued work.
				ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
				imageLoader.addTask(qrUrl, iv_qrcode);
				imageLoader.doTask();
			}
			DoctorBean.DoctorBeanItem.DoctorUserListView doctorUserListView = returnObj.getDoctorUserListView();
			String photoUrl = doctorUserListView.getPhotoUrl();
			if (TextUtils.isEmpty(photoUrl)) {
				ToastUtils.showToast(getActivity(), "您还未设置头像哦");
			}else{
				ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
				imageLoader.addTask(photoUrl, cv_doctor_avator);
				imageLoader.doTask();
			}
			 fullName = doctorUserListView.getFullName();
			String hospital = doctorUserListView.getHospital();
			String dept = doctorUserListView.getDept();
			// Missing fields get fixed fallbacks: a placeholder label for the name, a single space
			// for the hospital and an empty string for the department.
			if (TextUtils.isEmpty(fullName)) {
				tv_name_doctor.setText("医生姓名");
			}else{
				tv_name_doctor.setText(fullName);
			}
			if(TextUtils.isEmpty(hospital)){
				tv_name_hospital.setText(" ");
			}else{
				tv_name_hospital.setText(hospital);
			}	
			if (TextUtils.isEmpty(dept)) {
				tv_name_dept.setText("");
			}else{
				tv_name_dept.setText(dept);
			}
		}

	}
	
	 class RequestDoctorWithQRCodeDataAPI implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://api.example/mnt/showDoctorWithQRCode.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// Logs the whole reply under the tag "uuu" before parsing it.
			Log.d("uuu", "responseData==" + responseData);
			parseJson(responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// The failure message from the request layer is shown to the user unchanged.
			ToastUtils.showToast(getActivity(), requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> paramMap = new HashMap<String, String>();
			// The stored login token is the only parameter posted.
			paramMap.put("token", AppConstants.getToken(getActivity()));
			return paramMap;
		}
	}
	 /**
	  * Supplies the API object to the request base class; its cache hooks all return null, so the
	  * reply is used only through the API's callbacks.
	  */
	 class RequestDoctorWithQRCodeData extends AbsBaseRequestData<String>{

		public RequestDoctorWithQRCodeData(Context mcontext,
				boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public void requestDataFromNet(Map<String, String> p,
				AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new RequestDoctorWithQRCodeDataAPI();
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
