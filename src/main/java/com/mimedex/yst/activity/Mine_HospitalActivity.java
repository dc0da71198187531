/*
 * Walks the region hierarchy one level at a time. loadStep records the current step and starts a
 * new HttpRegionData request, whose HttpRegion is built for that step and, on success, refills the
 * parallel ids and names lists and rebuilds the list adapter. Item clicks store the chosen
 * province or city id and advance one step; a county click opens Mine_Hospital_02Activity with all
 * three ids. Back steps down by one and refetches, reusing the stored provinceId or cityId.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.bean.CityBean;
import com.mimedex.yst.bean.ProvinceBean;
import com.mimedex.yst.util.ToastUtils;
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

/**
 * 个人中心选择医院的第一步：依次选省、市、区县，然后到Mine_Hospital_02Activity选该地区的医院。
 * 医院选定（RESULT_OK）后本页也关闭。返回键回到上一级，省一级时关闭。
 */
public class Mine_HospitalActivity extends AbsBaseActivity {
	private static final int REQUEST_HOSPITAL = 1;
	/**
	 * Steps run consecutively from 0, so going back is step - 1, e.g. county (2) back to city (1),
	 * which refetches the cities for the stored provinceId.
	 */
	private static final int STEP_PROVINCE = 0;
	private static final int STEP_CITY = 1;
	private static final int STEP_COUNTY = 2;

	private ListView mine_hospital_lv;
	private int step = STEP_PROVINCE;
	private String provinceId;
	private String cityId;
	/** 当前列表各行的id和名称 */
	private List<String> ids = new ArrayList<String>();
	private List<String> names = new ArrayList<String>();
	private HttpRegionData regionData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.mine_hospital);
		setNavigationBarTitleText("选择地区");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mine_hospital_lv = (ListView) findViewById(R.id.mine_hospital_lv);
		mine_hospital_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ids and names are filled in the same loop, so a row's position indexes both
				// lists.
				String itemId = ids.get(position);
				if (step == STEP_PROVINCE) {
					provinceId = itemId;
					loadStep(STEP_CITY);
				} else if (step == STEP_CITY) {
					cityId = itemId;
					loadStep(STEP_COUNTY);
				} else {
					Intent intent = new Intent(Mine_HospitalActivity.this, Mine_Hospital_02Activity.class);
					intent.putExtra("provinceId", provinceId);
					intent.putExtra("cityId", cityId);
					intent.putExtra("countryId", itemId);
					startActivityForResult(intent, REQUEST_HOSPITAL);
				}
			}
		});
		loadStep(STEP_PROVINCE);
	}

	private void loadStep(int newStep) {
		// Assigned before the request starts because getHttpRequestInterface builds its HttpRegion
		// from this field.
		step = newStep;
		regionData = new HttpRegionData(this, false);
		regionData.excute();
	}

	@Override
	public void onBackPressed() {
		if (step == STEP_PROVINCE) {
			finish();
		} else {
			loadStep(step - 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed hospital (RESULT_OK) closes this screen and passes RESULT_OK on;
		// cancelling leaves the user at the county list.
		if (requestCode == REQUEST_HOSPITAL && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the most recent request is kept in regionData, so only that one receives
		// dissMissDialog.
		if (regionData != null) {
			regionData.dissMissDialog();
		}
	}

	private void showList() {
		// A new adapter is built over the current names list, since each response replaces the
		// list objects rather than changing them.
		mine_hospital_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.mine_hospital_item,
				R.id.mine_hospital_item_name, names));
		if (names.isEmpty()) {
			showToast("暂无数据!");
		}
	}

	class HttpRegionData extends AbsBaseRequestData<String> {

		public HttpRegionData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		protected String resolveJsonToObject(String s) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// Built from the activity's current step; HttpRegion keeps its own copy as forStep.
			return new HttpRegion(step);
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

	/**
	 * 省：getAllProvinceComboList（comboList），市：cities（districtId），区县：counties（cityId）。
	 */
	class HttpRegion implements HttpPostRequestInterface {
		private final int forStep;

		HttpRegion(int forStep) {
			this.forStep = forStep;
		}

		@Override
		public String bulidUrl() {
			if (forStep == STEP_PROVINCE) {
				return "https://app.example/pub/getAllProvinceComboList.json";
			} else if (forStep == STEP_CITY) {
				return "https://app.example/pub/cities.json";
			}
			return "https://app.example/pub/counties.json";
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(Mine_HospitalActivity.this));
			if (forStep == STEP_CITY) {
				map.put("districtId", provinceId);
			} else if (forStep == STEP_COUNTY) {
				map.put("cityId", cityId);
			}
			return map;
		}

		@Override
		public void onRequestCompleted(String s) {
			// Drops a response for a step the user has already left, e.g. a late city list that
			// arrives after back returned to provinces (forStep 1, step 0).
			if (forStep != step) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(s);
				// returnCode "0" means success; any other code shows returnMsg, and a body that is
				// not JSON or lacks returnCode shows the network message.
				if (!"0".equals(jsonObject.getString("returnCode"))) {
					ToastUtils.showToast(Mine_HospitalActivity.this, jsonObject.optString("returnMsg"));
					return;
				}
			} catch (JSONException e) {
				ToastUtils.showToast(Mine_HospitalActivity.this, "您的网络不给力");
				return;
			}
			Gson gson = new Gson();
			// Fresh lists are created so the previous adapter's data is not altered; a null list
			// in the response leaves them empty, which showList reports with a toast.
			ids = new ArrayList<String>();
			names = new ArrayList<String>();
			if (forStep == STEP_PROVINCE) {
				List<ProvinceBean.Province> list = gson.fromJson(s, ProvinceBean.class).comboList;
				if (list != null) {
					for (ProvinceBean.Province p : list) {
						ids.add(p.id);
						names.add(p.name);
					}
				}
			} else {
				// City and county responses share the CityBean shape with returnObj, while
				// provinces come in comboList.
				List<CityBean.City> list = gson.fromJson(s, CityBean.class).returnObj;
				if (list != null) {
					for (CityBean.City c : list) {
						ids.add(c.id);
						names.add(c.name);
					}
				}
			}
			setNavigationBarTitleText(forStep == STEP_PROVINCE ? "选择省份" : forStep == STEP_CITY ? "选择城市" : "选择区县");
			showList();
		}

		@Override
		public void onRequestFailured(String s) {
			ToastUtils.showToast(Mine_HospitalActivity.this, "您的网络不给力");
		}
	}
}
