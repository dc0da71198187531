/*
 * Lets the user pick patients from a list fetched from the server and posts the chosen ids,
 * together with the "id" intent extra, to a sharing endpoint. onCreate starts HttpContractData,
 * whose HttpContract posts the token, and parseJson turns the reply into returnObj.
 * ChoosePatientsAdapter then renders returnObj with one checkbox per row. Row clicks and the
 * ll_choose "select all" row both write the choosed flag on returnObj items and keep cb_choose in
 * step. The next_step_to_send click joins the ticked ids into patients and starts HttpGetData,
 * whose HttpPutData reads id and patients when it builds its POST parameters.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MyBaseAdapter;
import com.mimedex.yst.bean.ChoosePatientBean;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CircleImageView;
import com.google.gson.Gson;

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

public class PatientsChooseActivity extends AbsBaseActivity implements OnClickListener{
	private ListView lv_choose_patients;
	private LinearLayout ll_choose;
	private TextView next_step_to_send;
	private CheckBox cb_choose;
	private ChoosePatientsAdapter mAdapter;
	/**
	 * Comma-joined ids of the ticked patients, for example "12,15". It is rebuilt on each
	 * next_step_to_send click and read later by HttpPutData.getPostParamMap.
	 */
	private String patients;
	/**
	 * Taken from the launching intent's "id" extra and sent as zsInformationId.
	 */
	String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_patients_choose);
		
		setNavigationBarTitleText("选择患者");
		id = getIntent().getStringExtra("id");
		setNavigationBarBackText("返回", new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.initView();
		
		HttpContractData contractData = new HttpContractData(this, false);
		contractData.excute();
	}
	
	/**
	 * Shared selection model: item clicks, the select-all row and the send button all read or
	 * write the choosed flag of these items by list position.
	 */
	List<ChoosePatientBean.ChoosePatientBeanItem> returnObj  = new ArrayList<ChoosePatientBean.ChoosePatientBeanItem>();
	
	/**
	 * Builds the adapter on the first call; later calls only redraw it, which works because the
	 * adapter was built on this same returnObj list.
	 */
	private void refreshAdapter() {
		if (mAdapter == null) {
			mAdapter = new ChoosePatientsAdapter(returnObj, this);
			lv_choose_patients.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}
	private void initView() {
		ll_choose=(LinearLayout)this.findViewById(R.id.ll_choose);
		cb_choose=(CheckBox)this.findViewById(R.id.cb_choose);
				
		next_step_to_send=(TextView)this.findViewById(R.id.next_step_to_send);
		next_step_to_send.setOnClickListener(this);
		lv_choose_patients=(ListView)this.findViewById(R.id.lv_choose_patients);
		lv_choose_patients.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				CheckBox cb_item_choose=(CheckBox)view.findViewById(R.id.cb_item_choose);
				
				if(cb_item_choose.isChecked()){
					cb_item_choose.setChecked(false);
					returnObj.get(position).setChoosed(false);
					// Unticking any one row means not every row is ticked, so the select-all box
					// is cleared at once.
					cb_choose.setChecked(false);
				}else{
					cb_item_choose.setChecked(true);
					returnObj.get(position).setChoosed(true);
				}
				
				// Two passes follow. The first asks whether any row is ticked and the second
				// whether every row is. Example with three rows and two ticked: the first pass
				// gives true, the second stops at the unticked row and gives false, so cb_choose
				// stays as it was.
				boolean allChoosed=false;
				for (int i = 0; i < returnObj.size(); i++) {//一上来判断选中属性
					if(returnObj.get(i).isChoosed()){
						allChoosed = true;
						break;
					}else{
						allChoosed = false;
					}
				}
				
				if(!allChoosed){//判断选中属性
					cb_choose.setChecked(false);
				}
				
				// The flag from the first pass is overwritten here. An empty list skips both loops
				// and leaves it false.
				for (int i = 0; i < returnObj.size(); i++) {//判断选中属性
					if(!returnObj.get(i).isChoosed()){
						allChoosed = false;
						break;
					}else{
						allChoosed = true;
					}
				}
				if(allChoosed){
					cb_choose.setChecked(true);
				}
			}
		});
		
		ll_choose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// This local cb_choose is looked up inside the clicked row and hides the field of
				// the same name.
				CheckBox cb_choose=(CheckBox)v.findViewById(R.id.cb_choose);
				
				if(cb_choose.isChecked()){
					cb_choose.setChecked(false);
					
					// Every item gets the new state, then refreshAdapter redraws the rows so their
					// checkboxes follow the model.
					for (int i = 0; i < returnObj.size(); i++) {
						returnObj.get(i).setChoosed(false);
					}
				}else{
					cb_choose.setChecked(true);
					
					for (int i = 0; i < returnObj.size(); i++) {
						returnObj.get(i).setChoosed(true);
					}
				}
				refreshAdapter();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step_to_send:
			if(returnObj==null||returnObj.size()==0){
				
			}else{
				ArrayList<String> list=new ArrayList<String>();
				ArrayList<String> patientId=new ArrayList<String>();
				StringBuilder sbBuilder=new StringBuilder();
				// Reset so an earlier selection never leaks into this send. With nothing ticked it
				// stays "" and the request is still made.
				patients = "";
				for (int i = 0; i < returnObj.size(); i++) {
					if(returnObj.get(i).isChoosed()){
						list.add(returnObj.get(i).getName());
						patientId.add(returnObj.get(i).getId());
						sbBuilder.append(returnObj.get(i).getId()+",");
					}
				}
				if(sbBuilder.length()>0){
					// Drops the trailing comma: ids "12" and "15" build "12,15," and are cut to
					// "12,15".
					patients = sbBuilder.substring(0, sbBuilder.length()-1);
				}
				// Must run after patients is set, because HttpPutData reads it when it builds the
				// POST parameters.
				HttpGetData data=new HttpGetData(this, false);
				data.excute();
			}
			break;
		}
	}
	
	
	/**
	 * Wrapper for the list request: it hands the framework a new HttpContract through
	 * getHttpRequestInterface. The cache and parsing hooks all return null.
	 */
	class HttpContractData extends AbsBaseRequestData<String>{
		public HttpContractData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> requestParams,
				AbsUIResquestHandler<String> dataHandler) {
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpContract();
		}

		@Override
		protected String resolveJsonToObject(String cacheString) {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

	}
	
	class HttpPutData implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			return "https://api.example/sec/shareZsInformationToPatients.json";
		}

		@Override
		public void onRequestCompleted(String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				// A returnCode of "0" means success, so the user sees a confirmation and the
				// screen closes. Any other code shows the server's returnMsg.
				if (json.getString("returnCode").equals("0")) {
					ToastUtils.showToast(PatientsChooseActivity.this, "已发送");
					finish();
				}else {
					ToastUtils.showToast(PatientsChooseActivity.this, json.getString("returnMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String errorMessage) {
			Toast.makeText(getApplicationContext(), "您的网络不给力", Toast.LENGTH_SHORT).show();
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> param = new HashMap<String, String>();
			param.put("zsInformationId", id);
			param.put("patientIds", patients);
			param.put( "token", AppConstants.getToken(PatientsChooseActivity.this));
			
			return param;
		}
		
	}
	
	/**
	 * Same shape as HttpContractData, but it supplies HttpPutData, the request that sends the
	 * selection.
	 */
	class HttpGetData extends AbsBaseRequestData<String>{

		public HttpGetData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> requestParams,
				AbsUIResquestHandler<String> dataHandler) {
			
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPutData();
		}

		@Override
		protected String resolveJsonToObject(String cacheString) {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}
		
	}
	
	class HttpContract implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			return "https://api.example/sec/getPatientComboListByDoctorId.json";
		}

		@Override
		public void onRequestCompleted(String responseString) {
			// The list reply is handled by parseJson.
			parseJson(responseString);
		}

		@Override
		public void onRequestFailured(String errorMessage) {
			
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String,String> map=new HashMap<String, String>();
			map.put("token", AppConstants.getToken(PatientsChooseActivity.this));
			return map;
		}
		
	}

	/**
	 * Parses the reply with Gson into ChoosePatientBean and shows returnMsg when returnCode is not
	 * "0".
	 */
	public void parseJson(String requestString){
		
		Gson gson = new Gson();
		ChoosePatientBean chooseReceipents = gson.fromJson(requestString, ChoosePatientBean.class);
		
		if (!"0".equals(chooseReceipents.getReturnCode())) {
			Toast.makeText(getApplicationContext(), chooseReceipents.getReturnMsg(), Toast.LENGTH_SHORT).show();
		} else {
			// returnObj now points to a new list, and the old adapter still holds the previous
			// one. Nulling mAdapter makes refreshAdapter build a fresh adapter on the new list.
			returnObj = chooseReceipents.getReturnObj();
			mAdapter = null;
			refreshAdapter();
		}
	}

	
	class ChoosePatientsAdapter extends MyBaseAdapter<ChoosePatientBean.ChoosePatientBeanItem>{

		public ChoosePatientsAdapter(List<ChoosePatientBean.ChoosePatientBeanItem> list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChoosePatientsViewHolder chooseHolder = null;
			// View-holder pattern: a newly inflated row caches its child views in the tag, and a
			// recycled row reuses them.
			if (convertView == null) {
				convertView = View.inflate(PatientsChooseActivity.this, R.layout.item_choose_patients, null);
				chooseHolder = new ChoosePatientsViewHolder();
				chooseHolder.tv_patient_name=(TextView) convertView.findViewById(R.id.tv_patients_name);
				chooseHolder.cb_item_choose=(CheckBox)convertView.findViewById(R.id.cb_item_choose);
				chooseHolder.cv_patients_avator = (CircleImageView)convertView.findViewById(R.id.cv_patients_avator);
				chooseHolder.tv_patient_area = (TextView)convertView.findViewById(R.id.tv_patient_area);
				chooseHolder.tv_patients_sex = (TextView) convertView.findViewById(R.id.tv_patients_sex);
				chooseHolder.tv_patient_age = (TextView) convertView.findViewById(R.id.tv_patient_age);
				convertView.setTag(chooseHolder);
			} else {
				chooseHolder = (ChoosePatientsViewHolder) convertView.getTag();
			}
			String photo = list.get(position).getPhotoUrl();
			String name = list.get(position).getName();
			String address = list.get(position).getAddress();
			String sex=list.get(position).getSex();
			String age = list.get(position).getAge();
			chooseHolder.cv_patients_avator.setBorderColor(0);
			// An empty or null photo URL clears the image so a recycled row does not keep another
			// patient's avatar.
			if (!TextUtils.isEmpty(photo)){
			ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
			imageLoader.addTask(photo, chooseHolder.cv_patients_avator);
			imageLoader.doTask();
			} else {
			chooseHolder.cv_patients_avator.setImageDrawable(null);
			}
			chooseHolder.tv_patient_name.setText(name);
			chooseHolder.tv_patient_area.setText(address);
			chooseHolder.tv_patient_age.setText(age+"岁");
			//设置性别
			
		    if (sex != null) {
					
				// "1" shows 男, "0" shows 女, and the literal string "null" shows a blank. A null
				// value is handled by the else branch below.
				if (sex.equals("1")) {
					chooseHolder.tv_patients_sex.setText("男");
				} else if(sex.equals("0")) {
					chooseHolder.tv_patients_sex.setText("女");
				} else if(sex.equals("null")){
					chooseHolder.tv_patients_sex.setText(" ");
				}
				
			} else {
				chooseHolder.tv_patients_sex.setText("");
			}
			
			// The checkbox is set for every row on every bind, because a recycled row still
			// carries the checked state of the row it showed before.
			if(list.get(position).isChoosed()){
				chooseHolder.cb_item_choose.setChecked(true);
			}else{
				chooseHolder.cb_item_choose.setChecked(false);
			}
			
			return convertView;
		}
		
	}
	/**
	 * Holds the child views of one row so getView skips repeated findViewById calls.
	 */
	static class ChoosePatientsViewHolder{
		TextView tv_patient_name;
		CheckBox cb_item_choose;
		CircleImageView cv_patients_avator;
		TextView tv_patient_area;
		TextView tv_patients_sex;
		TextView tv_patient_age;
	}
}
