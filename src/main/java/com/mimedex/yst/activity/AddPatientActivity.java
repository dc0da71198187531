/*
 * Screen for adding patients that shows a DoctorCardFragment in the content area and offers
 * sharing and scanning. onCreate registers with the WeChat SDK, binds the header and radio views
 * and commits the fragment. Re-checking rb1 re-commits the same fragment and shows the share
 * button, while rb3 starts MipcaActivityCapture. The share button opens a SharePopupWindow, and
 * this activity's onClick also handles the popup's item ids. For a share it builds a webpage
 * message from the fragment's QR code URL and doctor name and sends it to a WeChat chat or the
 * timeline. A nested request pair posts the token for doctor data, and parseJson fills the card
 * views from the reply.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.bean.DoctorBean;
import com.mimedex.yst.fragment.DoctorCardFragment;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CircleImageView;
import com.mimedex.yst.widgets.SharePopupWindow;
import com.google.gson.Gson;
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
import rd.framework.http.imageload.ImageLoader;

public class AddPatientActivity extends FragmentActivity implements View.OnClickListener{
	
	private ImageButton right_share;
	private TextView tv_back;
	private RadioGroup rg;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private DoctorCardFragment doctorCardFragment;
	private Button rb3;
	private LinearLayout rl_add_patients;
	private ImageView iv_qrcode;
	private CircleImageView cv_doctor_avator;
	private TextView tv_name_doctor,tv_name_hospital,tv_name_dept;
	private SharePopupWindow menuWindow;
	private IWXAPI api;
	private WXMediaMessage msg;
	private SendMessageToWX.Req req;
	private String fullName;
	private DoctorBean.DoctorBeanItem returnObj;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpatient_group);
		// Registration comes first so api is ready before any share click reaches sendReq.
		regToWx();
		initView();
		mFragmentManager=getSupportFragmentManager();
		mFragmentTransaction=mFragmentManager.beginTransaction();
		doctorCardFragment = new DoctorCardFragment();
		// The first commit uses commit(), while the rb1 listener uses commitAllowingStateLoss(),
		// which does not throw if the activity state has already been saved.
		mFragmentTransaction.replace(R.id.addpatient_content, doctorCardFragment);
		mFragmentTransaction.commit();
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// Only rb1 is handled; any other checked id leaves the content and the share
				// button as they are.
				case R.id.rb1:
					right_share.setVisibility(View.VISIBLE);
					mFragmentManager=AddPatientActivity.this.getSupportFragmentManager();
					mFragmentTransaction=mFragmentManager.beginTransaction();
					mFragmentTransaction.replace(R.id.addpatient_content, doctorCardFragment);
					mFragmentTransaction.commitAllowingStateLoss();
					break;

				default:
					break;
				}
				
			}

			
		});
		
		rb3.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it_hj = new Intent(AddPatientActivity.this, MipcaActivityCapture.class);
				AddPatientActivity.this.startActivity(it_hj);
				
			}
		});
	}
	private void initWXInfos() {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = "示例企业";

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXWebpageObject webpage = new WXWebpageObject();
		// Reads the URL and name from the fragment's own fields, not from this activity's
		// returnObj and fullName, so the fragment must already hold its doctor data when a share
		// starts.
		String returnObj_qrCodeUrl = doctorCardFragment.returnObj.getQrCodeUrl();
		webpage.webpageUrl=returnObj_qrCodeUrl;
		// A new message and a new Req are built for every share; the caller fills in scene,
		// transaction and message afterwards.
		msg = new WXMediaMessage();
		msg.mediaObject = webpage;

		 msg.title = doctorCardFragment.fullName + "的二维码";
		msg.description = "分享二维码";

		// 构造一个Req
		 req = new SendMessageToWX.Req();
	}

	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例  
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true); 
		
		// 将应用的appId注册到微信  
		api.registerApp("YOUR_WX_APP_ID");
		
	}

	private void initView() {
		tv_back=(TextView)findViewById(R.id.tv_back);
		right_share=(ImageButton)findViewById(R.id.right_share);
		rl_add_patients=(LinearLayout) findViewById(R.id.addpatient_content);
		right_share.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		rg=(RadioGroup)this.findViewById(R.id.rg_addpatient_btn);
		rb3=(Button)this.findViewById(R.id.rb3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		case R.id.right_share:
			showPupWindow();
			break;
			// 弹出提示窗口的其他item点击事件
		case R.id.ll_weixin:
			menuWindow.dismiss();
			initWXInfos();
			 // The session scene sends to a single chat; the friends item below uses the timeline
			 // scene and is otherwise the same.
			 req.scene = SendMessageToWX.Req.WXSceneSession;
			// 设置消息的事务标示
			 req.transaction = String.valueOf(System.currentTimeMillis());
			 req.message = msg;
			// 调用api接口发送数据到微信
			 api.sendReq(req);
			break;
		case R.id.ll_weixin_friends:
			menuWindow.dismiss();
			initWXInfos();
			 req.scene = SendMessageToWX.Req.WXSceneTimeline;
			// 设置消息的事务标示
			 req.transaction = String.valueOf(System.currentTimeMillis());
			 req.message = msg;
			// 调用api接口发送数据到微信
			 api.sendReq(req);
			break;
		// This popup item only closes the popup.
		case R.id.ll_huanzhe:
			menuWindow.dismiss();
			break;
		default:
			break;
		}
	}
	private void showPupWindow() {
		// 实例化SharePopupWindow
		menuWindow = new SharePopupWindow(AddPatientActivity.this,AddPatientActivity.this);
		// 显示窗口
		menuWindow.showAtLocation(rl_add_patients, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		
	}
	
	/**
	 * 请求数据
	 */
	class RequestDoctorWithQRCodeData extends AbsBaseRequestData<String>{

		public RequestDoctorWithQRCodeData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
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
		public void requestDataFromNet(Map<String, String> requestArgs,
				AbsUIResquestHandler<String> requestHandler) {
			
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
		
	}
	class RequestDoctorWithQRCodeDataAPI implements HttpPostRequestInterface{


		@Override
		public String bulidUrl() {
			return "https://yst.example/mnt/showDoctorWithQRCode.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			 parseJson(responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(getApplicationContext(), requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String,String> map = new HashMap<String,String>();
			// The only parameter is the token AppConstants gives for this activity.
			map.put("token",AppConstants.getToken(AddPatientActivity.this));
			return map;
		}
		
	}
	public void parseJson(String responseData){
		Gson gson = new Gson() ;
		DoctorBean fromJson = gson.fromJson(responseData, DoctorBean.class);
		// Any returnCode other than "0" is shown as a toast with returnMsg, and nothing on the
		// card is changed.
		if(!"0".equals(fromJson.getReturnCode())){
			ToastUtils.showToast(getApplicationContext(), fromJson.getReturnMsg());
		}else{
			returnObj = fromJson.getReturnObj();
			String returnObj_qrCodeUrl = returnObj.getQrCodeUrl();
			if(TextUtils.isEmpty(returnObj_qrCodeUrl)){
				ToastUtils.showToast(getApplicationContext(), "请求二维码图片地址失败");
			}else{
				// Both images go through the loader named img_cache; each is queued with addTask
				// and started by doTask.
				ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
				imageLoader.addTask(returnObj_qrCodeUrl, iv_qrcode);
				imageLoader.doTask();
			}
			DoctorBean.DoctorBeanItem.DoctorUserListView returnObj_doctorUserListView = returnObj.getDoctorUserListView();
			String PhotoUrl = returnObj_doctorUserListView.getPhotoUrl();
			if(TextUtils.isEmpty(PhotoUrl)){
				ToastUtils.showToast(getApplicationContext(), "您还未设置头像哦");
			}else{
				ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
				imageLoader.addTask(PhotoUrl, cv_doctor_avator);
				imageLoader.doTask();
			}
			fullName = returnObj_doctorUserListView.getFullName(); 
			String hospital = returnObj_doctorUserListView.getHospital(); 
			String dept = returnObj_doctorUserListView.getDept(); 
			// Empty values fall back to placeholder labels, and a hospital gets a "|" appended, so
			// "City Hospital" shows as "City Hospital|".
			if(TextUtils.isEmpty(fullName)){
				tv_name_doctor.setText("医生姓名");
			}else{
				tv_name_doctor.setText(fullName);
			}
			if(TextUtils.isEmpty(hospital)){
				tv_name_hospital.setText("医院名称");
			}else{
				tv_name_hospital.setText(hospital+"|");
			}
			if(TextUtils.isEmpty(dept)){
				tv_name_dept.setText("科室名称");
			}else{
				tv_name_dept.setText(dept);
			}
		
			
		}
	}
	
}
