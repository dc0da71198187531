/*
 * Shows one news channel as a pull-to-refresh list, optionally topped by a banner of featured
 * items, using a local database as the first source and HTTP POST requests to refresh or extend
 * it. onCreate seeds per-channel flags and a starting timestamp. onResume runs initData on the
 * first show or after three minutes, and initData fans out to loadData, loadScrollData and
 * loadCollectDataFromNet. Each network call pairs an AbsBaseRequestData subclass with an API class
 * whose completion callback parses the JSON with Gson, writes it through the DAOs and then updates
 * newsList or scrollDataList. newsList, index, index_DB and isLoadScroll are mutable state shared
 * by the list listeners and these callbacks.
 */
package com.mimedex.yst.yjzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mimedex.yst.R;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.XListView;
import com.mimedex.yst.yjzx.BannerGalleryView.OnBannerItemClickListener;
import com.mimedex.yst.yjzx.KnowledgeCollect.CollectItem;
import com.mimedex.yst.yjzx.NewsEntity.KnowlogeItem;
import com.mimedex.yst.yjzx.NewsEntity.KnowlogeItemItem;
import com.mimedex.yst.yjzx.NewsScrollBean.ScrollData;
import com.mimedex.yst.yjzx.StatisticsBean.InfoStatistics;
import com.google.gson.Gson;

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

public class NewsFragment extends Fragment {
	/**
	 * Assigned in onAttach, which the fragment lifecycle runs before onCreate, so the DAOs built
	 * in onCreate receive a non-null context.
	 */
	Activity activity;
	/**
	 * Read from the "id" argument; it is sent as groupId in every request and keys both the DAO
	 * queries and the preference entries.
	 */
	int channel_id;// 栏目ID
	String text;// Fragment标签
	LinearLayout common_loading;// showloading,显示loading
	XListView mListView;// 新闻ListView
	NewsAdapter mAdapter;// 新闻listView适配器
	/**
	 * Backing list for NewsAdapter; executeDB, both parse methods and the statistics callback
	 * modify it in place, then refresh the adapter.
	 */
	ArrayList<NewsEntity.KnowlogeItemItem> newsList = new ArrayList<NewsEntity.KnowlogeItemItem>();
	LinearLayout ll_no_data;
	/**
	 * Taken from the "isFirst" argument; only when it is true is the banner header created and
	 * loadScrollData ever called.
	 */
	boolean isFirst = false;
	private DBKnowledgeDao knowledge_dao;
	private DBKnowledgeCollectDao collectDao;

	private SharedPreferencesUtil build;
	/**
	 * Network page counter: executeNET_refresh resets it to 0 and executeNET_loadMore increments
	 * it before each request.
	 */
	private int index = 0;
	/**
	 * Database page counter used by executeDB: 0 after a reset, incremented on each load-more.
	 */
	private int index_DB;
	private int pageSize = 20;
	private View viewRootView;

	private static final String TAG = "NewsFragment";

	private DBManagerDao manager_dao;

	/**
	 * Per-channel preference key; onCreate sets it to true and onResume clears it after the first
	 * initData.
	 */
	String spCurKey;// 新闻详情页面跳转返回标志,防止重复刷新
	/**
	 * 3 * 60 * 1000 = 180000 ms; onResume reloads when at least this long has passed since the
	 * recorded refresh time.
	 */
	long REFRESH_TIME_GAP = 3 * 60 * 1000;// 加载，刷新时间间隔
	int curClickedPos = -1;// 点击位置

	private BannerGalleryView mViewBanner;// 头部滚动条
	private DBKnowledgeScrollDao scrollDao;
	private List<ScrollData> scrollDataList = new ArrayList<ScrollData>();
	private String scrollResponseData;
	/**
	 * Passed to postDelayed, which takes milliseconds, so the pull-refresh indicator stops 1800 ms
	 * after a refresh starts.
	 */
	private static final long DELAY_REFRESH = 30 * 60;
	/**
	 * Turned false when the banner data to be shown matches what is already on screen, so
	 * RefreshScroll skips building a new GalleryAdapter.
	 */
	private boolean isLoadScroll = true;// 是否加载滚动条数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Every argument has a default, so a fragment created without a Bundle gets an empty
		// label, channel 0 and no banner.
		text = bundle != null ? bundle.getString("text") : "";
		channel_id = bundle != null ? bundle.getInt("id", 0) : 0;
		isFirst = bundle != null ? bundle.getBoolean("isFirst") : false;
		knowledge_dao = new DBKnowledgeDao(activity);
		// ~~~~~~~~第一次进入各模块刷新参数初始化
		build = SharedPreferencesUtil.Build(activity);
		manager_dao = new DBManagerDao(activity);

