/*
 * Loads a patient list with a token-bearing request, shows it in a checkable list with a
 * select-all header, and opens ChatQunFaActivity with the chosen patients. onCreate builds the
 * views, then creates HttpContractData and calls excute. HttpContract supplies the post parameters
 * and hands the response to parseJson, which replaces returnObj and refreshes the adapter. The
 * chosen flag on each item in returnObj is the shared state: row clicks and the header set it, the
 * adapter reads it to draw checkboxes, and the next-step button reads it to build the extras.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MyBaseAdapter;
import com.mimedex.yst.bean.ChoosePatientBean;
import com.mimedex.yst.bean.ChoosePatientBean.ChoosePatientBeanItem;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CircleImageView;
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

/**
 * 选择患者页面
 */
public class ChoosePatientsActivity extends AbsBaseActivity implements View.OnClickListener{
	private ListView lv_choose_patients;
	private CheckBox cb_choose;
	/**
	 * Button that opens the chat screen with the chosen patients.
	 */
	private TextView next_step_to_chart;
	private ChoosePatientsAdapter mAdapter;
	private LinearLayout ll_choose;
	private List<ChoosePatientBeanItem> list_names;
	/**
	 * Holds the loaded patients and their chosen flags; positions in the list view index straight
	 * into it.
	 */
	List<ChoosePatientBeanItem> returnObj = new ArrayList<ChoosePatientBeanItem>();
	
