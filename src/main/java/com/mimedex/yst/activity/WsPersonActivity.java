/*
 * Collects a registering user's nickname, real name, hospital with department, and job title, then
 * posts them to complete the profile. The list has four rows, and each row's index fixes its
 * field: 0 nickname, 1 real name, 2 hospital and department, 3 job title. Tapping a row starts a
 * picker activity for a result, and onActivityResult stores the returned values in fields and
 * shows them in that row. The finish button runs checkValid over the rows' displayed text and only
 * then fires HttpPostData, whose HttpPostDataApi builds the post map from the stored fields. On
 * returnCode 0 the user moves to the main tab screen and this one closes; otherwise the server's
 * message is shown.
 */
package com.mimedex.yst.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.SettingListAdapter;
import com.mimedex.yst.sysbeans.SettingDataItemVO;
import com.mimedex.yst.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.exception.LogUtil;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

/**
 * 这个页面用来完善注册后的信息
 */
public class WsPersonActivity extends AbsBaseActivity {
	// 职称请求码
	protected static final int REQUEST_CODE_ZC = 1000;
	// 昵称请求码
	protected static final int REQUEST_CODE_NC = 1001;
	// 真实姓名请求码
	protected static final int REQUEST_CODE_RN = 1002;
	// 医院请求码和科室请求码
	protected static final int REQUEST_CODE_HK = 1003;

