/*
 * Shows one patient's details, fetched by the patientId in the launching Intent, and lets the
 * doctor open the patient's archive, start a chat or remove the patient. onCreate wires the views
 * and fires a POST. Its callback, RequestContractDetailsByIdAPI, hands the JSON to parseJson,
 * which fills the screen through refreshUI. refreshUI stores photoUrl, name and phoneNum in fields
 * that the archive, chat and delete handlers read later, so those actions carry response values
 * only after the details have arrived. Deletion goes through a confirm dialog, then
 * HttpDeleteData, then the HttpDelete callback, which also removes the patient's chat
 * conversation.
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
import com.mimedex.yst.bean.PatientDetailsBean;
import com.mimedex.yst.util.DateTimeUtils;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CircleImageView;
import com.mimedex.yst.widgets.CustomChooseDialog;
import com.mimedex.yst.widgets.MyLinearLayout;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;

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
import rd.framework.core.util.android.DensityUtil;
import rd.framework.http.imageload.ImageLoader;

/**
 * 患者详细资料
 *
 */
public class ContractDetailsActivity extends AbsBaseActivity {

	/**
	 * Full name from the details response; forwarded to the archive screen when the files row is
	 * tapped.
	 */
	private String name;
	private PatientDetailsBean.PatientDetails returnObj;
	/**
	 * Reassigned in refreshUI to the list from the response; the thumbnails for the grid are read
	 * from it.
	 */
	List<PatientDetailsBean.PatientDetails.patientMedRecordsImgs> patientMedRecordsImgList = new ArrayList<PatientDetailsBean.PatientDetails.patientMedRecordsImgs>();
	/**
	 * Avatar URL from the response; loaded into the header and forwarded to the archive screen.
	 */
	private String photoUrl;
	/**
	 * Login name, shown only when the full name is empty or the literal text "null".
	 */
	private String nickName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_contract_details);
		setNavigationBarTitleText("详细资料");

		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 右上角按钮：确认后删除该患者
		setNavigationBarRightButton(R.drawable.right_share,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Confirming starts the delete request, then closes the dialog and
						// finishes the activity at once, without waiting for the response;
						// cancelling only closes the dialog.
						final CustomChooseDialog dialog = new CustomChooseDialog(ContractDetailsActivity.this);

						dialog.setTitle("您确定要删除吗?");
						dialog.setOnPositiveListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								executeDeleteData();//执行网络中的数据
								dialog.dismiss();

								finish();
							}
						});

						dialog.setOnNegativeListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						dialog.show();
					}
				});
		// Views and click handlers are wired before the request starts, so refreshUI can fill them
		// whenever the response comes back.
		initViews();
		excuteContractDetailsData();
	}

	/**
	 * 访问网络
	 */
	private void excuteContractDetailsData() {
		// false turns off caching for this request; the URL, parameters and response handling live
		// in RequestContractDetailsByIdAPI.
		RequestContractDetailsById requestContractDetailsById = new RequestContractDetailsById(this,false);
		requestContractDetailsById.excute();
	}

	/**
	 * 执行网络中的数据
	 */
	public void executeDeleteData()  {
		// Uncached like the details request; its URL, parameters and result handling live in
		// HttpDelete.
		HttpDeleteData deleteData = new HttpDeleteData(this,false);
		deleteData.excute();
	}


	private void initViews() {
		Button btn_send_msg = (Button)findViewById(R.id.btn_send_msg);
		MyLinearLayout ll_personal_files = (MyLinearLayout) findViewById(R.id.ll_personal_files);
		ll_personal_files.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it_grda = new Intent(ContractDetailsActivity.this,PersonalAchiveActivity.class);
				// The patientId comes from this activity's own launching Intent and is passed on
				// unchanged.
				it_grda.putExtra("patientId", getIntent().getStringExtra("patientId"));
				it_grda.putExtra("photoUrl", photoUrl);
				it_grda.putExtra("name", name);
				startActivity(it_grda);
			}
		});
		btn_send_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContractDetailsActivity.this,PatientChatActivity.class);
				// The chat id is the patient's telephone with "p3" appended. phoneNum is set only
				// by refreshUI, so a tap before the details load builds "nullp3".
				intent.putExtra("userId", phoneNum+"p3");
				startActivity(intent);
			}
		});
	}
	/**
	 * Patient telephone from the details response; the chat id built from it is used both to open
	 * the chat and to delete the conversation.
	 */
	String phoneNum;
	/**
	 * Only returnCode "0" updates the screen, and only when returnObj is present; any other code
	 * shows the server's returnMsg as a toast.
	 */
	public void parseJson(String responseData) {
		Gson gson = new Gson();
		PatientDetailsBean fromJson = gson.fromJson(responseData, PatientDetailsBean.class);
		String returnCode = fromJson.getReturnCode();
		if ("0".equals(returnCode)) {
			returnObj = fromJson.getReturnObj();
			if (returnObj != null) {
				refreshUI(returnObj);
			}
		} else {
			ToastUtils.showToast(getApplicationContext(), fromJson.getReturnMsg());
		}
	}

	private void refreshUI(PatientDetailsBean.PatientDetails returnObj) {
		String birthday = returnObj.getBirthday();
		photoUrl = returnObj.getPhotoUrl();
		// Thumbnail URLs are copied out in order; the grid shows at most the first four of them.
		patientMedRecordsImgList = returnObj.getPatientMedRecordsImgList();
		List<String> list_imgs = new ArrayList<String>();
		for (int i = 0; i < patientMedRecordsImgList.size(); i++) {
			list_imgs.add(patientMedRecordsImgList.get(i).getThumbUrl());
		} 
		TextView tv_name_patients = (TextView)findViewById(R.id.tv_name_patients);
		TextView tv_sex_patient = (TextView)findViewById(R.id.tv_sex_patient);
		TextView tv_age_patient = (TextView)findViewById(R.id.tv_age_patient);
		TextView tv_tall_patient = (TextView)findViewById(R.id.tv_tall_patient);
		TextView tv_weight_patient = (TextView)findViewById(R.id.tv_weight_patient);
		CircleImageView ci_avator = (CircleImageView)findViewById(R.id.ci_avator);
		ci_avator.setBorderColor(0);
		GridView gv_imgs = (GridView)findViewById(R.id.gv_imgs);
		phoneNum = returnObj.getTelephone();
		Log.d("uuu", "phoneNUm="+phoneNum);
		//		名字
		name = returnObj.getFullName();
		nickName = returnObj.getLoginName();

		// The name falls back from full name to login name. A value that is empty or is the text
		// "null" is skipped, and if both are skipped the field is cleared.
		if (!TextUtils.isEmpty(name) && !"null".equals(name)) {
			tv_name_patients.setText(name);
		} else if (!TextUtils.isEmpty(nickName) && !"null".equals(nickName)) {
			tv_name_patients.setText(nickName);
		} else {
			tv_name_patients.setText("");
		}
		//		性别
		ImageView iv_sex = (ImageView)findViewById(R.id.iv_sex);
		String sex = returnObj.getSex();
		// Sex "1" shows 男 with the man icon and "0" shows 女 with the woman icon; any other value
		// leaves the text and icon as the layout set them.
		if ("1".equals(sex)) {
			tv_sex_patient.setText("男");
			iv_sex.setImageResource(R.drawable.icon_man);
		} else if ("0".equals(sex)) {
			tv_sex_patient.setText("女");
			iv_sex.setImageResource(R.drawable.icon_woman);
		}
		//		身高
		String tall = returnObj.getTall();
		if (TextUtils.isEmpty(tall)) {
			tv_tall_patient.setText("");
		} else {
			// The unit is appended only when missing: "170" becomes "170cm", while "170cm" is
			// shown as is.
			if (tall.contains("cm")) {
				tv_tall_patient.setText(tall);
			} else {
				tv_tall_patient.setText(tall+"cm");
			}
		}
		//		体重
		String weight = returnObj.getWeight();
		if (TextUtils.isEmpty(weight)) {
			tv_weight_patient.setText("");
		} else {
			// Same rule for weight: "65" is shown as "65kg", and "65kg" stays unchanged.
			if (weight.contains("kg")) {
				tv_weight_patient.setText(weight);
			} else {
				tv_weight_patient.setText(weight+"kg");
			}
		}
		// Without a URL the bundled default avatar is shown; otherwise the shared "img_cache"
		// loader fetches the image into the view.
		if (TextUtils.isEmpty(photoUrl)) {
			ci_avator.setImageResource(R.drawable.drug_detail_avator);
		} else {
			ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
			imageLoader.addTask(photoUrl, ci_avator);
			imageLoader.doTask();
		}

		if(TextUtils.isEmpty(birthday)){
			tv_age_patient.setText("");
		}else{
			String curDateYear = DateTimeUtils.getCurDateYear();
			// Age is the difference of calendar years only, taken from the part before the first
			// "-". Month and day are ignored, so the current year minus a birth year 30 back shows
			// "30岁" even if the birthday is still to come. A non-numeric year part makes parseInt
			// throw.
			String birthdayYear = birthday.split("-")[0];
			int age = Integer.parseInt(curDateYear)-Integer.parseInt(birthdayYear);//年份相减
			tv_age_patient.setText(age+"岁");
		}
		GridViewAdapter gridViewAdapter = new GridViewAdapter(list_imgs,this);
		gv_imgs.setAdapter(gridViewAdapter);
		// Each cell is 60dp wide, so the grid is sized to its columns. For example, 6 images give
		// 4 columns and 240dp, matching the adapter's cap of four, while 3 images give 3 columns
		// and 180dp. With no images both are 0.
		if(list_imgs.size()>4){
			gv_imgs.getLayoutParams().width = DensityUtil.dip2px(this, 60)*4;
			gv_imgs.setNumColumns(4); // 设置列
		}else{
			gv_imgs.getLayoutParams().width = DensityUtil.dip2px(this, 60)*list_imgs.size();
			gv_imgs.setNumColumns(list_imgs.size()); // 设置列	
		}
	}

	/**
	 * Feeds the thumbnail URLs to the grid, capped at four cells by getCount.
	 */
	class GridViewAdapter extends MyBaseAdapter<String> {
		public GridViewAdapter(List<String> list, Context context) {
			super(list, context);
		}
		@Override
		public int getCount() {
			int size = list.size();
			if(size>4){
				size=4;
			}
			return size;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: a new cell is inflated and tagged with its holder once, and a reused
			// cell gets its holder back from the tag.
			GridViewViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_gridview_imageview, null);
				holder = new GridViewViewHolder();
				holder.item_iv = (ImageView)convertView.findViewById(R.id.iv_pic);
				convertView.setTag(holder);
			} else { // 能用重用历史缓存
				holder = (GridViewViewHolder)convertView.getTag();
			}

			String url = list.get(position);
			// An empty URL starts no load, so a reused cell keeps whatever image it showed before.
			if(!TextUtils.isEmpty(url)){

				ImageLoader imageLoader = ImageLoader.getInstance("img_cache");
				imageLoader.addTask(url, holder.item_iv);
				imageLoader.doTask();
			}
			return convertView;
		}
	}
	static class GridViewViewHolder{
		ImageView item_iv;
	}

	/**
	 * 根据patientId返回患者详情
	 *
	 */
	class RequestContractDetailsById extends AbsBaseRequestData<String> {
		public RequestContractDetailsById(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}
		public RequestContractDetailsById(Context mcontext, boolean isCacheData,boolean isShowProgress) {
			super(mcontext, isCacheData,isShowProgress);
		}
		@Override
		protected String resolveJsonToObject(String jasonData) {
			return null;
		}
		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new RequestContractDetailsByIdAPI();
		}

		@Override
		public void requestDataFromNet(Map<String, String> params, AbsUIResquestHandler<String> stringAbsUIResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	/**
	 * Describes the details POST (target, token and patientId parameters) and passes the raw
	 * response text to parseJson on completion.
	 */
	class RequestContractDetailsByIdAPI implements HttpPostRequestInterface {


		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "responseData=" + responseData);
			parseJson(responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public String bulidUrl() {
			return "https://api.example/mnt/patientTreatmentDetail.json";
		}

		@Override
		public Map<String, String> getPostParamMap() {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// A token from AppConstants plus the patientId this screen was opened with.
			String patientId = getIntent().getStringExtra("patientId");
			hashMap.put("token", AppConstants.getToken(ContractDetailsActivity.this));
			hashMap.put("patientId", patientId);
			return hashMap;
		}
	}
	/**
	 * Removal request, built the same way as the details request; its request description is
	 * HttpDelete.
	 */
	class HttpDeleteData extends AbsBaseRequestData<String>{

		public HttpDeleteData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpDelete();
		}

		@Override
		protected String resolveJsonToObject(String jasonData) {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> params, AbsUIResquestHandler<String> stringAbsUIResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}
	/**
	 * Describes the removal POST and reacts to its result with a toast.
	 */
	class HttpDelete implements HttpPostRequestInterface{

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject json = new JSONObject(responseData);
				// getString throws when returnCode is missing or the body is not JSON; that case
				// lands in the catch and shows no toast.
				String returnCode = json.getString("returnCode");
				if(returnCode.equals("0")){
					ToastUtils.showToast(ContractDetailsActivity.this,"删除成功");
					// The conversation is deleted under the same id used to open the chat,
					// phoneNum plus "p3"; finish() follows only on success.
					EMClient.getInstance().chatManager().deleteConversation(phoneNum+"p3",true);//删除会话list列表中的这个人的
					finish();
				}else{
					ToastUtils.showToast(ContractDetailsActivity.this,"删除失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public String bulidUrl() {
			return "https://api.example/mnt/removePatient.json";
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<>();
			// Same token and patientId pair as the details request.
			map.put("token",AppConstants.getToken(ContractDetailsActivity.this));
			map.put("patientId",getIntent().getStringExtra("patientId"));
			return map;
		}
	}
}