		collectDao = new DBKnowledgeCollectDao(activity);
		scrollDao = new DBKnowledgeScrollDao(activity);
		// Runs once per channel: the flag defaults to true and is stored as false right after the
		// seed row is written.
		if (build
				.getBooleanValue("is_first_in_create_manager_news_" + channel_id,
						true)) {
			// 构造初始时间
			Calendar c = Calendar.getInstance();
			// The starting time is the current moment moved back 11 months, formatted as
			// "yyyy-MM-dd HH:mm:ss", and stored as both time values of the "activity_knowledge"
			// row for this channel.
			c.add(Calendar.MONTH, -11);// 11个月前
			Date date_bf = c.getTime();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String updated_time_bf = format.format(date_bf);
			// 插入双时间戳：活动
			manager_dao.insertTime_insert("activity_knowledge", updated_time_bf,
					"", updated_time_bf, "" + channel_id);
			build.putBooleanValue("is_first_in_create_manager_news_"
					+ channel_id, false);
		}
		// ~~~~~~~~第一次进入各模块刷新参数初始化完毕

		spCurKey = "channel_" + channel_id + "_needLoad";
		// Forces the next onResume to run initData, whatever state a previous instance left in the
		// preferences.
		build.putBooleanValue(spCurKey, true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		String spRefreshTimeGap = "channel_" + channel_id + "_refreshLoad";
		// First resume after onCreate: load and record the time, so the gap check below sees a gap
		// near 0 and does not load a second time.
		if (build.getBooleanValue(spCurKey, true)) {
			initData();
			build.putBooleanValue(spCurKey, false);

			// 记录本次刷新时间;
			build.putLongValue(spRefreshTimeGap, System.currentTimeMillis());
		}
		long refreshTimeGap = build.getLongValue(spRefreshTimeGap);
		long betweenTimeGap = System.currentTimeMillis() - refreshTimeGap;

		// Later resumes reload only when stale, e.g. returning 200000 ms after the last recorded
		// refresh is at least 180000, so initData runs and the time is stored again.
		if (betweenTimeGap >= REFRESH_TIME_GAP) {
			initData();
			build.putLongValue(spRefreshTimeGap, System.currentTimeMillis());
		}

		// curClickedPos is set by the list click listener, so this runs on the resume after
		// DetailsActivity returns and copies that item's read state and OK count from the database
		// into the row.
		if (curClickedPos >= 0 && curClickedPos < newsList.size()) {
			String readState = knowledge_dao.getReadedState(newsList
					.get(curClickedPos).getId());
			String okCount = knowledge_dao.getOKCount(newsList
					.get(curClickedPos).getId());
			if (readState != null && readState.equals("1")) {
				newsList.get(curClickedPos).setReadState("1");
				newsList.get(curClickedPos).setOkCount(okCount);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			// Reset so the read-state sync happens once per click rather than on every resume.
			curClickedPos = -1;
		}
	}

	/**
	 * 初始化Fragment相关view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built once and reused, so listeners and the banner header are attached
		// only once even if onCreateView runs again.
		if (null == viewRootView) {
			viewRootView = LayoutInflater.from(activity).inflate(
					R.layout.news_fragment, null);
			common_loading = (LinearLayout) viewRootView
					.findViewById(R.id.common_loading);
			mListView = (XListView) viewRootView.findViewById(R.id.mListView);
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
			// 加载头部滚动条
			if (isFirst) {
				mViewBanner = new BannerGalleryView(activity);
				mListView.addHeaderView(mViewBanner);

				mViewBanner
						.OnBannerItemClickListener(new OnBannerItemClickListener() {

							@Override
							public void onBannerItemClick(AdapterView<?> parent,
									View view, int positon, long id) {
								Intent intent = new Intent(activity,
										DetailsActivity.class);
								// The banner position indexes scrollDataList, which RefreshScroll
								// keeps in step with the adapter shown in the gallery.
								ScrollData scrollData = scrollDataList
										.get(positon);
								// DetailsActivity receives a KnowlogeItemItem built from the
								// banner entry with only id, group id, picture URL and title
								// filled in.
								KnowlogeItemItem item = new KnowlogeItemItem();
								item.setId(scrollData.getId());
								item.setGroupId(scrollData.getGroupId());
								item.setPictureUrl(scrollData.getImageUrl());
								item.setTitle(scrollData.getTitle());
								intent.putExtra("item", item);
								startActivity(intent);
							}
						});
			}

			ll_no_data = (LinearLayout) viewRootView
					.findViewById(R.id.ll_no_data);
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(activity,
									DetailsActivity.class);
							int cout = mListView.getHeaderViewsCount();
							// Positions include header views, so subtract them: with two headers,
							// position 2 maps to newsList index 0, and clicks on a header give a
							// negative pos and are ignored.
							int pos = position - cout;

							if (pos >= 0 && pos < newsList.size()) {
								// Remembered so onResume can refresh this row's read state when
								// the details screen closes.
								curClickedPos = pos;
								KnowlogeItemItem readItem = newsList.get(pos);
								readItem.getId();
								intent.putExtra("item", readItem);
								startActivity(intent);
								activity.overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
							}
						}

					});
			mListView
					.setXListViewListener(new XListView.IXListViewListener() {

						@Override
						public void onRefresh() {
							// Re-enabled because executeDB or a parse method may have turned
							// load-more off when a page came back short.
							mListView.setPullLoadEnable(true);
							/* 刷新 */
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mListView.stopRefresh();
								}
							}, DELAY_REFRESH);
							if (!CheckInternet.checkInternet(activity)) {
								ToastUtils.showToast(activity, "当前没有网络");
								// Offline refresh still reloads page 0 from the database so the
								// list resets to the newest cached items.
								executeDB(pageSize, true);
							} else {
								executeDB(pageSize, true);
								executeNET_refresh();
							}

							if (isFirst) {
								loadScrollData();
							}

						}

						@Override
						public void onLoadMore() {
							/* 加载更多 */
							mListView.setPullLoadEnable(true);
							if (CheckInternet.checkInternet(activity)) {
								// Database rows come first; only when the next cached page holds
								// fewer than pageSize rows, e.g. 7 of 20, does it ask the server
								// for older items.
								int cout = executeDB(pageSize, false); // 处理读取数据库的结果
								if (cout < pageSize) {
									executeNET_loadMore();
								}
							} else {
								executeDB(pageSize, false); // 处理读取数据库的结果
							}
						}

					});
		}
		// A reused root view may still be attached to the container of an earlier view; detaching
		// it avoids the IllegalStateException thrown when a view with a parent is added again.
		ViewGroup p = (ViewGroup) viewRootView.getParent();
		if (p != null) {
			p.removeView(viewRootView);
		}
		return viewRootView;
	}

	/**
	 * 显示loading
	 */
	private void showloading() {
		// Loading and list are mutually exclusive; showSuccessView reverses both settings.
		common_loading.setVisibility(View.VISIBLE);// 显示loading
		mListView.setVisibility(View.GONE);
	}

	/**
	 * 隐藏loading
	 */
	private void showSuccessView() {
		common_loading.setVisibility(View.GONE);// 隐藏loading
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 根据新闻的数量，确定ListView展示“没有数据”页面，还是展示ListView列表
	 */
	public void refreshAdapter() {

		// Always leaves the loading state, even when the list turns out empty.
		showSuccessView(); // 显示列表

		// With no rows the list is hidden and the no-data panel shown; tapping it reruns initData
		// as a retry.
		if (newsList == null || newsList.size() == 0) {
			mListView.setEmptyView(ll_no_data);
			mListView.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.VISIBLE);

			ll_no_data.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initData();
				}
			});
		} else {
			mListView.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.GONE);
		}

		// The adapter is built once with newsList; later calls just call notifyDataSetChanged
		// after newsList has been changed in place.
		if (mAdapter == null) {
			mAdapter = new NewsAdapter(activity, newsList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Starts the statistics request; HttpStatisticParam sends the ids currently in newsList and
	 * writes the returned counts back.
	 */
	protected void exeGetOkCountFromNet() {
		HttpStatisticHelper mHttpHelper = new HttpStatisticHelper(activity,
				false, false);
		mHttpHelper.excute();
	}

	/**
	 * 重置listview
	 */
	public void resetListView() {
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
	}

	/**
	 * 初始化信息
	 */
	private void initData() {
		// Order matters: loading is shown first, and the database path in loadData calls
		// refreshAdapter, which hides it again.
		showloading();
		resetListView();
		loadData();
		// The banner is reloaded only on the banner channel and only while isLoadScroll is true;
		// pull-to-refresh calls loadScrollData regardless of the flag.
		if (isFirst && isLoadScroll) {
			loadScrollData();
		}
		loadCollectDataFromNet();
	}

	/**
	 * 初始化新闻数据
	 */
	private void loadData() {
		// Cached rows are shown at once and the network then updates them; with no cache the list
		// waits for the network, and with neither a toast is shown and loading stays visible.
		if (knowledge_dao.getDataByPageAndPageSize(0, pageSize, channel_id
				+ "") != null
				&& knowledge_dao.getDataByPageAndPageSize(0, pageSize,
						channel_id + "").size() != 0) {
			executeDB(pageSize, true);// 如果本地数据有，先显示，再刷新
			if (CheckInternet.checkInternet(activity)) {
				executeNET_refresh();
			} else {
				ToastUtils.showToast(activity, "数据库有数据，网络不通");
			}
		} else if (CheckInternet.checkInternet(activity)) {
			// 如果本地数据没有，网络有，先从网络获取，再显示数据
			executeNET_refresh();
		} else {
			ToastUtils.showToast(activity, "数据库无数据，网络不通");
		}
	}

	/**
	 * Returns the number of rows read for the requested page; bl_init true restarts at page 0 and
	 * clears the list, false moves to the next page and appends.
	 */
	private int executeDB(int pagesize, boolean bl_init) {
		if (bl_init) {
			index_DB = 0;
			newsList.clear();
		} else {
			index_DB++;
		}
		List<KnowlogeItemItem> dbKnewlogeList = knowledge_dao
				.getDataByPageAndPageSize(index_DB, pagesize, channel_id + "");

		int size = dbKnewlogeList.size();
		newsList.addAll(dbKnewlogeList);
		// A short page after the first means the cache is exhausted, so load-more is turned off; a
		// short first page leaves it on.
		if (index_DB != 0 && size < pageSize) {
			mListView.setPullLoadEnable(false);
			mListView.stopLoadMore();
		}
		refreshAdapter();

		return size;
	}

	/**
	 * 从网络获取数据
	 */
	private void executeNET_refresh() {
		// A refresh always targets page 0; parseJson_copy_refresh receives index as the database
		// page to re-read.
		index = 0;
		HttpGetDataRefresh getData_refresh = new HttpGetDataRefresh(activity,
				false, false);
		getData_refresh.excute();
	}

	/**
	 * 从网络获取数据
	 */
	private void executeNET_loadMore() {
		// Incremented before the request, so parseJson_copy_loadmore sees index >= 1 and can turn
		// load-more off on an empty reply.
		index++;
		HttpGetDataLoadMore getData_loadmore = new HttpGetDataLoadMore(
				activity, false, false);
		getData_loadmore.excute();
	}

	/**
	 * Copies the given list into the field rather than keeping it, so the banner click listener
	 * always indexes the field.
	 */
	private void RefreshScroll(List<ScrollData> list) {
		NewsFragment.this.scrollDataList.clear();
		NewsFragment.this.scrollDataList.addAll(list);
		// When the data matches what is shown, the existing adapter stays and the gallery is not
		// rebuilt.
		if (isLoadScroll) {
			GalleryAdapter adapter = new GalleryAdapter(activity,
					scrollDataList);
			mViewBanner.setAdapter(adapter);
		}
	}

	/**
	 * 加载滚动条新闻
	 */
	private void loadScrollData() {
		// Cached banner rows are compared with the shown ones by joining each entry's toString
		// with commas; equal strings mean nothing changed.
		List<ScrollData> scollList = scrollDao.getData("" + channel_id);
		int count = scollList.size();
		if (count > 0) {
			StringBuilder newBuil = new StringBuilder("");
			StringBuilder oldBuil = new StringBuilder("");
			for (int i = 0; i < count; i++) {
				ScrollData item = scollList.get(i);
				newBuil.append(item.toString()).append(",");
			}

			for (int j = 0; j < scrollDataList.size(); j++) {
				ScrollData item = scrollDataList.get(j);
				oldBuil.append(item.toString()).append(",");
			}

			// 本地数据与当前显示的一致时不再重建滚动条
			if (newBuil.toString().equals(oldBuil.toString())) {
				isLoadScroll = false;
			}

			RefreshScroll(scollList);
		}

		// The network request follows the cache either way; its callback may replace the banner or
		// remove it.
		if (CheckInternet.checkInternet(activity)) {
			httpPostScroll httpScroll = new httpPostScroll(activity, false,
					false);
			httpScroll.excute();
		}
	}

	void loadCollectDataFromNet() {
	}

	/*
	 * Http请求类
	 */
	class HttpPutDataRefreshAPI implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/2/zixun/updatedInfoList.json";
		}

		@Override
		public void onRequestCompleted(String msg) {
			// Parses with the current index and pageSize; index is 0 here because
			// executeNET_refresh reset it.
			parseJson_copy_refresh(msg, index, pageSize);
		}

		@Override
		public void onRequestFailured(String msg) {
			// On failure only the loading view is hidden, leaving whatever list was already shown.
			showSuccessView();
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> Params = new HashMap<String, String>();
			Params.put("pagesize", pageSize + "");

			// 增量
			String last_refresh_time = "";
			// The "is_first_in" key has no channel id, so only the very first refresh across all
			// channels sends an empty lastRefreshTime; later ones send this channel's stored
			// update time.
			if (build.getBooleanValue("is_first_in", true)) {
				last_refresh_time = "";
				build.putBooleanValue("is_first_in", false);
			} else {
				// Reads the time stored by insertTimeCache in parseJson_copy_refresh, or the seed
				// from onCreate before any refresh has succeeded.
				last_refresh_time = manager_dao.getTimeCache(
						"activity_knowledge", channel_id + "");
			}
			Params.put("lastRefreshTime", last_refresh_time);

			Params.put("groupId", channel_id + "");

			return Params;
		}
	}

	class HttpGetDataRefresh extends AbsBaseRequestData<String> {

		public HttpGetDataRefresh(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpGetDataRefresh(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		/**
		 * Supplies the API object that gives this request its URL, POST parameters and completion
		 * callbacks.
		 */
		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPutDataRefreshAPI();
		}

		@Override
		protected String resolveJsonToObject(String arg0) {
			return null;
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
		public void requestDataFromNet(
				Map<String, String> mapParams,
				AbsUIResquestHandler<String> uiAsynDataHandler) {

		}
	}

	/*
	 * Http请求类
	 */
	class HttpGetDataLoadMoreAPI implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/2/zixun/moreInfoList.json";
		}

		@Override
		public void onRequestCompleted(String msg) {
			// Appending is done by parseJson_copy_loadmore; the index and pageSize passed here are
			// the values at the time the reply arrives.
			parseJson_copy_loadmore(msg, index, pageSize);
		}

		@Override
		public void onRequestFailured(String msg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {
			HashMap<String, String> params = new HashMap<String, String>();

			// Uses the begin time stored from the last item of the previous reply, or the seed
			// from onCreate, as the bfUpdateTime cursor.
			String updatetime_cache_begin = manager_dao.getTimeCacheBegin(
					"activity_knowledge", "" + channel_id);

			params.put("bfUpdateTime", updatetime_cache_begin);
			params.put("pagesize", pageSize + "");
			params.put("subject", "2");
			params.put("groupId", channel_id + "");
			return params;
		}
	}

	class HttpGetDataLoadMore extends AbsBaseRequestData<String> {

		public HttpGetDataLoadMore(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpGetDataLoadMore(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpGetDataLoadMoreAPI();
		}

		@Override
		protected String resolveJsonToObject(String arg0) {
			return null;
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
		public void requestDataFromNet(
				Map<String, String> mapParams,
				AbsUIResquestHandler<String> uiAsynDataHandler) {

		}
	}

	/**
	 * Only handles return code "0"; any other code leaves the list and the loading view unchanged.
	 */
	public void parseJson_copy_refresh(String resultString, int page,
			int pagesize) {
		Gson gson = new Gson();
		NewsEntity info = gson.fromJson(resultString, NewsEntity.class);
		if (info.getReturnCode().equals("0")) {
			if (info.getReturnCode().equals("0")) {
				KnowlogeItem returnObj = info.getReturnObj();
				String updatedDate = returnObj.getUpdatedDate();
				List<KnowlogeItemItem> data = returnObj.getData();

				if (data != null && data.size() >= 1) {
					// The last item's update time becomes the begin cursor that the load-more
					// request sends as bfUpdateTime.
					String updateTime_Begin = data.get(data.size() - 1)
							.getUpdateTime();
					manager_dao.insertTimeCacheBegin("activity_knowledge",
							updateTime_Begin, channel_id + "");
				}
				// updatedDate is stored as the cursor that the next refresh sends as
				// lastRefreshTime.
				manager_dao.insertTimeCache("activity_knowledge", updatedDate,
						channel_id + "");

				List<KnowlogeItemItem> knewlogeList = returnObj.getData();
				// The reply is written to the database and the list is rebuilt from a database
				// read, so it shows merged cached and new rows rather than only the reply.
				knowledge_dao.updateByCreateAndUpdateTime(knewlogeList);

				List<KnowlogeItemItem> dbKnewlogeList = knowledge_dao
						.getDataByPageAndPageSize(page, pagesize, channel_id
								+ "");

				newsList.clear();
				newsList.addAll(dbKnewlogeList);
				// A short page, e.g. 12 rows when pagesize is 20, means there is nothing more to
				// page through, so load-more is turned off.
				if (dbKnewlogeList.size() < pagesize) {
					mListView.setPullLoadEnable(false);
				}
			}
			refreshAdapter();
		}
	}

	/**
	 * Unlike refresh, the reply items are appended straight to newsList after being saved, with no
	 * database re-read.
	 */
	public void parseJson_copy_loadmore(String resultString, int page,
			int pagesize) {
		Gson gson = new Gson();
		NewsEntity info = gson.fromJson(resultString, NewsEntity.class);
		if (info.getReturnCode().equals("0")) {
			if (info.getReturnCode().equals("0")) {
				KnowlogeItem returnObj = info.getReturnObj();
				returnObj.getUpdatedDate();

				List<KnowlogeItemItem> data = returnObj.getData();
				if (data != null && data.size() >= 1) {
					String updateTime_Begin = data.get(data.size() - 1)
							.getUpdateTime();
					manager_dao.insertTimeCacheBegin("activity_knowledge",
							updateTime_Begin, channel_id + "");

					List<KnowlogeItemItem> knewlogeList = returnObj.getData();
					knowledge_dao.updateByCreateAndUpdateTime(knewlogeList);
					// Appends to the rows already shown, so the list grows by the size of this
					// reply.
					newsList.addAll(data);
					refreshAdapter();
					mListView.setPullLoadEnable(true);
				}

				// An empty reply on a load-more turns pulling off and closes the footer; a
				// non-empty one re-enables it just above.
				if (index != 0 && (data == null || data.size() == 0)) {
					mListView.setPullLoadEnable(false);
					mListView.stopLoadMore();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = " + channel_id);
	}

	class HttpStatisticHelper extends AbsBaseRequestData<String> {
		public HttpStatisticHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpStatisticHelper(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpStatisticParam();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(
				Map<String, String> mapParams,
				AbsUIResquestHandler<String> uiAsynDataHandler) {
		}
	}

	class HttpStatisticParam implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/2/zixun/statistics.json";
		}

		@Override
		public void onRequestCompleted(String msg) {
			Gson gson = new Gson();
			StatisticsBean bean = gson.fromJson(msg, StatisticsBean.class);
			// Each returned count is saved to the database and copied into every newsList row with
			// the same id, then the list is redrawn once.
			if (bean.getReturnCode().equals("0")) {
				List<InfoStatistics> okDataList = bean.getReturnObj();
				InfoStatistics okDataItem;
				for (int i = 0; i < okDataList.size(); i++) {
					okDataItem = okDataList.get(i);
					knowledge_dao.setOkCount(okDataItem.getId(),
							okDataItem.getFavourCount());
					for (int j = 0; j < newsList.size(); j++) {
						KnowlogeItemItem item = newsList.get(j);
						if (okDataItem.getId().equals(item.getId())) {
							newsList.get(j).setOkCount(
									okDataItem.getFavourCount());
						}
					}
				}

				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// A non-zero return code shows the server's message as a toast.
				ToastUtils.showToast(activity, bean.getReturnMsg());
			}
		}

		@Override
		public void onRequestFailured(String msg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> Params = new HashMap<String, String>();
			KnowlogeItemItem item;
			StringBuilder sbBuilder = new StringBuilder("");
			// The ids are joined with a trailing comma, e.g. two rows with ids a and b send
			// "a,b,".
			for (int i = 0; i < newsList.size(); i++) {
				item = newsList.get(i);
				sbBuilder.append(item.getId()).append(",");
			}
			Params.put("ids", sbBuilder.toString());
			return Params;
		}
	}

	class HttpFavParam implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/2/zixun/user/allcollected.json";
		}

		@Override
		public void onRequestCompleted(String msg) {
			Gson gson = new Gson();
			KnowledgeCollect knowledgeCollect = gson.fromJson(msg,
					KnowledgeCollect.class);
			// On success the local collection table is replaced: all rows are deleted, then the
			// returned list is inserted.
			if (knowledgeCollect.getReturnCode().equals("0")) {
				List<CollectItem> collectList = knowledgeCollect.getReturnObj()
						.getData();
				collectDao.deleteAll();
				collectDao.insertAll(collectList);
			} else {
				ToastUtils.showToast(activity,
						knowledgeCollect.getReturnMsg());
			}
		}

		@Override
		public void onRequestFailured(String msg) {
			Log.e("newsFragment:", msg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> Params = new HashMap<String, String>();
			Params.put("token", "");
			return Params;
		}
	}

	class HttpFavHelper extends AbsBaseRequestData<String> {
		public HttpFavHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpFavHelper(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpFavParam();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(
				Map<String, String> mapParams,
				AbsUIResquestHandler<String> uiAsynDataHandler) {
		}
	}

	/**
	 * 加载滚动条新闻
	 */
	class httpPostScrollApi implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/2/zixun/top.json";
		}

		@Override
		public void onRequestCompleted(String msg) {
			// The raw reply is compared with the previous one; an identical string sets
			// isLoadScroll false so RefreshScroll keeps the current adapter.
			if (scrollResponseData == null) {
				scrollResponseData = msg;
				isLoadScroll = true;
			} else {
				if (scrollResponseData.equals(msg)) {
					isLoadScroll = false;
				} else {
					scrollResponseData = msg;
					isLoadScroll = true;
				}
			}

			Gson gson = new Gson();
			NewsScrollBean scrollBean = gson.fromJson(msg,
					NewsScrollBean.class);
			// This local list shadows the field of the same name; RefreshScroll copies it into the
			// field.
			List<ScrollData> scrollDataList = scrollBean.getReturnObj();
			if (scrollBean.getReturnCode().equals("0")) {
				for (int i = 0; i < scrollDataList.size(); i++) {
					ScrollData scrollData = scrollDataList.get(i);
					// Each entry gets its position in the reply as its order and this channel as
					// its group before the table is replaced.
					scrollData.setOrder(i);

					scrollData.setGroupId("" + channel_id);
				}
				scrollDao.deleteAll();
				scrollDao.insertAll(scrollDataList);

				// An empty banner list removes the header from the list; a non-empty one refreshes
				// the gallery.
				if (scrollDataList.size() == 0) {
					mListView.removeHeaderView(mViewBanner);
				} else {
					RefreshScroll(scrollDataList);
				}
			}
		}

		@Override
		public void onRequestFailured(String msg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> params = new HashMap<String, String>();

			params.put("groupId", channel_id + "");
			return params;
		}
	}

	/**
	 * 加载滚动条新闻
	 */
	class httpPostScroll extends AbsBaseRequestData<String> {
		public httpPostScroll(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public httpPostScroll(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new httpPostScrollApi();
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public void requestDataFromNet(
				Map<String, String> mapParams,
				AbsUIResquestHandler<String> uiAsynDataHandler) {
		}
	}
}