	private ListView wsperson_lv;
	private Button wsperson_finish_btn;
	/**
	 * Row models in display order; positions 0 to 3 are written out by hand in the click switch,
	 * onActivityResult and checkValid, so reordering nameArray means changing all three.
	 */
	private List<SettingDataItemVO> mItemList;
	private SettingListAdapter mAdapter;
	private RelativeLayout rl_finish;
	private SettingDataItemVO settingDataItemVO;
	private String nickName;
	/**
	 * Set by onActivityResult from picker results and read by getPostParamMap at request time;
	 * hospitalId and deptId are turned from null into empty strings, while the names and the job
	 * title fields may stay null.
	 */
	public String jobtitle,dept,jobtitleId,deptId;
	private String realName;
	public String hospital,hospitalId;
	public String cityId,districtId;
	/**
	 * Passed in by the caller; when non-empty it is shown in the success toast.
	 */
	private String points;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.wsperson);
		setNavigationBarTitleText("完善基本信息");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		points= getIntent().getStringExtra("points");
		
		// initView must run before initData, because initData sets the adapter on the list view
		// that initView looks up.
		initView();
		initData();

		wsperson_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					Intent it_nc = new Intent(WsPersonActivity.this, NcActivity.class);
					// Sends the row's current text as the extra, so the editor receives the value
					// already shown.
					it_nc.putExtra("nickName", mItemList.get(0).rightTextContent);
					startActivityForResult(it_nc, REQUEST_CODE_NC);
					break;
				case 1:
					Intent it_realname = new Intent(WsPersonActivity.this, RealNameActivity.class);
					it_realname.putExtra("realName", mItemList.get(1).rightTextContent);
					startActivityForResult(it_realname, REQUEST_CODE_RN);
					break;
				case 2:
					// No current value is sent here; the result carries province, city, hospital
					// and office ids and names, read in onActivityResult.
					Intent it_hk = new Intent(WsPersonActivity.this, HKActivity.class);
					startActivityForResult(it_hk,REQUEST_CODE_HK);
					break;
				case 3:
					Intent it_zc = new Intent(WsPersonActivity.this, ZcActivity.class);
					startActivityForResult(it_zc, REQUEST_CODE_ZC);
					break;
				default:
					break;
				}

			}
		});

	}

	/**
	 * Each branch updates both a field used by the post and the row text used by checkValid, so
	 * the two stay in step for whatever was last picked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, requestCode, data);

		if (requestCode == REQUEST_CODE_HK && resultCode == Activity.RESULT_OK) {
			// The extra named provinceId is stored as districtId and later sent under that key.
			districtId = data.getStringExtra("provinceId");//省
			cityId = data.getStringExtra("cityId");//市
			hospitalId = data.getStringExtra("hospitalId");//医院id
			hospital = data.getStringExtra("hospitalName");//医院名字
			deptId = data.getStringExtra("officeId");//科室
			dept = data.getStringExtra("officeName");//科室
			String hk =  hospital+ dept;
			// Shortens the combined label for the row: over 8 chars keeps the first 6 plus "...",
			// e.g. a 10-char hospital plus department becomes 9 chars.
			if(hk.length()>8){
				hk= hk.substring(0, 6)+"...";
			}
			// Missing ids become empty strings, which provine rejects, so these keys are left out
			// of the post.
			if(districtId == null)districtId = "";
			if(cityId == null)cityId = "";
			if(hospitalId == null)hospitalId = "";
			if(deptId == null)deptId = "";
			// The row shows the shortened label while the full names stay in hospital and dept for
			// the post.
			mItemList.get(2).rightTextContent = hk;
			mAdapter.notifyDataSetChanged();
		}

		if (requestCode == REQUEST_CODE_NC && resultCode == Activity.RESULT_OK) {
			nickName = data.getStringExtra("nickName");
			mItemList.get(0).rightTextContent = nickName;
			mAdapter.notifyDataSetChanged();
		}

		if (requestCode == REQUEST_CODE_RN && resultCode == Activity.RESULT_OK) {
			realName =  data.getStringExtra("realName");
			mItemList.get(1).rightTextContent = realName;
			mAdapter.notifyDataSetChanged();
		}

		if (requestCode == REQUEST_CODE_ZC && resultCode == Activity.RESULT_OK) {
			jobtitleId = data.getStringExtra("jobtitleId");
			jobtitle =  data.getStringExtra("jobtitle");
			mItemList.get(3).rightTextContent = jobtitle;
			mAdapter.notifyDataSetChanged();
		}

	}

	public void initView() {
		wsperson_lv = (ListView) findViewById(R.id.wsperson_lv);
		rl_finish = (RelativeLayout) findViewById(R.id.wsperson_finish);
		wsperson_finish_btn = (Button) findViewById(R.id.wsperson_finish_btn);
		wsperson_finish_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh request is built on each valid tap, with isCacheData false.
				if(checkValid()){
					HttpPostData data = new HttpPostData(WsPersonActivity.this, false);
					data.excute();
				}
			}

		});
	}

	/**
	 * 初始化数据
	 * 
	 */
	public void initData() {
		// The shared settingDataItemVO field serves as loop scratch and ends up pointing at the
		// last row.
		mItemList = new ArrayList<SettingDataItemVO>();
		String[] nameArray = new String[] { "昵称", "输入真实姓名", "医院和科室", "职称" };
		for (int i = 0; i < nameArray.length; i++) {
			settingDataItemVO = new SettingDataItemVO();
			settingDataItemVO.itemTitle = nameArray[i];
			settingDataItemVO.rightArrowResId = R.drawable.packup;
			mItemList.add(settingDataItemVO);
		}

		mAdapter = new SettingListAdapter(this, mItemList);
		wsperson_lv.setAdapter(mAdapter);
	}
	
	/**
	 * 校验输入值的合法性
	 */
	private boolean checkValid(){
		
		// Checks rows 0 to 3 in order and stops at the first empty one with its prompt;
		// TextUtils.isEmpty treats null and "" alike.
		String tv_nickName = mItemList.get(0).rightTextContent;
		if(TextUtils.isEmpty(tv_nickName)){
			ToastUtils.showToast(this, "请输入昵称");
			return false;
		}else{
			String tv_realName = mItemList.get(1).rightTextContent;
			if(TextUtils.isEmpty(tv_realName)){
				ToastUtils.showToast(this, "请输入真实姓名");
				return false;
			}else{
				
				String tv_hosiptal =  mItemList.get(2).rightTextContent;
				if(TextUtils.isEmpty(tv_hosiptal)){
					ToastUtils.showToast(this, "请选择医院和科室");
					return false;
				}else{
					
					String tv_place =  mItemList.get(3).rightTextContent;
					if(TextUtils.isEmpty(tv_place)){
						ToastUtils.showToast(this, "请选择你的职称");
						return false;
					}
					
				}
				
				
			}
		}
		
		return true;
		
	}
	
	
	/**
	 * Only getHttpRequestInterface returns something here; the URL, parameters and reply handling
	 * come from HttpPostDataApi.
	 */
	class HttpPostData extends AbsBaseRequestData<String> {

		public HttpPostData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostDataApi();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}
	}

	
	
	/**
	 * As an inner class it reads the activity's fields when the parameters are built, so they
	 * reflect the latest picks.
	 */
	class HttpPostDataApi implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/sec/completePersonalData.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("json", "responseData="+responseData);
			// A non-JSON reply or a missing returnCode lands in the catch and is only logged; the
			// raw reply is logged in every case.
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				String returnCode = jsonObject.getString("returnCode");
				if (returnCode.equals("0")) {
					if(!TextUtils.isEmpty(points)){
						ToastUtils.showLongToast(WsPersonActivity.this, "恭喜您注册成功，获得"+points+"个59豆!");
					}
					// Starts the main tab screen before finishing, so the user does not come back
					// here with Back.
					Intent intent = new Intent(WsPersonActivity.this, MainTabMenuBottomActivity.class);
					startActivity(intent);
					WsPersonActivity.this.finish();
				} else {
					ToastUtils.showToast(WsPersonActivity.this, jsonObject.getString("returnMsg"));
				}
			} catch (JSONException e) {
				LogUtil.e(WsPersonActivity.this, e.getMessage());
			}
			LogUtil.e(WsPersonActivity.this, responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(WsPersonActivity.this, requestErrorMsg);
		}

		/**
		 * token, loginName and fullName are always put; each location, hospital, department and
		 * job title entry is put only when provine accepts it.
		 */
		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(WsPersonActivity.this));
			map.put("loginName",  nickName);
			map.put("fullName", realName);
			if(provine(districtId)){
				map.put("districtId", districtId);
			}
			if(provine(cityId)){
				map.put("cityId", cityId);
			}
			if(provine(hospitalId)){
				map.put("hospitalId", hospitalId);
			}
			if(provine(hospital)){
				map.put("hospital", hospital);
			}
			if(provine(deptId)){
				map.put("deptId", deptId);
			}
			if(provine(dept)){
				map.put("dept", dept);
			}
			if(provine(jobtitleId)){
				map.put("jobtitleId", jobtitleId);
			}
			
			if(provine(jobtitle)){
				map.put("jobtitle", jobtitle);
			}
			
			return map;
		}

	}
	
	/**
	 * False for null, for "" and for the literal text "null"; e.g. provine("null") is false and
	 * provine("12") is true.
	 */
	private boolean provine(String str){
		if("null".equals(str))return false;
		if(TextUtils.isEmpty(str))return false;
		return true;
	}

}
