/*
 * Loads one medical record by id and shows its doctor details, remarks and a horizontal strip of
 * image thumbnails. onCreate reads medRecordId from the intent and starts RequestBingLiDetails,
 * whose request interface posts the login token and that id. A successful response goes through
 * parseJson to refreshUI, which fills the views. Tapping a thumbnail opens ImageManagerActivity
 * with the full-size URLs. Request failures and non-zero return codes are shown as toasts.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.bean.BingLiDetail;
import com.mimedex.yst.bean.BingLiDetail.PatientMedRecordsView.DoctorUserInfoView;
import com.mimedex.yst.bean.BingLiDetail.PatientMedRecordsView.PatientMedAdditional;
import com.mimedex.yst.bean.BingLiDetail.PatientMedRecordsView.PatientMedRecordsImg;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CircleImageView;
import com.mimedex.yst.widgets.HorizontalListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.http.imageload.ImageLoader;

public class BingLiDetailActivity extends AbsBaseActivity {

	private String medRecordId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.binglidetail);
		setNavigationBarTitleText("病历详情");
		// This must be read before the request starts, because getPostParamMap copies this field
		// into the POST body. A missing extra leaves it null, and HashMap stores that null as the
		// parameter value.
		medRecordId = getIntent().getStringExtra("medRecordId");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BingLiDetailActivity.this.finish();
			}
		});
		// Uses the three-argument constructor so that both caching and the progress flag are
		// false.
		RequestBingLiDetails requestBingLiDetails = new RequestBingLiDetails(this, false, false);
		requestBingLiDetails.excute();
	}
	
	class RequestBingLiDetails extends AbsBaseRequestData<String>{

		public RequestBingLiDetails(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}
		
		public RequestBingLiDetails(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData,isShowProgress);
		}

		@Override
		public void requestDataFromNet(Map<String, String> params, AbsUIResquestHandler<String> handler) {
		}


		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new RequestBingLiDetailsAPI();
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
	
	
	class RequestBingLiDetailsAPI implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			return "http://api.example/mnt/medRecordInfo.json";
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
			Map<String, String> params = new HashMap<String, String>();
			// The token comes from AppConstants on every call, so the current login is used each
			// time the parameters are built.
			params.put("token", AppConstants.getToken(BingLiDetailActivity.this));
			params.put("medRecordId", medRecordId);
			return params;
		}
		
		
	}
	
	/**
	 * Return code "0" means success; any other code shows the server's returnMsg instead of
	 * updating the screen.
	 */
	public void parseJson(String responseData) {
		Gson gson = new Gson(); 
		BingLiDetail bingliDetail = gson.fromJson(responseData, BingLiDetail.class);
		if("0".equals(bingliDetail.getReturnCode())){
			BingLiDetail.PatientMedRecordsView returnObj = bingliDetail.getReturnObj();
			// A successful code with no returnObj leaves the screen unchanged.
			if(returnObj!=null){
				refreshUI(returnObj);
			}
		}else{
			ToastUtils.showToast(getApplicationContext(), bingliDetail.getReturnMsg());
		}
	}
	
	/**
	 * Views are looked up on each call rather than cached, since this runs once per successful
	 * response.
	 */
	private void refreshUI(BingLiDetail.PatientMedRecordsView returnObj) {
		
		TextView healthfile_doctorname = (TextView) findViewById(R.id.healthfile_doctorname);
		TextView healthfile_yishi = (TextView) findViewById(R.id.healthfile_yishi);
		TextView healthfile_keshi = (TextView) findViewById(R.id.healthfile_keshi);
		TextView healthfile_hospital = (TextView) findViewById(R.id.healthfile_hospital);
		TextView healthfile_beizhu = (TextView) findViewById(R.id.healthfile_beizhu);
		
		HorizontalListView gv_photo = (HorizontalListView) findViewById(R.id.gv_photo);
		CircleImageView healthfile_head = (CircleImageView) findViewById(R.id.healthfile_head);
		healthfile_head.setBorderColor(Color.TRANSPARENT);//去掉边框
		
		String remarks = returnObj.getRemarks();
		PatientMedAdditional patientMedAdditional = returnObj.getPatientMedAdditional();
		DoctorUserInfoView doctorUser = returnObj.getDoctorUser();
		
		List<PatientMedRecordsImg> patientMedRecordsImgList = returnObj.getPatientMedRecordsImgList();
		
		healthfile_beizhu.setText(remarks);
		// The doctor block rl_one is hidden only when both patientMedAdditional and doctorUser are
		// absent.
		if(patientMedAdditional==null&&doctorUser==null){
			findViewById(R.id.rl_one).setVisibility(View.GONE);
		}else{
			findViewById(R.id.rl_one).setVisibility(View.VISIBLE);
			// When patientMedAdditional is present it takes precedence. Only its doctor name is
			// shown; the title, department, hospital and photo are left as the layout has them,
			// even if doctorUser is present.
			if(patientMedAdditional!=null){
				//text 赋值
				if (patientMedAdditional.getDoctorName()!=null) {
					healthfile_doctorname.setText(patientMedAdditional.getDoctorName());
				}
			}else if(patientMedAdditional==null&&doctorUser!=null){
				healthfile_doctorname.setText(doctorUser.getFullName());
				healthfile_yishi.setText(doctorUser.getJobtitle());
				healthfile_keshi.setText(doctorUser.getDept());
				healthfile_hospital.setText(doctorUser.getHospital());
				
				// The shared "img_cache" loader queues the URL against the view, then doTask runs
				// the queued work. Adding a task without calling doTask would leave the photo
				// unloaded.
				ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
				imageLoader.addTask(doctorUser.getPhotoUrl(), healthfile_head);
				imageLoader.doTask();
				
			}
		}
		
		// Thumbnails feed the strip and full-size URLs feed the viewer. Both lists are filled from
		// the same source list in the same order, so index i in one matches index i in the other.
		ArrayList<String> arrayList =new ArrayList<String>();
		//大图ArrayList
		final ArrayList<String> arrayList_big =new ArrayList<String>();
		for (PatientMedRecordsImg img : patientMedRecordsImgList) {
			arrayList.add(img.getThumbUrl());
		}
		for (PatientMedRecordsImg img : patientMedRecordsImgList) {
			arrayList_big.add(img.getImageUrl());
		}
		PicsAdapter mAdapter = new PicsAdapter(arrayList, this);
		gv_photo.setAdapter(mAdapter);
		gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BingLiDetailActivity.this,ImageManagerActivity.class);
				// The whole full-size list is sent under the key "pics".
				intent.putStringArrayListExtra("pics", arrayList_big);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Binds each thumbnail URL in the list to a row inflated from item_bingli_imageview. getCount
	 * is the list size. getItem and getItemId return fixed values, so only the position is
	 * meaningful to callers.
	 */
	class PicsAdapter extends BaseAdapter {
		
		List<String> list;
		Context context;
		public PicsAdapter(List<String> list, Context context) {
			super();
			this.list = list;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The first time a row is needed it is inflated and its ImageView is cached in a tag.
			// Recycled rows reuse that holder instead of searching the view again.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_bingli_imageview, null);
				holder = new ViewHolder();
				holder.item_image = (ImageView) convertView.findViewById(R.id.iv_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The load is queued on every bind, so a recycled row is pointed at the URL for its
			// new position.
			ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
			imageLoader.addTask(list.get(position), holder.item_image);
			imageLoader.doTask();
			return convertView;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * Static holder that keeps the row's ImageView so getView skips findViewById on reuse.
	 */
	static class ViewHolder {
		ImageView item_image;
	}
	
	
	
}
