/*
 * Previews a course application filled in on an earlier screen and submits it. The ApplyClassBean
 * list in the "item" extra both fills the preview and becomes the POST body, while the doctor
 * details come from stored AppConstants values. The send button runs HttpHeaderAvatorUpload, which
 * supplies HttpPostHeaderFileDataApi. On success that callback closes this screen and the form
 * held in ApplyClassActivity.appActivity.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.bean.ApplyClassBean;
import com.mimedex.yst.util.ToastUtils;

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

public class ShowClassActivity extends AbsBaseActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_show_class);
		setNavigationBarTitleText("课程预览");
		
		// The extra must be a serializable List<ApplyClassBean>; a missing extra leaves list null,
		// and InItData then fails on list.get(0).
		list = (List<ApplyClassBean>) getIntent().getSerializableExtra("item");
		
		setNavigationBarBackText("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Order matters: InItObj assigns the view fields that InItData writes to, so reversing the
		// two calls gives a NullPointerException.
		InItObj();
		InItData();
		
	}
	
	public void InItObj() {
		showTitle = (TextView) findViewById(R.id.show_title);
		showStartTime = (TextView) findViewById(R.id.show_starttime);
		showEndTime = (TextView) findViewById(R.id.show_endtime);
		showArea = (TextView) findViewById(R.id.show_area);
		showJifen = (TextView) findViewById(R.id.show_jifen);
		showJoinNum = (TextView) findViewById(R.id.show_joinpersonnum);
		showGetJifen = (TextView) findViewById(R.id.show_getjifen);
		showDashang = (TextView) findViewById(R.id.show_dashang);
		
		showDoctorName = (TextView) findViewById(R.id.doctorname);
		showDoctorJob = (TextView) findViewById(R.id.doctorjob);
		showDoctorHosName = (TextView) findViewById(R.id.doctorhosname);
		showDoctor = (TextView) findViewById(R.id.doctorpj_value);
		showDesc = (TextView) findViewById(R.id.classdesc);
		showPic = (ImageView) findViewById(R.id.doctorpic);
		
		doctorContentLayout = (RelativeLayout) findViewById(R.id.docotrcontent);
		doctorContentLayout.setOnClickListener(this);
		
		Button submitBtn = (Button) findViewById(R.id.btn_send_msg);
		submitBtn.setOnClickListener(this);
	}
	
	public void InItData() {
		// Position, not key, decides what shows where: 0 title, 1 start, 2 end, 3 points, 4
		// minimum attendees, 6 description. The list needs at least seven entries, and entry 5 is
		// only sent, not shown.
		showTitle.setText(list.get(0).getValue());
		showStartTime.setText(list.get(1).getValue());
		showEndTime.setText(list.get(2).getValue());
		// The points text gets a suffix saying the points are returned if the class does not
		// start. The attendee line always reports 0 sign-ups, so a value of "20" reads as needing
		// 20 people with 0 applied.
		showJifen.setText(list.get(3).getValue()+"积分（未开讲退回）");
		showJoinNum.setText("满 "+list.get(4).getValue()+" 人开讲，共0人报名");
		showDesc.setText(list.get(6).getValue());
		
		Log.d("uuu", "--"+AppConstants.getJobtitle(ShowClassActivity.this)+"--"+AppConstants.getHospital(ShowClassActivity.this));
		// Doctor name, title and hospital are read from stored app values, not from the list.
		showDoctorName.setText(AppConstants.getPatientName(ShowClassActivity.this)+"医师");
		showDoctorJob.setText(AppConstants.getJobtitle(ShowClassActivity.this));
		showDoctorHosName.setText(AppConstants.getHospital(ShowClassActivity.this));
		
		 // Queues the doctor picture URL for showPic, then starts the queued loads.
		 ImageLoader imageLoader = ImageLoader.getInstance(this);
		imageLoader.addTask(AppConstants.getDocImageUrl(ShowClassActivity.this), showPic);
		imageLoader.doTask();
		
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_send_msg:
			// Each press starts a new request; nothing here blocks repeated presses.
			HttpHeaderAvatorUpload api = new HttpHeaderAvatorUpload(this,false);
			api.excute();
			break;

		case R.id.docotrcontent:
			// Tapping the doctor block opens ModifyInfoActivity.
			Intent intent_modify = new Intent(this, ModifyInfoActivity.class);
			startActivity(intent_modify);
			break;
		}

	
	}
	
	TextView showTitle;
	TextView showStartTime;
	TextView showEndTime;
	TextView showArea;
	TextView showJifen;
	TextView showJoinNum;
	TextView showGetJifen;
	TextView showDashang;
	
	TextView showDoctorName;
	TextView showDoctorJob;
	TextView showDoctorHosName;
	TextView showDoctor;
	TextView showDesc;
	ImageView showPic;
	RelativeLayout doctorContentLayout;
	
	/**
	 * Ordered form entries from the intent, shared by the preview and the POST body.
	 */
	List<ApplyClassBean> list;
	
	class HttpPostHeaderFileDataApi implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			// The token is sent both in the query string and as a POST field.
			return   "http://app.example/sec/courseApplication.json?token="+AppConstants.getToken(ShowClassActivity.this);
		} 

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String,String> hashMap = new HashMap<String, String>();
			hashMap.put("token", AppConstants.getToken(ShowClassActivity.this));

			// Each entry's key becomes a form field. With duplicate keys the later entry wins, and
			// a list key named "token" would replace the token put above.
			for(int i = 0;i<list.size();i++){
				Log.d("uuu", "key="+list.get(i).getKey()+"!!!value="+list.get(i).getValue());
				hashMap.put(list.get(i).getKey(), list.get(i).getValue());
			}
			return hashMap;
		}

		@Override
		public void onRequestCompleted(String responseData) {
			JSONObject json;
			try {
				json = new JSONObject(responseData);
				
				// On returnCode "0", both this preview and the application form are finished so
				// the user goes back past both; otherwise the server's returnMsg is shown.
				// Malformed JSON is only printed, and the response is logged either way.
				if (json.getString("returnCode").equals("0")) {
					Toast.makeText(ShowClassActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
					ApplyClassActivity.appActivity.finish();
					ShowClassActivity.this.finish();
				}else{
					ToastUtils.showLongToast(json.getString("returnMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		Log.d("uuu", "responseData="+responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(ShowClassActivity.this, "提交失败，稍后重试！");
		}
		
	}
	
	/**
	 * Adapter that hands HttpPostHeaderFileDataApi to the framework. The cache name, cached data
	 * and parsing hooks all return null and requestDataFromNet is empty, so the handling shown is
	 * in the callbacks above; onClick passes isCacheData as false.
	 */
	class HttpHeaderAvatorUpload extends AbsBaseRequestData<String> {

		public HttpHeaderAvatorUpload(Context mcontext, boolean isCacheData) {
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
		public void requestDataFromNet(
				Map<String, String> params, AbsUIResquestHandler<String> handler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}
		
	}
}
