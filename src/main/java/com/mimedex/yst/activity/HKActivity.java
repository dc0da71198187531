/*
 * Lets the user drill down through a province, city, county, hospital and department list on one
 * ListView, then returns the chosen ids and names to the caller. The field currentTag names the
 * current level. Each item click stores the picked id and name, moves currentTag on, and starts a
 * request. That request's API object reads currentTag and the stored ids to build the URL and POST
 * parameters. On a success reply the API object parses the list into the matching field and sets a
 * new adapter of names, so a row position always indexes the same element in that field.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimedex.yst.R;
import com.mimedex.yst.bean.CityBean;
import com.mimedex.yst.bean.ProvinceBean;
import com.mimedex.yst.cityplace.LocationAdapter;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;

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

public class HKActivity extends AbsBaseActivity {
	/**
	 * Request code checked in onActivityResult; a result with this code and RESULT_OK is passed
	 * straight back to this activity's caller.
	 */
	protected static final int REQUESTCODE_OTHER = 1900;
	private ListView hk_lv;
	LocationAdapter mAdapter;
	String provinceId;
	String cityId;
	String countyId;
	String hospitalId;
	String officeId;
	String provinceName;
	String cityName;
	String countyName;
	String hospitalName;
	String officeName;

	/**
	 * Level names compared by equals against currentTag; currentTag starts at the province level,
	 * so the request made in onCreate loads provinces.
	 */
	String provinceTag = "province";
	String cityTag = "city";
	String countiesTag = "counties";
	String hospitalTag = "hospital";
	String officeTag = "office";
	String currentTag = provinceTag;

	/**
	 * Filled by the response handlers and read by the click handler; each stays null until its
	 * level's request succeeds, which is what the null checks in onItemClick test.
	 */
	List<ProvinceBean.Province> provinceList;
	List<ProvinceBean.Province> hospitalList;
	List<ProvinceBean.Province> officeList;
	List<CityBean.City> cityList;
	/**
	 * Holds counties as ProvinceBean.Province even though they arrive as CityBean.City, so the
	 * click handler reads id and name the same way as for the other levels.
	 */
	List<ProvinceBean.Province> countiesList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.hk);
		setNavigationBarTitleText("医院和科室");
		// Back finishes the activity outright rather than stepping back one level.
		setNavigationBarBackText("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		// currentTag is still the province level here, so HttpPostDataApi asks for the province
		// list with only the token parameter.
		HttpPostData data = new HttpPostData(this, false);
		data.excute();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the two names are copied from the child result; no ids are forwarded on this path.
		if (requestCode == REQUESTCODE_OTHER && resultCode == RESULT_OK) {
			String hospital = data.getStringExtra("hospitalName");
			String office = data.getStringExtra("officeName");
			Intent d = new Intent();
			d.putExtra("hospitalName", hospital);
			d.putExtra("officeName", office);
			setResult(RESULT_OK, d);
			finish();
		}
	}

	public void initView() {
		hk_lv = (ListView) findViewById(R.id.hk_lv);
		hk_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Worked case: tapping position 2 at the province level stores
				// provinceList.get(2).id and name and moves currentTag to city. The new
				// HttpPostData then builds the cities URL with districtId set to that province id.
				// The tag must change before excute so that bulidUrl and getPostParamMap see the
				// next level.
				if(currentTag.equals(provinceTag)){
					// If this level's request failed, its list is still null, so a toast is shown
					// and the level does not change.
					if(provinceList == null){
						ToastUtils.showToast(HKActivity.this, "省列表获取失败");
					}else{
						if(provinceList.get(position)!=null){
							provinceId = provinceList.get(position).id;
							provinceName = provinceList.get(position).name;
							currentTag = cityTag;
							HttpPostData data = new HttpPostData(HKActivity.this, false);
							data.excute();						
						}
					}
				}else if(currentTag.equals(cityTag)){
					if(cityList == null){
						ToastUtils.showToast(HKActivity.this, "市列表获取失败");
					}else{
						if(cityList.get(position)!=null){
							cityId = cityList.get(position).id;
							cityName = cityList.get(position).name;
							currentTag = countiesTag;
							HttpPostData data = new HttpPostData(HKActivity.this, false);
							data.excute();
						}
					}
				}else if(currentTag.equals(countiesTag)){
					if(countiesList == null){
						ToastUtils.showToast(HKActivity.this, "县列表获取失败");
					}else{
						countyId = countiesList.get(position).id;
						countyName = countiesList.get(position).name;
						// Counties are the last level served by HttpPostData; hospitals use their
						// own request and API classes.
						currentTag = hospitalTag;
						HttpPostHospital hospital = new HttpPostHospital(HKActivity.this, false);
						hospital.excute();
					}
				}else if(currentTag.equals(hospitalTag)){
					if(hospitalList == null){
						ToastUtils.showToast(HKActivity.this, "医院列表获取失败");
					}else{
						if(hospitalList.get(position)!=null){
							hospitalId = hospitalList.get(position).id;
							hospitalName = hospitalList.get(position).name;
							// HttpPostOfficeApi never reads currentTag, so setting it after excute
							// still makes the next click count as a department pick.
							HttpPostOffice office = new HttpPostOffice(HKActivity.this, false);
							office.excute();
							currentTag = officeTag;
						}
					}
				}else if(currentTag.equals(officeTag)){
					if(officeList == null){
						ToastUtils.showToast(HKActivity.this, "科室列表获取失败");
					}else{
						if(officeList.get(position)!=null){
							officeId = officeList.get(position).id;
							officeName = officeList.get(position).name;
							// Ends the flow: the result carries the province, city, hospital and
							// department ids and names, and the activity finishes.
							Intent data = new Intent();
							data.putExtra("provinceId",provinceId);
							data.putExtra("provinceName",provinceName);
							data.putExtra("cityId",cityId);
							data.putExtra("cityName",cityName);
							data.putExtra("hospitalId",hospitalId);
							data.putExtra("hospitalName",hospitalName);
							data.putExtra("officeId",officeId);
							data.putExtra("officeName",officeName);
							setResult(RESULT_OK, data);
							finish();
						}
					}
				}
			}
		});
	}
	/**
	 * Request wrapper for the province, city and county levels. Its only non-null override is
	 * getHttpRequestInterface, which supplies the API object holding the URL, parameters and
	 * response handling.
	 */
	class HttpPostData extends AbsBaseRequestData<String>{

		public HttpPostData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostDataApi();
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> paramMap,
				AbsUIResquestHandler<String> uiResquestHandler) {
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}
		
	}
	/**
	 * Serves three levels with one class by branching on currentTag; any level other than province
	 * or city gets the counties URL.
	 */
	class HttpPostDataApi implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			if(currentTag.equals(provinceTag)){
				return "http://api.health.example/pub/getAllProvinceComboList.json";				
			}else if(currentTag.equals(cityTag)) {
				return "http://api.health.example/pub/cities.json";
			}else{
				return "http://api.health.example/pub/counties.json";
			}
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				// The string "0" in returnCode counts as success; any other code shows returnMsg
				// in a toast and leaves the current rows in place.
				if(jsonObject.getString("returnCode").equals("0")){
					Gson gson = new Gson();
					List<String> dataList = new ArrayList<String>();
					// At most one of these three blocks runs because currentTag holds a single
					// level. dataList gets names in list order, so row positions match indices in
					// the stored list.
					if(currentTag.equals(provinceTag)){
						ProvinceBean bean = gson.fromJson(responseData, ProvinceBean.class);
						provinceList = bean.comboList;
						for(int i=0;i<provinceList.size();i++){
							dataList.add(provinceList.get(i).name);
						}
					}
					if(currentTag.equals(cityTag)){
						CityBean bean = gson.fromJson(responseData, CityBean.class);
						cityList = bean.returnObj;
						for(int i=0;i<cityList.size();i++){
							dataList.add(cityList.get(i).name);
						}
					}
					if(currentTag.equals(countiesTag)){
						CityBean bean = gson.fromJson(responseData, CityBean.class);
						List<CityBean.City> myCityList = bean.returnObj;
						// Each county is copied into a new Province with the same id and name,
						// index by index.
						countiesList = new ArrayList<ProvinceBean.Province>();
						for(int i=0;i<myCityList.size();i++){
							ProvinceBean.Province p = new ProvinceBean.Province();
							p.id = myCityList.get(i).id;
							p.name = myCityList.get(i).name;
							countiesList.add(p);
							dataList.add(myCityList.get(i).name);
						}
					}
					// A new adapter replaces the previous level's rows; the ListView and its click
					// listener stay the same.
					mAdapter = new LocationAdapter(dataList, HKActivity.this);
					hk_lv.setAdapter(mAdapter);
				}else{
					ToastUtils.showToast(HKActivity.this, jsonObject.getString("returnMsg"));
				}
			} catch (JSONException e) {
				LogUtil.e(HKActivity.this, e.getMessage());
			}
			// The raw reply is logged on every completion, whether or not it was a success.
			LogUtil.e(HKActivity.this, responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			LogUtil.e(HKActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			// Parameters depend on the level: provinces send only token, cities add districtId set
			// to the province id, and counties add cityId.
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", "");
			if(currentTag.equals(cityTag)){
				map.put("districtId", provinceId);
			}
			if(currentTag.equals(countiesTag)){
				map.put("cityId", cityId);
			}
			return map;
		}
		
	}
	/**
	 * Same wrapper shape as HttpPostData, bound to HttpPostHospitalApi.
	 */
	class HttpPostHospital extends AbsBaseRequestData<String>{

		public HttpPostHospital(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostHospitalApi();
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> paramMap,
				AbsUIResquestHandler<String> uiResquestHandler) {
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}
		
	}
	
	/**
	 * Loads hospitals for the chosen province, city and county; unlike the other API objects it
	 * sends no token.
	 */
	class HttpPostHospitalApi implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			return "http://api.health.example/pub/gethospitaldatalist.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				if(jsonObject.getString("returnCode").equals("0")){
					Gson gson = new Gson();
					// Hospitals are read with the ProvinceBean shape, from its comboList.
					ProvinceBean bean = gson.fromJson(responseData, ProvinceBean.class);
					hospitalList = bean.comboList;
					List<String> dataList = new ArrayList<String>();
					for(int i=0;i<hospitalList.size();i++){
						dataList.add(hospitalList.get(i).name);
					}
					mAdapter = new LocationAdapter(dataList, HKActivity.this);
					hk_lv.setAdapter(mAdapter);
				}else{
					ToastUtils.showToast(HKActivity.this, jsonObject.getString("returnMsg"));
				}
			} catch (JSONException e) {
				LogUtil.e(HKActivity.this, e.getMessage());
			}
			LogUtil.e(HKActivity.this, responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			LogUtil.e(HKActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("districtId", provinceId);
			map.put("cityId", cityId);
			map.put("countyId", countyId);
			return map;
		}
		
	}
	class HttpPostOffice extends AbsBaseRequestData<String>{

		public HttpPostOffice(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPostOfficeApi();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> paramMap,
				AbsUIResquestHandler<String> uiResquestHandler) {
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
		
	}
	
	/**
	 * Loads the department list; only the token is sent and none of the chosen ids, including the
	 * picked hospital.
	 */
	class HttpPostOfficeApi implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			return "http://api.health.example/pub/getAllDeptComboList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				if(jsonObject.getString("returnCode").equals("0")){
					Gson gson = new Gson();
					ProvinceBean bean = gson.fromJson(responseData, ProvinceBean.class);
					officeList = bean.comboList;
					List<String> dataList = new ArrayList<String>();
					for(int i=0;i<officeList.size();i++){
						dataList.add(officeList.get(i).name);
					}
					mAdapter = new LocationAdapter(dataList, HKActivity.this);
					hk_lv.setAdapter(mAdapter);
				}else{
					ToastUtils.showToast(HKActivity.this, jsonObject.getString("returnMsg"));
				}
			} catch (JSONException e) {
				LogUtil.e(HKActivity.this, e.getMessage());
			}
			LogUtil.e(HKActivity.this, responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			LogUtil.e(HKActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", "");
			return map;
		}
		
	}
}
