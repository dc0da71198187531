/*
 * Shows a doctor's personal-center screen: a header with avatar, name and nickname, a profile row,
 * point and coin totals, and a fixed six-row menu that opens other screens. onCreate builds the
 * views (initView) and then the menu data (initData). Each onResume fires two POST requests
 * carrying the stored token, and their callback classes (HttpPerson, HttpJiFen) write results
 * straight into this activity's view fields. The request wrapper classes only supply their
 * callback through getHttpRequestInterface, and their cache and parsing hooks return null. Tapping
 * the coin area checks the stored auth flag and then runs a third request (HttpJfenValue), whose
 * result opens the exchange screen.
 */
package com.mimedex.yst.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.AboutActivity;
import com.mimedex.yst.activity.AbsBaseActivity;
import com.mimedex.yst.activity.AddPatientActivity;
import com.mimedex.yst.activity.ChuZhenTimeActivity;
import com.mimedex.yst.activity.DrugRecordActivity;
import com.mimedex.yst.activity.ExchangeActivity;
import com.mimedex.yst.activity.HuanJiaoCenterActivity;
import com.mimedex.yst.activity.JiFenActivity;
import com.mimedex.yst.activity.KnowActivity;
import com.mimedex.yst.activity.MipcaActivityCapture;
import com.mimedex.yst.activity.ModifyInfoActivity;
import com.mimedex.yst.activity.MyClassActivity;
import com.mimedex.yst.activity.MyCollectActivity;
import com.mimedex.yst.activity.SettingActivity;
import com.mimedex.yst.adapter.SettingListAdapter;
import com.mimedex.yst.bean.DoctorPersonData;
import com.mimedex.yst.sysbeans.SettingDataItemVO;
import com.mimedex.yst.util.DialgShow;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.StringUtils;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CircleImageView;
import com.mimedex.yst.widgets.SettingItemView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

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

/**
 * 
 * @describe 个人中心界面
 */
public class AbsPersonalInfoActivity extends AbsBaseActivity implements OnClickListener {

	protected boolean isLogin;

	private ListView lv_setting;

	protected User logonUserInfo;

	private List<SettingDataItemVO> mItemList = new ArrayList<SettingDataItemVO>();

	private SettingListAdapter mAdapter;

	private CircleImageView iv_unLogin_avatar;

	private TextView tv_personal_name, tv_personal_nc;

	private SelectPicPopupWindow menuWindow;

	/**
	 * Profile row model; HttpPerson rewrites its right-hand text with a shortened introduction
	 * whenever a profile response arrives.
	 */
	private SettingDataItemVO jianjieSettingDataItemVO;
	private SettingItemView jianjie;
	private RelativeLayout mine_person;
	SharedPreferencesUtil build;
	private TextView jf_text, jk_text;
	private HttpPersonData personData;
	HttpChangeJfenValueData jfenValueData;
	ImageView rZhengImage;
	/**
	 * Certification flag copied from the latest successful profile response; stays null until one
	 * arrives.
	 */
	Boolean isCert;
	private SettingItemView setting_item_jianjie;
	private DoctorPersonData doctorPerson;
	/**
	 * Full introduction from the last successful profile response; the row only shows a shortened
	 * copy of it.
	 */
	String introduce = "";

	boolean hasSet = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData sets an adapter on lv_setting and
		// reads the profile row view, and both are only looked up in initView.
		setRdContentView(R.layout.activity_account_personal_info);
		setNavigationBarTitleText("个人主页");