	@Override
	public void 
	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_choose_patients);
		setNavigationBarTitleText("选择患者");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChoosePatientsActivity.this.finish();
			}
		});
		// Views must be found before the request is made, since the response path ends in
		// refreshAdapter, which uses lv_choose_patients.
		initView();//初始化控件
		HttpContractData contractData = new HttpContractData(this, false);
		contractData.excute();
	}
	/**
	 * Creates and attaches the adapter on the first call only; later calls just tell the existing
	 * adapter that its data changed.
	 */
	private void refreshAdapter() {
		if(mAdapter==null){
			mAdapter = new ChoosePatientsAdapter(returnObj, this);
			lv_choose_patients.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
		cb_choose = (CheckBox) findViewById(R.id.cb_choose);

		next_step_to_chart = (TextView) findViewById(R.id.next_step_to_chart);
		next_step_to_chart.setOnClickListener(this);
		lv_choose_patients = (ListView) findViewById(R.id.lv_choose_patients);
		lv_choose_patients.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox cb_item_choose = (CheckBox) view.findViewById(R.id.cb_item_choose);
				// Toggles both the row's checkbox and the item's flag so the flag stays in step
				// with the screen; unchecking any row also clears the select-all box.
				if (cb_item_choose.isChecked()) {//如果选中，就变为不选中
					cb_item_choose.setChecked(false);
					returnObj.get(position).setChoosed(false);
					cb_choose.setChecked(false);
				} else {//如果不选中，就变为选中
					cb_item_choose.setChecked(true);
					returnObj.get(position).setChoosed(true);
				} 
				int i;
				boolean isAllChecked = false;
				//判断是否有一个被选中
				for (i = 0; i < returnObj.size(); i++) {
					if(returnObj.get(i).isChoosed()){
						isAllChecked = true;
						break;
					}
					isAllChecked = false;
				}	
				if(!isAllChecked){//如果没有一个被选中
					cb_choose.setChecked(false);
				}
				//判断所有的item是否全部被选中
				for (i = 0; i < returnObj.size(); i++) {
					if(returnObj.get(i).isChoosed()){
						isAllChecked = true;
					}else{
						isAllChecked = false;
						break;
					}
				}
				if(isAllChecked){//当所有做了选择后点击最后一个选中
					cb_choose.setChecked(true);
				}
			}
		});
		
		//点击列表最上面的按钮，如果没有选中，点击一下，就全部选中
		ll_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the header checkbox inside the clicked row layout and flips it. Every
				// item's flag then follows it, and the adapter redraws the rows from those flags.
				CheckBox cb_choose = (CheckBox) v.findViewById(R.id.cb_choose);
				if (cb_choose.isChecked()) {
					cb_choose.setChecked(false);
					for (int i = 0; i < returnObj.size(); i++) {
						returnObj.get(i).setChoosed(false);
					}
				} else {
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
		case R.id.next_step_to_chart:
			Intent intent = new Intent(this, ChatQunFaActivity.class);
			// With an empty or null list nothing happens. Otherwise names and ids of the chosen
			// items are collected in list order, so the two extras line up index by index.
			if (returnObj != null && returnObj.size() != 0) {
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> patientIds = new ArrayList<String>();
				for (int i = 0; i < returnObj.size(); i++) {
					if (returnObj.get(i).isChoosed()) {
						names.add(returnObj.get(i).getName());
						patientIds.add(returnObj.get(i).getId());
					}
				} 
				intent.putStringArrayListExtra("names_patients", names);
				intent.putStringArrayListExtra("ids_patients", patientIds);
				// If nothing is chosen, a toast asks the user to pick a patient, and the chat
				// screen is not started.
				if (names.size() == 0) {
					ToastUtils.showToast(getApplicationContext(), "请选择患者");
				} else {
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}

	}
	
	public void parseJson(String responseData) {
		Gson gson = new Gson(); 
		ChoosePatientBean choosePatientBean = gson.fromJson(responseData, ChoosePatientBean.class);
		// A returnCode of "0" means success and the item list becomes the new data. Any other code
		// shows the server's returnMsg instead.
		if("0".equals(choosePatientBean.getReturnCode())){
			returnObj = choosePatientBean.getReturnObj();
			refreshAdapter();
		}else{
			ToastUtils.showToast(getApplicationContext(), choosePatientBean.getReturnMsg());
		}
	}
	
	
	/**
	 * 选择患者listview的Adapter
	 */
	 class ChoosePatientsAdapter extends MyBaseAdapter<ChoosePatientBeanItem> {

		public ChoosePatientsAdapter(List<ChoosePatientBeanItem> list, Context context) {
			super(list, context);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChoosePatientsViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(ChoosePatientsActivity.this, R.layout.item_choose_patients, null);
				holder = new ChoosePatientsViewHolder();
				holder.tv_patient_name = (TextView) convertView.findViewById(R.id.tv_patients_name);
				holder.cb_item_choose = (CheckBox) convertView.findViewById(R.id.cb_item_choose);
				holder.cv_patients_avator = (CircleImageView) convertView.findViewById(R.id.cv_patients_avator);
				holder.tv_patient_area = (TextView) convertView.findViewById(R.id.tv_patient_area);
				holder.tv_patients_sex = (TextView) convertView.findViewById(R.id.tv_patients_sex);
				holder.tv_patient_age = (TextView) convertView.findViewById(R.id.tv_patient_age);
				convertView.setTag(holder);
			} else {
				holder = (ChoosePatientsViewHolder) convertView.getTag();
			}
			//图片
			String photoUrl = ((ChoosePatientBeanItem) list.get(position)).getPhotoUrl();
			//名字
			String name = ((ChoosePatientBeanItem) list.get(position)).getName();
			//地址
			String address = ((ChoosePatientBeanItem) list.get(position)).getAddress();
			//年龄
			String age = ((ChoosePatientBeanItem) list.get(position)).getAge();
			//性别
			String sex = ((ChoosePatientBeanItem) list.get(position)).getSex();
			//赋值
			holder.cv_patients_avator.setBorderColor(Color.TRANSPARENT);//去掉边框
			// Avatars load through the shared "img_cache" ImageLoader. An empty URL clears the
			// image so a recycled row does not keep another patient's picture.
			if(!TextUtils.isEmpty(photoUrl)){//图片
				ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
				imageLoader.addTask(photoUrl, holder.cv_patients_avator);
				imageLoader.doTask();
			}else{
				holder.cv_patients_avator.setImageDrawable(null);
			}
			// A non-empty age gets the 岁 suffix, so "30" shows as 30岁. Age and address are blanked
			// when empty, again because rows are reused.
			if(!TextUtils.isEmpty(age)){//年龄
				holder.tv_patient_age.setText(age+"岁");
			}else{
				holder.tv_patient_age.setText("");
			}
			if(!TextUtils.isEmpty(address)){//地址
				holder.tv_patient_area.setText(address);
			}else{
				holder.tv_patient_area.setText("");
			}
			if(!TextUtils.isEmpty(name)){//名称
				holder.tv_patient_name.setText(name);				
			}
			// Sex code "1" shows 男 and "0" shows 女. The literal text "null" shows a single space,
			// and any other value or a real null shows nothing.
			if(sex!=null){//性别
				if (sex.equals("1")) {
					holder.tv_patients_sex.setText("男");
				} else if (sex.equals("0")) {
					holder.tv_patients_sex.setText("女");
				} else if (sex.equals("null")) {
					holder.tv_patients_sex.setText(" ");
				} else {
					holder.tv_patients_sex.setText("");
				}
			}else{
				holder.tv_patients_sex.setText("");
			}
			// The checkbox is always set from the item's flag, so a recycled row shows the right
			// state for its new position.
			if (((ChoosePatientBeanItem) list.get(position)).isChoosed()) {
				holder.cb_item_choose.setChecked(true);
			} else {
				holder.cb_item_choose.setChecked(false);
			}
			return convertView;
		}

	}
	/**
	 * 选择患者listview的ViewHolder
	 */
	static class ChoosePatientsViewHolder {
		TextView tv_patient_name, tv_patients_sex;
		CheckBox cb_item_choose;
		CircleImageView cv_patients_avator;
		TextView tv_patient_area;
		TextView tv_patient_age;
	}
	
	/**
	 * Created in onCreate with caching turned off. Its cache hooks return null, and the request it
	 * makes is described by the HttpContract that getHttpRequestInterface returns.
	 */
	class HttpContractData extends AbsBaseRequestData<String>{

		public HttpContractData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}


		@Override
		public void requestDataFromNet(Map<String, String> params, AbsUIResquestHandler<String> handler) {
		}


		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpContract();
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

	class HttpContract implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			return "https://api.example/sec/getPatientComboListByDoctorId.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// A completed response goes to parseJson, which handles both success and error codes.
			parseJson(responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			
		}

		@Override
		public Map<String, String> getPostParamMap() {
			// The only post parameter is the login token that AppConstants reads for this
			// activity.
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", AppConstants.getToken(ChoosePatientsActivity.this));
			return params;
		}
		
		
	}

}
