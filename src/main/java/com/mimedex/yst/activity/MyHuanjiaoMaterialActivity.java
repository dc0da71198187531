/*
 * Shows the user's saved patient-education items in a pull-to-refresh list, filled first from a
 * local database page cache and then from the server. On resume and on pull-to-refresh, the list
 * is rebuilt from database page 0 and a refresh request is sent. Load-more reads the next database
 * page and asks the server only for the rows that page lacked. Server replies are written into the
 * local table, and their update times are stored in the manager table; later requests send these
 * as lastRefreshTime and bfUpdateTime. The fields index, index_DB and pageSize are shared by the
 * request builders and the reply parsers, so they are set before each request runs.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MyBaseAdapter;
import com.mimedex.yst.bean.PatientTeachBean;
import com.mimedex.yst.bean.PatientTeachBean.PatientTeachItem;
import com.mimedex.yst.bean.PatientTeachBean.PatientTeachItemItem;
import com.mimedex.yst.db.dao.DBManagerDao;
import com.mimedex.yst.db.dao.DBPatientTeachMineDao;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.util.android.CheckInternet;

public class MyHuanjiaoMaterialActivity extends AbsBaseActivity {
	/**
	 * Static, so it is shared by every instance of this screen. It is set only around the call
	 * that starts a network request and cleared in finally, so it is true only while that call
	 * runs.
	 */
	private static boolean lock = false;
	private XListView xlv_huanjiao;
	private List<PatientTeachBean.PatientTeachItemItem> mList = new ArrayList<PatientTeachBean.PatientTeachItemItem>();
	private MyHuanjiaoAdapter centerAdapter;
	private ImageView iv_no_my_huanjiao;
	/**
	 * Network page counter: executeNET_refresh resets it to 0 and executeNET_loadMore increments
	 * it. A nonzero value lets parseJson_copy_loadmore report the end of data.
	 */
	private int index = 0;
	/**
	 * Database page counter, kept apart from index because load-more advances it even when no
	 * network request follows.
	 */
	private int index_DB = 0;
	/**
	 * Overwritten by each executeNET_* call with the count it asks for, and read later by the
	 * request params and by executeDB's end check. For example, if a load-more finds 4 local rows,
	 * this becomes 2, and executeDB's offline check then compares against 2, not 6.
	 */
	public int pageSize = 6;
	private Button btn_to_myhuanjiao_center;
	private boolean isAddtoList;
	private DBPatientTeachMineDao patientTeachDao;
	private DBManagerDao manager_dao;
	/**
	 * Holds the last page read from the database; executeDB and parseJson_copy_refresh both
	 * overwrite it.
	 */
	private List<PatientTeachBean.PatientTeachItemItem> dataByPageAndPageSize;
	private BitmapUtils bitmapUtils;
	private SharedPreferencesUtil build;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_my_huanjiao_material);
		setNavigationBarTitleText("我的患教资料");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		build = SharedPreferencesUtil.Build(this);
		patientTeachDao = new DBPatientTeachMineDao(this);
		manager_dao = new DBManagerDao(this);
		initViews();
		initData();
		// On first launch, seed the cache times six months back
		if (build.getBooleanValue(
				"is_first_in_create_manager_table_huanjiao_mine", true)) {
			Calendar instance = Calendar.getInstance();
			instance.add(Calendar.MONTH, -6);
			Date time2 = instance.getTime();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String last_refresh_time = format.format(time2);
			manager_dao.insertTime_insert("huanjiao_mine_activity",
					last_refresh_time, "", last_refresh_time);
			// Clearing the flag means the six-month seed row is inserted only once for as long as
			// this preference survives.
			build.putBooleanValue(
					"is_first_in_create_manager_table_huanjiao_mine", false);
		}
		bitmapUtils = new BitmapUtils(this);
		BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, halving the memory for each
		// list thumbnail; images are capped at screen size, and the default drawable shows when a
		// load fails.
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(this));
		bigPicDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(
				R.drawable.knowledge_default));
		bitmapUtils.configDefaultDisplayConfig(bigPicDisplayConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the list is rebuilt from page 0 each time
		// rather than keeping the pages loaded before.
		fetchData();
		xlv_huanjiao.setPullRefreshEnable(true);
		xlv_huanjiao.setPullLoadEnable(true);
	}

	private void fetchData() {
		// If page 0 of the local table (6 rows) is empty, only the network can fill the list.
		// Otherwise local rows are shown at once and then replaced by the refresh reply. The two
		// toasts tell apart offline with and without cached data.
		if (patientTeachDao.getDataByPageAndPageSize(0, 6) == null
				|| patientTeachDao.getDataByPageAndPageSize(0, 6).size() == 0) {
			if (CheckInternet.checkInternet(this)) {
				executeNET_refresh(6, true);
			} else {
				ToastUtils.showToast(this, "数据库无数据，网络不通");
			}
		} else {
			executeDB(6, true);
			if (CheckInternet.checkInternet(this)) {
				executeNET_refresh(6, true);
			} else {
				ToastUtils.showToast(this, "数据库有数据，网络不通");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each request object is kept in a field so its progress dialog can be closed here when
		// the screen is destroyed.
		if (getData_refresh != null) {
			getData_refresh.dissMissDialog();
		}
		if (getData_loadmore != null) {
			getData_loadmore.dissMissDialog();
		}
	}

	private void initData() {
		xlv_huanjiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent = new Intent(MyHuanjiaoMaterialActivity.this,
						MyHuanjiaoMeterialDetailsActivity.class);
				// The list has a header row, so positions are offset by one
				String itemId = mList.get(position - 1).getId();
				intent.putExtra("id", itemId);
				// The chat flags are forwarded only when true, so the detail screen sees the same
				// false default when they are absent.
				boolean from_chat = getIntent().getBooleanExtra("from_chat",
						false);
				boolean from_chat_qufa = getIntent().getBooleanExtra(
						"from_chat_qufa", false);
				if (from_chat) {
					intent.putExtra("from_chat", from_chat);
				}
				if (from_chat_qufa) {
					intent.putExtra("from_chat_qufa", from_chat_qufa);
				}
				startActivity(intent);
			}
		});
	}

	private void initViews() {
		iv_no_my_huanjiao = (ImageView) findViewById(R.id.iv_no_my_huanjiao);
		btn_to_myhuanjiao_center = (Button) findViewById(R.id.btn_to_myhuanjiao_center);
		btn_to_myhuanjiao_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = getIntent();
				boolean from_huanjiao = intent2.getBooleanExtra(
						"from_huanjiao", false);
				// When opened with from_huanjiao, this screen closes instead of starting another
				// HuanJiaoCenterActivity.
				if (from_huanjiao) {
					finish();
				} else {
					Intent intent = new Intent(MyHuanjiaoMaterialActivity.this,
							HuanJiaoCenterActivity.class);
					startActivity(intent);
				}
			}
		});
		xlv_huanjiao = (XListView) findViewById(R.id.xlv_huanjiao);
		xlv_huanjiao.setPullRefreshEnable(true);
		xlv_huanjiao.setPullLoadEnable(true);
		centerAdapter = new MyHuanjiaoAdapter(mList, this);
		xlv_huanjiao.setAdapter(centerAdapter);
		xlv_huanjiao.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The header is hidden immediately, and load-more is re-enabled in case an earlier
				// end-of-data check turned it off.
				xlv_huanjiao.stopRefresh();
				xlv_huanjiao.setPullLoadEnable(true);
				if (CheckInternet.checkInternet(MyHuanjiaoMaterialActivity.this)) {
					// Local rows are shown first; when the refresh reply arrives,
					// parseJson_copy_refresh clears mList and refills it from the updated table.
					executeDB(6, true);
					if(!lock){
						try {
							lock = true;
							executeNET_refresh(6, true);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							lock = false;
						}
					}
					
				} else {
					ToastUtils.showToast(MyHuanjiaoMaterialActivity.this, "当前没有网络");
					executeDB(6, true);
				}
			}

			@Override
			public void onLoadMore() {
				xlv_huanjiao.stopLoadMore();
				xlv_huanjiao.setPullLoadEnable(true);
				if (CheckInternet.checkInternet(MyHuanjiaoMaterialActivity.this)) {
					// Reads the next local page and appends it. The returned row count decides
					// whether the server is asked for more.
					int executeDB = executeDB(6, false);
					// Fetch only what the local page could not fill
					if (executeDB < 6) {		
						if (!lock) {
							try {
								lock = true;
								// For example, if 6 rows were asked for and the local page held 4,
								// this asks the server for 2, with the oldest known update time as
								// the cursor.
								executeNET_loadMore(6 - executeDB, false);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								lock = false;
							}
						}
					}
				} else {
					// Offline, only the local table is paged; executeDB itself turns off load-more
					// when a later page comes back short.
					executeDB(6, false);
				}
			}
		});
	}
	class MyHuanjiaoAdapter extends MyBaseAdapter<PatientTeachBean.PatientTeachItemItem> {

		public MyHuanjiaoAdapter(List<PatientTeachBean.PatientTeachItemItem> list,
				Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled: a new row is inflated only when convertView is null, and its
			// child views are cached in a holder stored as the view's tag.
			MyHuanjiaoViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_myhuanjiao_material, null);
				holder = new MyHuanjiaoViewHolder();
				holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_name_doctor=(TextView) convertView.findViewById(R.id.tv_name_doctor);
				holder.tv_name_title=(TextView) convertView.findViewById(R.id.tv_name_title);
				holder.tv_name_hospital=(TextView) convertView.findViewById(R.id.tv_name_hospital);
				holder.imageView=(ImageView)convertView.findViewById(R.id.item_material_image);
				convertView.setTag(holder);
			} else {
				holder = (MyHuanjiaoViewHolder) convertView.getTag();
			}
			PatientTeachItemItem item = list.get(position);
			holder.tv_content.setText(item.getZstitle());
			holder.tv_name_title.setText(item.getJobTitle());
			holder.tv_name_doctor.setText(item.getZstitle2());
			holder.tv_name_hospital.setText(item.getHospital());
			String pictureUrl = item.getPictureUrl();
			// With no picture URL, the default image is set directly; otherwise bitmapUtils loads
			// it using the display config from onCreate, including its load-failure image.
			if(TextUtils.isEmpty(pictureUrl)){
				holder.imageView.setImageResource(R.drawable.knowledge_default);
			}else{
				bitmapUtils.display(holder.imageView, pictureUrl);
			}
			return convertView;
		}
	}

	static class MyHuanjiaoViewHolder {
		TextView tv_content;
		TextView tv_name_doctor;
		TextView tv_name_title;
		TextView tv_name_hospital;
		ImageView imageView;
	}

	/**
	 * With true, it goes back to page 0 and clears mList; with false, it advances one page and
	 * appends. It returns the number of rows read, which onLoadMore uses to size the network
	 * request.
	 */
	private int executeDB(int pagesize, boolean isRefreshOrLoadmore) {
		if (isRefreshOrLoadmore) {
			index_DB = 0;
			mList.clear();
		} else {
			index_DB++;
		}
		dataByPageAndPageSize = patientTeachDao.getDataByPageAndPageSize(
				index_DB, pagesize);
		int size = dataByPageAndPageSize.size();
		mList.addAll(dataByPageAndPageSize);
		centerAdapter.notifyDataSetChanged();
		// The end-of-data notice is given only offline and past page 0, with the short page
		// compared against the pageSize field rather than the pagesize argument.
		if (index_DB != 0) {
			if (!CheckInternet.checkInternet(this)) {
				if (dataByPageAndPageSize.size() < pageSize) {
					xlv_huanjiao.setPullLoadEnable(false);
					xlv_huanjiao.stopLoadMore();
					Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
				}
			}
		}
		return size;
	}

	private void executeNET_refresh(int pagesize, boolean isRefreshOrLoadmore) {
		// Resetting index to 0 makes the reply parser reread page 0 from the table; the new
		// request object is kept so onDestroy can close its dialog.
		index = 0;
		this.pageSize = pagesize;
		isAddtoList = isRefreshOrLoadmore;
		getData_refresh = new HttpGetDataRefresh(this, false);
		getData_refresh.excute();
	}

	private void executeNET_loadMore(int pagesize, boolean isRefreshOrLoadmore) {
		// index is incremented before the request is built, so the reply handler sees the new page
		// number.
		index++;
		this.pageSize = pagesize;
		isAddtoList = isRefreshOrLoadmore;
		getData_loadmore = new HttpGetDataLoadMore(this, false);
		getData_loadmore.excute();
	}

	/**
	 * Only a returnCode of "0" is handled. The reply rows are written to the local table and
	 * appended directly to mList; the list is not reread from the table.
	 */
	public void parseJson_copy_loadmore(String responseData, int page,
			int pagesize) {
		Gson gson = new Gson();
		PatientTeachBean fromJson = gson.fromJson(responseData,
				PatientTeachBean.class);
		if (fromJson.getReturnCode().equals("0")) {
			if (fromJson.getReturnCode().equals("0")) {
				PatientTeachItem returnObj = fromJson.getReturnObj();
				String updatedDate = returnObj.getUpdatedDate();
				List<PatientTeachItemItem> data = returnObj.getData();
				// The last row's updateTime becomes the stored cursor, which the next load-more
				// sends as bfUpdateTime, so each page continues after the oldest row already
				// received.
				if (data != null && data.size() >= 1) {
					PatientTeachItemItem patientTeachItemItem = returnObj
							.getData().get(data.size() - 1);
					String updateTime2 = patientTeachItemItem.getUpdateTime();
					manager_dao.insertTimeCacheBegin(
							"huanjiao_mine_activity", updateTime2);
					List<PatientTeachBean.PatientTeachItemItem> data2 = returnObj
							.getData();
					patientTeachDao.updateByCreateAndUpdateTime(data2);
					mList.addAll(data);
					centerAdapter.notifyDataSetChanged();
				}
				// An empty reply on a load-more page disables further load-more and tells the user
				// there is no more data.
				if (index != 0) {
					int size = data == null ? 0 : data.size();
					if (size == 0) {
						xlv_huanjiao.setPullLoadEnable(false);
						xlv_huanjiao.stopLoadMore();
						Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
	}

	/**
	 * A failing code, a missing returnObj or an empty data list shows the empty image and hides
	 * the list, even if local rows were already shown. Otherwise the reply is merged into the
	 * table, and mList is replaced with table page `page` of size `pagesize`, for example page 0
	 * with 6 rows after a refresh.
	 */
	public void parseJson_copy_refresh(String responseData, int page,
			int pagesize) {
		Gson gson = new Gson();
		PatientTeachBean fromJson = gson.fromJson(responseData,
				PatientTeachBean.class);
		if (!fromJson.getReturnCode().equals("0")) {
			iv_no_my_huanjiao.setVisibility(View.VISIBLE);
			xlv_huanjiao.setVisibility(View.GONE);
			return;
		}
		PatientTeachItem returnObj2 = fromJson.getReturnObj();
		if (returnObj2 == null) {
			iv_no_my_huanjiao.setVisibility(View.VISIBLE);
			xlv_huanjiao.setVisibility(View.GONE);
			return;
		}
		List<PatientTeachItemItem> data5 = returnObj2.getData();
		if (data5 == null || data5.size() <= 0) {
			iv_no_my_huanjiao.setVisibility(View.VISIBLE);
			xlv_huanjiao.setVisibility(View.GONE);
			return;
		} else {
			iv_no_my_huanjiao.setVisibility(View.GONE);
			xlv_huanjiao.setVisibility(View.VISIBLE);
		}
		if (fromJson.getReturnCode().equals("0")) {
			iv_no_my_huanjiao.setVisibility(View.GONE);
			xlv_huanjiao.setVisibility(View.VISIBLE);
			PatientTeachItem returnObj = fromJson.getReturnObj();
			String updatedDate = returnObj.getUpdatedDate();
			List<PatientTeachItemItem> data = returnObj.getData();
			if (data != null && data.size() >= 1) {
				PatientTeachItemItem patientTeachItemItem = returnObj.getData()
						.get(data.size() - 1);
				String updateTime2 = patientTeachItemItem.getUpdateTime();
				// The oldest row's updateTime is kept as the starting cursor for the next
				// load-more.
				manager_dao.insertTimeCacheBegin("huanjiao_mine_activity",
						updateTime2);
			}
			// The server's updatedDate is stored as the time cache, which the next refresh sends
			// as lastRefreshTime.
			manager_dao.insertTimeCache("huanjiao_mine_activity", updatedDate);
			List<PatientTeachBean.PatientTeachItemItem> data2 = returnObj
					.getData();
			patientTeachDao.updateByCreateAndUpdateTime(data2);
			dataByPageAndPageSize = patientTeachDao
					.getDataByPageAndPageSize(page, pagesize);
			mList.clear();
			mList.addAll(dataByPageAndPageSize);
		}
		centerAdapter.notifyDataSetChanged();
	}

	/**
	 * Kept so onDestroy can close this request's dialog.
	 */
	private HttpGetDataRefresh getData_refresh;

	/**
	 * Ties the framework request to HttpPutDataRefreshAPI, which holds the URL, params and reply
	 * handling; it is built with isCacheData false, and its cache hooks return null.
	 */
	class HttpGetDataRefresh extends AbsBaseRequestData<String> {

		public HttpGetDataRefresh(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPutDataRefreshAPI();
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
		public void requestDataFromNet(Map<String, String> params,
				AbsUIResquestHandler<String> handler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

	class HttpPutDataRefreshAPI implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "https://api.example/sec/getMyZsInformationList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			parseJson_copy_refresh(responseData, index, pageSize);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// On failure, the empty-state image replaces the list, even if local rows were
			// showing.
			Toast.makeText(MyHuanjiaoMaterialActivity.this, "您的网络不给力", Toast.LENGTH_SHORT).show();
			iv_no_my_huanjiao.setVisibility(View.VISIBLE);
			xlv_huanjiao.setVisibility(View.GONE);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			String token = AppConstants
					.getToken(getApplicationContext());
			map.put("pagesize", pageSize + "");
			// The very first request sends an empty lastRefreshTime. Later requests send the
			// stored time cache, which is either the six-month seed from onCreate or the
			// updatedDate from the last successful refresh. The flag is cleared while the params
			// are built, before any reply arrives.
			if (build.getBooleanValue("huanjiao_mine_activity_is_first_in", true)) {
				map.put("lastRefreshTime", "");
				build.putBooleanValue("huanjiao_mine_activity_is_first_in",
						false);
			} else {
				String last_refresh_time = manager_dao
						.getTimeCache("huanjiao_mine_activity");
				map.put("lastRefreshTime", last_refresh_time);
			}
			map.put("token", AppConstants.getToken(MyHuanjiaoMaterialActivity.this));
			return map;
		}
	}

	private HttpGetDataLoadMore getData_loadmore;

	/**
	 * Same wiring as HttpGetDataRefresh, but bound to HttpGetDataLoadMoreAPI.
	 */
	class HttpGetDataLoadMore extends AbsBaseRequestData<String> {

		public HttpGetDataLoadMore(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpGetDataLoadMoreAPI();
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
		public void requestDataFromNet(Map<String, String> params,
				AbsUIResquestHandler<String> handler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

	class HttpGetDataLoadMoreAPI implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "https://api.example/sec/getMyMoreZsInformationList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			parseJson_copy_loadmore(responseData, index, pageSize);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			// bfUpdateTime is the updateTime of the last row from the most recent refresh or
			// load-more reply, so the server returns rows after that point; pagesize is the
			// shortfall set by onLoadMore.
			String updatetime_cache_begin3 = manager_dao
					.getTimeCacheBegin("huanjiao_mine_activity");
			map.put("bfUpdateTime", updatetime_cache_begin3);
			map.put("pagesize", pageSize + "");
			map.put("token", AppConstants.getToken(MyHuanjiaoMaterialActivity.this));
			return map;
		}
	}
}