		initView();
		initData();
		build = SharedPreferencesUtil.Build(this);
	}

	/**
	 * Starts the profile and the points requests together, with no cache and no progress dialog;
	 * their callbacks update separate views, so it does not matter which one returns first.
	 * onResume calls this on every return to the screen, so the data is fetched again each time.
	 */
	public void executePersonData() {
		personData = new HttpPersonData(this, false, false);
		personData.excute();
		HttpJiFenData jifenData = new HttpJiFenData(this, false, false);
		jifenData.excute();
	}

	/**
	 * Framework wrapper that hands HttpPerson to the base request class; its cache and parse hooks
	 * return null, so the results come only from HttpPerson.onRequestCompleted.
	 */
	class HttpPersonData extends AbsBaseRequestData<String> {
		public HttpPersonData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpPersonData(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPerson();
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
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> iCallbackUIHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

	/**
	 * POSTs the token to the profile endpoint and fills the header and the profile row from the
	 * reply.
	 */
	class HttpPerson implements HttpPostRequestInterface {

		@Override
		public void onRequestCompleted(final String responseData) {
			Log.d("uuu", "responseData=" + responseData);
			Gson gson = new Gson();
			// Gson maps the reply onto DoctorPersonData; a returnCode of "0" is the only case that
			// updates the UI, so any other code leaves the previous contents in place.
			doctorPerson = gson.fromJson(responseData, DoctorPersonData.class);
			if (doctorPerson != null && "0".equals(doctorPerson.returnCode)) {
				DoctorPersonData.PersonData person = doctorPerson.doctorPersonalDataView;
				introduce = person.introduce;
				jianjieSettingDataItemVO.itemTitle = "个人资料";
				jianjieSettingDataItemVO.leftIconResId = R.drawable.intros_personal;
				isCert = person.isCert;
				String coin = person.coin;
				if(!TextUtils.isEmpty(coin)){
					if(!"null".equals(coin)){
					
					}
				}
				
				// Both an empty value and the literal text "null" count as no introduction, and
				// the row's right text is cleared.
				if ("null".equals(introduce) || TextUtils.isEmpty(introduce)) {
					jianjieSettingDataItemVO.rightTextContent = "";
					jianjie.setData(jianjieSettingDataItemVO.leftIconResId,
							jianjieSettingDataItemVO.itemTitle,
							jianjieSettingDataItemVO.rightTextContent);
				} else {
					// Introductions of up to 6 characters are shown in full; longer ones are cut
					// to their first 5 characters plus an ellipsis, e.g. "abcdefgh" (8 chars)
					// becomes "abcde...", while "abcdef" (6) stays as it is.
					if (introduce.length() < 7) {
						jianjieSettingDataItemVO.rightTextContent = introduce;
						jianjie.setData(jianjieSettingDataItemVO.leftIconResId,
								jianjieSettingDataItemVO.itemTitle,
								jianjieSettingDataItemVO.rightTextContent);
					} else {
						String sub_introduce = introduce.substring(0, 5);
						jianjieSettingDataItemVO.rightTextContent = sub_introduce + "...";
					}
					jianjie.setData(jianjieSettingDataItemVO.leftIconResId,
							jianjieSettingDataItemVO.itemTitle,
							jianjieSettingDataItemVO.rightTextContent);
				}
				iv_unLogin_avatar.setBorderColor(Color.TRANSPARENT);

				// An empty photo URL, or the literal "null", falls back to the default drawable.
				// Any other URL is stored through AppConstants and queued on the shared
				// ImageLoader, which then runs its queued tasks.
				if (StringUtils.isEmptyOrNull(person.photoUrl)) {
					iv_unLogin_avatar.setImageResource(R.drawable.title);
				} else if (!"null".equals(person.photoUrl)) {
					AppConstants.putDocImageUrl(AbsPersonalInfoActivity.this, person.photoUrl);
					ImageLoader imageLoader = ImageLoader.getInstance(AbsPersonalInfoActivity.this);
					imageLoader.addTask(person.photoUrl, iv_unLogin_avatar);
					imageLoader.doTask();
				} else {
					iv_unLogin_avatar.setImageResource(R.drawable.title);
				}

				String fullName = person.fullName;
				tv_personal_name.setText(fullName);
				String loginName = person.loginName;
				// The nickname is shown with a fixed "昵称:" prefix, e.g. a login name "doc01"
				// appears as "昵称:doc01".
				tv_personal_nc.setText("昵称:" + loginName);
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// Shows the framework's error message as a toast; the views keep whatever they showed
			// before.
			ToastUtils.showToast(getApplicationContext(), requestErrorMsg);
		}

		@Override
		public String bulidUrl() {
			return "https://api.example/sec/getPersonalData.json";
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			// Every request on this screen sends only the token stored through AppConstants as its
			// POST parameter.
			map.put("token", AppConstants.getToken(AbsPersonalInfoActivity.this));
			return map;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// personData exists only after the first onResume, hence the null check before its
		// progress dialog is dismissed.
		if (personData != null)
			personData.dissMissDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		executePersonData();
		// Analytics sessions are paired: onResume reports start here and onPause reports the
		// matching pause.
		MobclickAgent.onResume(this);
		// The certification badge only ever turns visible here when the stored auth flag is "1";
		// nothing in this class hides it again.
		String isAuthStr = AppConstants.getIsAuth(this);
		if ("1".equals(isAuthStr)) {
			rZhengImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 
	 * @describe 初始化列表数据
	 */
	private void initData() {

		// The profile row starts with its icon and title and no right text; HttpPerson fills in
		// the text later.
		jianjieSettingDataItemVO = new SettingDataItemVO();
		jianjieSettingDataItemVO.leftIconResId = R.drawable.intros_personal;
		jianjieSettingDataItemVO.itemTitle = "个人资料";
		jianjie = (SettingItemView) findViewById(R.id.setting_item_jianjie);
		jianjie.setData(jianjieSettingDataItemVO.leftIconResId,
				jianjieSettingDataItemVO.itemTitle, jianjieSettingDataItemVO.rightTextContent);
		jianjie.setOnClickListener(this);

		// arr_name and arr_ids are parallel arrays, so index i pairs a title with its icon. The
		// list position of each row is the case number in setDataListener's switch, so adding or
		// reordering a row means changing both arrays and that switch together.
		String[] arr_name = new String[] { "扫一扫", "我的二维码", "我的课程", "我的收藏", "用药记录", "设置" };
		int[] arr_ids = new int[] { R.drawable.chuzhen_time, R.drawable.huanjiao_center,
				R.drawable.wdkc, R.drawable.zixun, R.drawable.record_medicine,
				R.drawable.about_product };
		for (int i = 0; i < arr_name.length; i++) {
			SettingDataItemVO settingDataItemVO = new SettingDataItemVO();
			settingDataItemVO.itemTitle = arr_name[i];
			settingDataItemVO.leftIconResId = arr_ids[i];
			mItemList.add(settingDataItemVO);
		}

		// The adapter must be assigned before setDataListener, because
		// setListViewHeightBasedOnChildren returns early while mAdapter is null.
		mAdapter = new SettingListAdapter(this, mItemList);
		lv_setting.setAdapter(mAdapter);
		setDataListener();
	}

	/**
	 * 注册事件
	 */
	protected void setDataListener2() {

		// Five-position item mapping: 0 opens ChuZhenTimeActivity, 1 HuanJiaoCenterActivity, 2
		// KnowActivity, 3 AboutActivity, 4 SettingActivity. initData installs setDataListener
		// instead.
		setListViewHeightBasedOnChildren(lv_setting);
		lv_setting.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					Intent intent_chuzhen = new Intent(AbsPersonalInfoActivity.this,
							ChuZhenTimeActivity.class);
					startActivity(intent_chuzhen);
					break;
				case 1:
					Intent intent_center = new Intent(AbsPersonalInfoActivity.this,
							HuanJiaoCenterActivity.class);
					startActivity(intent_center);
					break;
				case 2:
					Intent intent_zixun = new Intent(AbsPersonalInfoActivity.this,
							KnowActivity.class);
					startActivity(intent_zixun);
					break;

				case 3:
					Intent intent = new Intent(AbsPersonalInfoActivity.this, AboutActivity.class);
					startActivity(intent);

					break;

				case 4:
					Intent intent0 = new Intent(AbsPersonalInfoActivity.this, SettingActivity.class);
					startActivity(intent0);
					break;
				}
			}
		});

	}

	protected void setDataListener() {
		// Fixes the list height first so that all rows show inside the surrounding layout, then
		// maps positions 0 to 5 onto the six rows built in initData, in the same order.
		setListViewHeightBasedOnChildren(lv_setting);
		lv_setting.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					Intent intent_chuzhen = new Intent(AbsPersonalInfoActivity.this,
							MipcaActivityCapture.class);
					startActivity(intent_chuzhen);
					break;
				case 1:
					Intent intent_center = new Intent(AbsPersonalInfoActivity.this,
							AddPatientActivity.class);
					startActivity(intent_center);
					break;

				case 2:
					Intent intent_class = new Intent(AbsPersonalInfoActivity.this,
							MyClassActivity.class);
					startActivity(intent_class);
					break;

				case 3:
					Intent intent_zixun = new Intent(AbsPersonalInfoActivity.this,
							MyCollectActivity.class);
					startActivity(intent_zixun);

					break;

				case 4:
					Intent it_drug = new Intent(AbsPersonalInfoActivity.this,
							DrugRecordActivity.class);
					startActivity(it_drug);
					break;
				case 5:
					Intent intent0 = new Intent(AbsPersonalInfoActivity.this, SettingActivity.class);
					startActivity(intent0);
					break;
				}
			}
		});

	}

	private void initView() {
		LinearLayout jf = (LinearLayout) findViewById(R.id.ll_jf);
		jf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AbsPersonalInfoActivity.this, JiFenActivity.class);
				// Passes the points text currently on screen, which is the value from the last
				// HttpJiFen reply, or the layout's initial text if no reply has arrived yet.
				intent.putExtra("ji_fen", jf_text.getText().toString());
				startActivity(intent);
			}
		});
		LinearLayout jKb = (LinearLayout) findViewById(R.id.ll_jgb);
		jKb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The exchange request is only sent when the stored auth flag is "1"; otherwise
				// chechIsAuth shows its dialog and nothing else happens.
				if (chechIsAuth())
					getJfenValue();
			}
		});
		jf_text = (TextView) findViewById(R.id.jf_text);
		jk_text = (TextView) findViewById(R.id.jk_text);

		lv_setting = (ListView) findViewById(R.id.lv_setting);
		// Keeping the list unfocusable stops it from taking focus away from the rest of the
		// screen.
		lv_setting.setFocusable(false);

		iv_unLogin_avatar = (CircleImageView) findViewById(R.id.iv_unLogin_avatar);
		iv_unLogin_avatar.setBorderColor(Color.TRANSPARENT);
		iv_unLogin_avatar.setOnClickListener(this);
		tv_personal_name = (TextView) findViewById(R.id.tv_personal_name);
		tv_personal_nc = (TextView) findViewById(R.id.tv_personal_code);

		setting_item_jianjie = (SettingItemView) findViewById(R.id.setting_item_jianjie);

		setting_item_jianjie.setOnClickListener(this);

		mine_person = (RelativeLayout) findViewById(R.id.mine_person);
		mine_person.setOnClickListener(this);
		
		rZhengImage = (ImageView) findViewById(R.id.renzhengimage);
	}

	/**
	 * Gives the ListView a fixed height equal to the sum of all its rows, so that it shows every
	 * row without scrolling. Each row is built through the adapter and measured with unspecified
	 * constraints; the dividers between rows are then added. Example: 6 rows of 50 px with a 1 px
	 * divider gives 6×50 + 5×1 = 305 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		SettingListAdapter homeAdapter = mAdapter;
		if (homeAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = homeAdapter.getCount();
		for (int i = 0; i < len; i++) { // getCount()返回数据项的数目
			View listItem = homeAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			int childHeight = listItem.getMeasuredHeight();
			totalHeight += childHeight; // 统计所有子项的总高度
		}
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		totalHeight += listView.getDividerHeight() * (homeAdapter.getCount() - 1);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// Only the profile row has a case here. The avatar and the header layout also register
		// this listener, but their clicks match no case and do nothing.
		switch (v.getId()) {
		case R.id.setting_item_jianjie:
			Intent intent_modify = new Intent(this, ModifyInfoActivity.class);
			startActivity(intent_modify);
			break;
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			// Back presses more than 2000 ms apart only show the hint and restart the window. A
			// second press within 2 s, e.g. at 1.5 s, finishes the activity and ends the whole
			// process through System.exit(0).
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();

				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Wrapper for the points request; like HttpPersonData, it only supplies its callback to the
	 * framework.
	 */
	class HttpJiFenData extends AbsBaseRequestData<String> {
		public HttpJiFenData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpJiFenData(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpJiFen();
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
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> iCallbackUIHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

	class HttpJiFen implements HttpPostRequestInterface {

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "responseData=" + responseData);
			try {
				JSONObject jfJson = new JSONObject(responseData);
				// DoctorMoney is read as a string and parsed again as its own JSON object, so the
				// reply has to carry it in a form that the nested JSONObject constructor can read.
				JSONObject valueJson = new JSONObject(jfJson.getString("DoctorMoney"));
				String pointStr = valueJson.getString("totalPoints");
				String healthCoinStr = valueJson.getString("totalCoin");
				// A coin total that arrives as the text "null" is shown as "0"; the points value
				// is shown exactly as received.
				if (healthCoinStr.equals("null") || healthCoinStr == null) {
					healthCoinStr = "0";
				}
				jf_text.setText(pointStr);
				jk_text.setText(healthCoinStr);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public String bulidUrl() {
			return "https://api.example/sec/getDoctorMoney.json";
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(AbsPersonalInfoActivity.this));
			return map;
		}
	}

	/**
	 * Each tap creates a new wrapper with no cache and sends a fresh request, because the exchange
	 * screen needs current totals and rules.
	 */
	public void getJfenValue() {
		jfenValueData = new HttpChangeJfenValueData(this, false);
		jfenValueData.excute();
	}

	class HttpChangeJfenValueData extends AbsBaseRequestData<String> {
		public HttpChangeJfenValueData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpJfenValue();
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
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> iCallbackUIHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

	class HttpJfenValue implements HttpPostRequestInterface {

		/**
		 * Reads the same DoctorMoney object as HttpJiFen and also its minExchange and exchangeRule
		 * fields, then passes all four values as string extras to ExchangeActivity. If any key is
		 * missing, the exception stops the navigation, and only the log line after the catch still
		 * runs.
		 */
		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jfJson = new JSONObject(responseData);
				JSONObject valueJson = new JSONObject(jfJson.getString("DoctorMoney"));
				String pointStr = valueJson.getString("totalPoints");
				String healthCoinStr = valueJson.getString("totalCoin");
				String minExchange = valueJson.getString("minExchange");
				String exchangeRule = valueJson.getString("exchangeRule");
				Intent intent = new Intent(AbsPersonalInfoActivity.this, ExchangeActivity.class);
				intent.putExtra("pointStr", pointStr);
				intent.putExtra("healthCoinStr", healthCoinStr);
				intent.putExtra("minExchange", minExchange);
				intent.putExtra("exchangeRule", exchangeRule);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("uuu", "getDoctorMoney-responseData=" + responseData);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			ToastUtils.showToast(getApplicationContext(), requestErrorMsg);
		}

		@Override
		public String bulidUrl() {
			return "https://api.example/sec/getDoctorMoney.json";
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(AbsPersonalInfoActivity.this));
			return map;
		}
	}

	/**
	 * Returns true only when the stored auth flag is exactly "1"; any other value, including null,
	 * shows the dialog and returns false.
	 */
	public boolean chechIsAuth() {
		String isAuthStr = AppConstants.getIsAuth(this);
		Log.d("uuu", "isAuthStr=" + isAuthStr);
		if("1".equals(isAuthStr)){
			return true;
		}else{
			DialgShow.showDialg(this);
			return false;
		}
	}

}
