/*
 * Shows a two-row list (男, then 女), marks the row matching the "sex_go" intent extra with the
 * choose icon, and sends the tapped choice to the server. A tap stores a code in sex_choose and
 * then starts a HttpSexData request. Its HttpSex reads sex_choose when it builds the POST
 * parameters, so the field must be set before excute(). On returnCode "0" the list is rebound and
 * the screen closes; any other code only shows a failure toast.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.SettingListAdapter;
import com.mimedex.yst.sysbeans.SettingDataItemVO;
import com.mimedex.yst.util.StringUtils;
import com.mimedex.yst.util.ToastUtils;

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

public class Mine_SexActivity extends AbsBaseActivity{

	private ListView mine_sex_lv;
	/**
	 * Code sent to the server for the tapped row: row 0 sends "1" and row 1 sends "0". It stays
	 * null until a row is tapped.
	 */
	private String sex_choose;
	private List<SettingDataItemVO> ListSetting;
	/**
	 * Reused as a working reference while the two rows are built; after onCreate it points at the
	 * second row.
	 */
	private SettingDataItemVO settingDataItemVO;
	private SettingListAdapter settingListAdapter;
	protected static final int MODIFY_SEX_RESPONSE = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.mine_sex);
		setNavigationBarTitleText("选择性别");
		mine_sex_lv = (ListView) findViewById(R.id.mine_sex_lv);
		// 让对号显示图片
		String sex_go = getIntent().getStringExtra("sex_go");
		// 放数据
		ListSetting = new ArrayList<SettingDataItemVO>();
		settingDataItemVO = new SettingDataItemVO();
		settingDataItemVO.itemTitle = "男";
		// When the extra is null or empty, the row keeps the default rightArrowResId of
		// SettingDataItemVO.
		if (!StringUtils.isEmptyOrNull(sex_go)) {
			if (sex_go.equals("男")) {
				settingDataItemVO.rightArrowResId = R.drawable.icon_choose;
			} else {
				// A row that doesn't match the extra gets 1 instead of R.drawable.icon_choose; the
				// second row below follows the same rule.
				settingDataItemVO.rightArrowResId = 1;
			}
		}
		ListSetting.add(settingDataItemVO);
		settingListAdapter = new SettingListAdapter(Mine_SexActivity.this,
				ListSetting);
		mine_sex_lv.setAdapter(settingListAdapter);

		settingDataItemVO = new SettingDataItemVO();
		settingDataItemVO.itemTitle = "女";
		if (!StringUtils.isEmptyOrNull(sex_go)) {
			if (sex_go.equals("女")) {
				settingDataItemVO.rightArrowResId = R.drawable.icon_choose;
			} else {
				settingDataItemVO.rightArrowResId = 1;
			}
		}
		ListSetting.add(settingDataItemVO);
		// The adapter is built again after the second row is added so the ListView shows both
		// entries. The final order [男, 女] is what the click positions 0 and 1 depend on.
		settingListAdapter = new SettingListAdapter(Mine_SexActivity.this,
				ListSetting);
		mine_sex_lv.setAdapter(settingListAdapter);

		// 左键监听
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点击事件
		mine_sex_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow the row order built above: 0 is 男 and sends "1", 1 is 女 and
				// sends "0". Any other position does nothing and starts no request.
				switch (position) {
				case 0:
					sex_choose = "1";
					executSexData();
					break;
				case 1:
					sex_choose = "0";
					executSexData();
					break;
				}
			}

		});

	}

	/*
	 * 网络请求
	 */
	public void executSexData() {
		HttpSexData sexData = new HttpSexData(this, false);
		sexData.excute();
	}

	/*
	 * 修改性别
	 */
	class HttpSex implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://api.example/sec/updatepersonaldata.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {

			try {
				JSONObject jsonObject = new JSONObject(responseData);
				if (jsonObject.getString("returnCode").equals("0")) {
					ToastUtils.showToast(Mine_SexActivity.this, "修改性别成功");
					// ListSetting has not changed, so the rebound adapter shows the same two rows,
					// and finish() follows straight after.
					settingListAdapter = new SettingListAdapter(
							Mine_SexActivity.this, ListSetting);
					mine_sex_lv.setAdapter(settingListAdapter);
					finish();
				} else {
					ToastUtils.showToast(Mine_SexActivity.this, "修改性别失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(Mine_SexActivity.this));
			// Set by the click handler before excute() is called, so here it holds the tapped
			// row's code.
			map.put("sex", sex_choose);
			return map;
		}
	}

	class HttpSexData extends AbsBaseRequestData<String> {

		public HttpSexData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpSex();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public void requestDataFromNet(
				Map<String, String> requestParamMap,
				AbsUIResquestHandler<String> requestResultCallback) {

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

}
