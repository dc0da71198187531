/*
 * Shows one news channel as a pull-to-refresh list, filled first from a local database page and
 * then updated from the server. Network responses for refresh and load-more are written into the
 * database, and refresh re-reads the page from it, so the database holds the list while newsList
 * mirrors what is shown. The first channel (isFirst) also shows a banner gallery whose items are
 * cached in their own table and refetched on each load. onCreate marks the channel as needing a
 * load, and onResume runs initData when that mark is set or when three minutes have passed since
 * the last load. Each network call is a pair of inner classes: a request helper whose
 * getHttpRequestInterface returns an API object giving the URL, the POST parameters and the
 * completion callbacks.
 */
package com.mimedex.yst.hjzl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mimedex.yst.R;
import com.mimedex.yst.hjzl.BannerGalleryView.OnBannerItemClickListener;
import com.mimedex.yst.hjzl.KnowledgeCollect.CollectItem;
import com.mimedex.yst.hjzl.NewsEntity.KnowlogeItem;
import com.mimedex.yst.hjzl.NewsEntity.KnowlogeItemItem;
import com.mimedex.yst.hjzl.NewsScrollBean.ScrollData;
import com.mimedex.yst.hjzl.StatisticsBean.InfoStatistics;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.XListView;
import com.mimedex.yst.widgets.XListView.IXListViewListener;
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
	 * Milliseconds the pull-to-refresh header stays visible before stopRefresh is called, no
	 * matter when the network answer arrives.
	 */
	private static final long DELAY_REFRESH = 1800;
	private static final String TAG = "NewsFragment";
	Activity activity;
	LinearLayout common_loading,ll_no_data;
	XListView mListView;
	NewsAdapter mAdapter;
	/**
	 * Rows currently shown; the adapter is built once over this same list, so every method mutates
	 * it in place and then notifies the adapter.
	 */
	ArrayList<NewsEntity.KnowlogeItemItem> newsList = new ArrayList<NewsEntity.KnowlogeItemItem>();
	/**
	 * True only for the channel that carries the banner header; read from the "isFirst" argument.
	 */
	boolean isFirst = false;
	/**
	 * Server page counter for network paging: reset to 0 by a network refresh, incremented by each
	 * network load-more, and read again when the response arrives.
	 */
	private int index = 0;
	private int pageSize = 20;

	String text;
	int channel_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		text = args != null ? args.getString("text") : "";
		// A missing "id" argument falls back to channel 0, which is then used in every preference
		// key and database query.
		channel_id = args != null ? args.getInt("id", 0) : 0;
		isFirst = args != null ? args.getBoolean("isFirst") : false;
		// Uses the activity stored in onAttach; this works because a fragment is attached before
		// onCreate runs.
		knowledge_dao = new DBKnowledgeDao(activity);
		build = SharedPreferencesUtil.Build(activity);
		manager_dao = new DBManagerDao(activity);
		collectDao = new DBKnowledgeCollectDao(activity);
		scrollDao = new DBKnowledgeScrollDao(activity);

		// Runs once per channel: the flag is stored per channel id, so each new channel seeds its
		// own bookkeeping row.
		if (build.getBooleanValue("is_first_in_create_manager_news_" + channel_id, true)) {
			Calendar instance = Calendar.getInstance();
			// The seeded creation and last-refresh time is set eleven months before now, so the
			// first time-based request for this channel reaches back that far.
			instance.add(Calendar.MONTH, -11);
			Date time2 = instance.getTime();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String curDate = format.format(time2);
			//表：activity_knowledge 创建时间：curDate 更新时间：空 ,上次刷新时间：curDate
			manager_dao.insertTime_insert("activity_knowledge", curDate,"",curDate,channel_id+"");
			build.putBooleanValue("is_first_in_create_manager_news_" + channel_id, false);
		}
		
		//为sp创建每个id的 标记，为记录当前栏目是否需要刷新，
		spCurKey = "channel_" + channel_id + "_needLoad";
		// Set on every onCreate, so the first onResume after the fragment is created always loads
		// data.
		build.putBooleanValue(spCurKey, true);
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	// 点击某条时记录点击的位置，返回栏目页时据此更新该条的已读状态和点赞数
	int curClickedPos = -1;
	String spCurKey;
	/**
	 * 1000 * 60 * 3 = 180000 ms, so a resume at least three minutes after the last load reloads
	 * the channel.
	 */
	long REFRESH_TIME_GAP = 1000 * 60 * 3;
	
	@Override
	public void onResume() {
		super.onResume();
		String spRefreshTimeGap = "channel_" + channel_id + "_refreshLoad";
		boolean curNeedLoad = build.getBooleanValue(spCurKey, true);
		// After this branch the stored time is just now, so the gap check below comes out near 0
		// and does not load a second time.
		if (curNeedLoad) {
			initData();
			build.putBooleanValue(spCurKey, false);
			build.putLongValue(spRefreshTimeGap, System.currentTimeMillis());
		}
		
		long lastRefreshTime = build.getLongValue(spRefreshTimeGap);
		long cur = System.currentTimeMillis();
		long timeGap = cur - lastRefreshTime;
		// Example: last load stamped at T, resume at T + 200000 ms gives a gap of 200000, which is
		// at least 180000, so initData runs and the stamp moves to now.
		if (timeGap >= REFRESH_TIME_GAP) {
			initData();
			build.putLongValue(spRefreshTimeGap, System.currentTimeMillis());
		}
		
		// The bounds check covers a list that shrank while the detail screen was open, for example
		// after a refresh.
		if (curClickedPos >= 0 && curClickedPos < newsList.size()) {
			String state = knowledge_dao.getReadedState(newsList.get(curClickedPos).getId());
			String okCount = knowledge_dao.getOKCount(newsList.get(curClickedPos).getId());
			// The read state and like count are copied back only when the database marks the item
			// read; otherwise the row is left as it was.
			if (state != null && state.equals("1")) {
				newsList.get(curClickedPos).setReadState("1");
				newsList.get(curClickedPos).setOkCount(okCount);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			curClickedPos = -1;
		}
	}

	private DBKnowledgeDao knowledge_dao;
	private SharedPreferencesUtil build;
	private DBManagerDao manager_dao;
	// 知识收藏列表
	private DBKnowledgeCollectDao collectDao;
	private DBKnowledgeScrollDao scrollDao;//新闻页广告缓存

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and kept, so list position, adapter and listeners outlive
		// view re-creation when the fragment is re-shown.
		if (viewRootView == null) {
			viewRootView = LayoutInflater.from(activity).inflate(R.layout.news_fragment, null);
			common_loading = (LinearLayout) viewRootView.findViewById(R.id.common_loading);
			// 下拉刷新，上拉加载listView
			mListView = (XListView) viewRootView.findViewById(R.id.mListView);
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
			if (isFirst) {
				mViewBanner = new BannerGalleryView(activity);
				// The banner is added as a list header, so item click positions are shifted by it;
				// the item click listener below subtracts the header count.
				mListView.addHeaderView(mViewBanner);
				mViewBanner.OnBannerItemClickListener(new OnBannerItemClickListener() {
					@Override
					public void onBannerItemClick(AdapterView<?> parent, View arg1, final int positon, long arg3) {
						Intent mIntent = new Intent(activity, DetailsActivity.class);
						// positon indexes scrollDataList, the list last handed to the banner
						// adapter by RefreshScroll.
						NewsScrollBean.ScrollData scroll = scrollDataList.get(positon);
						// Only id, group, picture and title are copied into the item passed to the
						// detail screen; the other fields keep their defaults.
						NewsEntity.KnowlogeItemItem item = new NewsEntity.KnowlogeItemItem();
						item.setId(scroll.getId());
						item.setGroupId(scroll.getGroupId());
						item.setPictureUrl(scroll.getImageUrl());
						item.setTitle(scroll.getTitle());
						mIntent.putExtra("item", item);
						startActivity(mIntent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
			}

			ll_no_data = (LinearLayout) viewRootView.findViewById(R.id.ll_no_data);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent mIntent = new Intent(activity, DetailsActivity.class);
					int cout = mListView.getHeaderViewsCount();
					// getHeaderViewsCount counts every header; with one header, list position 1
					// maps to newsList index 0, and taps on a header give a negative pos and are
					// ignored.
					int pos = position - cout;
					if (pos >= 0 && pos < newsList.size()) {
						curClickedPos = pos;
						NewsEntity.KnowlogeItemItem item = newsList.get(pos);
						item.getId();
						mIntent.putExtra("item", item);
						startActivity(mIntent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
			mListView.setXListViewListener(new IXListViewListener() {

				@Override
				public void onRefresh() {
					mListView.setPullLoadEnable(true);
					// The refresh animation stops on a fixed timer, not when the data arrives.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.stopRefresh();
						}
					}, DELAY_REFRESH);

					//下拉刷新
					if (!CheckInternet.checkInternet(activity)) {
						ToastUtils.showToast(activity, "当前没有网络");
						// Offline, a refresh only reloads database page 0; online, the same reload
						// runs first so rows show at once, then the server refresh replaces them.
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
					mListView.setPullLoadEnable(true);
					if (CheckInternet.checkInternet(activity)) {
						int databasecount = executeDB(pageSize, false);
						// The server is asked only when the local page came back short, for
						// example 7 rows against a pageSize of 20; those local rows are already
						// appended.
						if (databasecount < pageSize) {
							executeNET_loadMore();
						}
					} else {
						executeDB(pageSize, false);
					}
				}
			});
		}
		ViewGroup parent = (ViewGroup) viewRootView.getParent();
		// A view that still has a parent cannot be added to a new container (Android throws
		// IllegalStateException), so the kept root is detached before it is returned.
		if (parent != null) {
			parent.removeView(viewRootView);
		}

		return viewRootView;
	}

	private BannerGalleryView mViewBanner;
	private View viewRootView;

	private void showloading() {
		common_loading.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	private void showSuccessView() {
		common_loading.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the list, or the no-data layout when newsList is empty; tapping that layout runs
	 * initData again.
	 */
	public void refreshAdapter() {
		showSuccessView();
		if (newsList == null || newsList.size() == 0) {
			mListView.setEmptyView(ll_no_data);
			mListView.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.VISIBLE);
			ll_no_data.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					initData();
				}
			});
		} else {
			mListView.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.GONE);
		}
		// The adapter is created on the first call and only notified afterwards, because it holds
		// the newsList reference.
		if (mAdapter == null) {
			mAdapter = new NewsAdapter(activity, newsList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	// 从网络获取当前列表各条的点赞数
	protected void exeGetOkCountFromNet() {
		HttpStatisticHelper helper = new HttpStatisticHelper(activity, false, false);
		helper.excute();

	}

	public void resetListView() {
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
	}

	/**
	 * Shows the loading view, turns paging back on, loads the list, and reloads the banner for the
	 * first channel when isLoadScroll is still true.
	 */
	private void initData() {
		showloading();
		resetListView();
		loadData();
		if (isFirst && isLoadScroll) {
			loadScrollData();
		}
		loadCollectDataFromNet();
	}

	private void loadData() {
		// Checks whether database page 0 has rows for this channel: with none, the list depends on
		// the network; with some, they are shown first and then refreshed.
		if (knowledge_dao.getDataByPageAndPageSize(0, pageSize,channel_id+"") == null
				|| knowledge_dao.getDataByPageAndPageSize(0,pageSize,channel_id+"").size() == 0) {
			if (CheckInternet.checkInternet(activity)) {
				executeNET_refresh();
			} else {
				ToastUtils.showToast(activity, "数据库无数据，网络不通");
				refreshAdapter();
			}
		} else {
			executeDB(pageSize, true);
			if (CheckInternet.checkInternet(activity)) {
				executeNET_refresh();
			} else {
				ToastUtils.showToast(activity, "数据库有数据，网络不通");
			}
		}
	}

	private int index_DB;

	/**
	 * Reads one database page into newsList and returns how many rows it got; true restarts at
	 * page 0 and clears the list, false moves on to the next page.
	 */
	private int executeDB(int pagesize, boolean isRefreshOrLoadmore) {
		/**
		 * 刷新：从数据库第0页开始 加载：在index_DB+1的基础上
		 */
		if (isRefreshOrLoadmore) {
			index_DB = 0;
			newsList.clear();
		} else {
			index_DB++;
		}
		List<KnowlogeItemItem> databaseNewsList = knowledge_dao.getDataByPageAndPageSize(index_DB, pagesize,channel_id+"");
		int res = databaseNewsList.size();
		newsList.addAll(databaseNewsList);
		// A short page after the first means the local data has run out, so pull-to-load is turned
		// off; a short page 0 leaves it on.
		if (index_DB != 0 && res < pageSize) {
			mListView.setPullLoadEnable(false);
			mListView.stopLoadMore();
		}
		refreshAdapter();
		return res;
	}

	private void executeNET_refresh() {
		index = 0;
		HttpGetDataRefresh refresh = new HttpGetDataRefresh(activity, false, false);
		refresh.excute();
	}

	private void executeNET_loadMore() {
		index++;// 加载更多时index+1
		HttpGetDataLoadMore loadmore = new HttpGetDataLoadMore(activity, false, false);
		loadmore.excute();
	}

	private List<ScrollData> scrollDataList = new ArrayList<ScrollData>();

	/**
	 * Always replaces the banner data, but builds a new gallery adapter only when isLoadScroll
	 * says the content changed.
	 */
	private void RefreshScroll(List<ScrollData> responseData) {
		scrollDataList.clear();
		scrollDataList.addAll(responseData);
		if (isLoadScroll) {
			GalleryAdapter bannerAdapter = new GalleryAdapter(activity, scrollDataList);
			mViewBanner.setAdapter(bannerAdapter);
		}
	}

	/**
	 * Shows the cached banner items first, then asks the server for fresh ones when online.
	 */
	private void loadScrollData() {
		List<ScrollData> scollList = scrollDao.getData(channel_id+"");
		int scrollCount = scollList.size();
		if (scrollCount > 0) {
			StringBuilder newData = new StringBuilder("");
			StringBuilder oldData = new StringBuilder("");

			for (int i = 0; i < scrollCount; i++) {
				ScrollData scrollData = scollList.get(i);
				newData.append(scrollData.toString()).append(",");
			}

			for (int j = 0; j < scrollDataList.size(); j++) {
				ScrollData scrollData = scrollDataList.get(j);
				oldData.append(scrollData.toString()).append(",");
			}

			// 说明滚动数据相同
			if (newData.toString().equals(oldData.toString())) {
				isLoadScroll = false;
			}

			RefreshScroll(scollList);
		}
		if (CheckInternet.checkInternet(activity)) {
			// 加载网络滚动图片数据
			httpPostScroll scroll = new httpPostScroll(activity, false, false);
			scroll.excute();
		}
	}

	void loadCollectDataFromNet() {
	}

	/**
	 * Request helper for the banner; its getHttpRequestInterface supplies httpPostScrollApi.
	 */
	class httpPostScroll extends AbsBaseRequestData<String> {

		public httpPostScroll(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public httpPostScroll(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new httpPostScrollApi();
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
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> uiRequestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	/**
	 * Last raw banner response, compared with the next one to decide whether the banner must be
	 * rebuilt.
	 */
	private String scrollResponseData;
	private boolean isLoadScroll = true;

	class httpPostScrollApi implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/3/zixun/top.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// The first response always rebuilds the banner; later ones rebuild only when the raw
			// text differs.
			if (scrollResponseData == null) {
				scrollResponseData = responseData;
				isLoadScroll = true;
			} else {
				if (scrollResponseData.equals(responseData)) {
					isLoadScroll = false;
				} else {
					scrollResponseData = responseData;
					isLoadScroll = true;
				}
			}
			Gson gson = new Gson();
			NewsScrollBean bean = gson.fromJson(responseData, NewsScrollBean.class);
			List<ScrollData> scrollList = bean.getReturnObj();
			// The cache is replaced only when returnCode is "0"; other codes leave the cached
			// table and the banner as they are.
			if (bean.getReturnCode().equals("0")) {
				for (int i = 0; i < scrollList.size(); i++) {
					ScrollData scrollData = scrollList.get(i);
					// Each item gets its position in the response as its order, and the channel id
					// as its group, so the cache can be read back per channel.
					scrollData.setOrder(i);
					scrollData.setGroupId(channel_id+"");// 表示当前 归属于哪个组
				}
				// 更新-- 改为全部删除再添加
				scrollDao.deleteAll();
				scrollDao.insertAll(scrollList);

				// An empty answer removes the banner header from the list; the cache has already
				// been emptied above.
				if (scrollList.size() == 0) {
					mListView.removeHeaderView(mViewBanner);
					return;
				}
				// 刷新轮播
				RefreshScroll(scrollList);
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("groupId", channel_id+"");
			return mapParams;
		}
	}

	/**
	 * Request helper for the favourites list; its getHttpRequestInterface supplies HttpFavParam.
	 */
	class HttpFavHelper extends AbsBaseRequestData<String> {
		public HttpFavHelper(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public HttpFavHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpFavParam();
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
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> uiRequestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	class HttpFavParam implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/3/zixun/user/allcollected.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			KnowledgeCollect bean = gson.fromJson(responseData, KnowledgeCollect.class);
			// On returnCode "0" the local favourites table is replaced with the server list; on
			// any other code the server message is shown as a toast.
			if (bean.getReturnCode().equals("0")) {
				List<CollectItem> data = bean.getReturnObj().getData();
				collectDao.deleteAll();
				collectDao.insertAll(data);
			} else {
				ToastUtils.showToast(activity, bean.getReturnMsg());
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			Log.e("newsFragment:", requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("token", "");
			return mapParams;
		}
	}

	/**
	 * Request helper for like counts; its getHttpRequestInterface supplies HttpStatisticParam.
	 */
	class HttpStatisticHelper extends AbsBaseRequestData<String> {

		public HttpStatisticHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpStatisticHelper(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpStatisticParam();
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
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> uiRequestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	class HttpStatisticParam implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/3/zixun/statistics.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			StatisticsBean bean = gson.fromJson(responseData, StatisticsBean.class);
			if (bean.getReturnCode().equals("0")) {
				List<InfoStatistics> rtnObj = bean.getReturnObj();
				for (int i = 0; i < rtnObj.size(); i++) {
					InfoStatistics statis = rtnObj.get(i);
					// 根据id，将其保存到favorCount
					knowledge_dao.setOkCount(statis.getId(), statis.getFavourCount());

					// Each returned count is applied to every row in newsList with the same id, so
					// repeated ids all get the new value.
					for (int j = 0; j < newsList.size(); j++) {
						NewsEntity.KnowlogeItemItem item = newsList.get(j);
						if (statis.getId().equals(item.getId())) {
							item.setOkCount(statis.getFavourCount());
						}
					}
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.showToast(activity, bean.getReturnMsg());
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> mapParams = new HashMap<String, String>();
			// Ids are joined with a trailing comma: ids 5 and 9 give "5,9,". An empty list sends
			// an empty string.
			StringBuilder sbBuilder = new StringBuilder("");
			for (int i = 0; i < newsList.size(); i++) {
				NewsEntity.KnowlogeItemItem item = newsList.get(i);
				sbBuilder.append(item.getId()).append(",");
			}
			mapParams.put("ids", sbBuilder.toString());
			return mapParams;
		}
	}

	/**
	 * Request helper for the next server page; its getHttpRequestInterface supplies
	 * HttpGetDataLoadMoreAPI.
	 */
	class HttpGetDataLoadMore extends AbsBaseRequestData<String> {

		public HttpGetDataLoadMore(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpGetDataLoadMore(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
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
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> uiRequestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	class HttpGetDataLoadMoreAPI implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/3/zixun/moreInfoList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// The page number is read from index when the response arrives, not when the request
			// was made.
			parseJson_copy_loadmore(responseData, index, pageSize);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> mapParams = new HashMap<String, String>();
			// bfUpdateTime is the update time of the last row of the previous server answer,
			// stored by the two parse methods, so each load continues from there.
			String updatetime_cache_begin = manager_dao.getTimeCacheBegin("activity_knowledge",channel_id+"");
			mapParams.put("bfUpdateTime", updatetime_cache_begin);
			mapParams.put("pagesize", pageSize + "");
			mapParams.put("subject", "2");
			mapParams.put("groupId", channel_id+"");
			return mapParams;
		}
	}

	/**
	 * Handles a load-more answer: stores the last row's update time as the next start, writes the
	 * rows to the database, and appends them to the shown list.
	 */
	public void parseJson_copy_loadmore(String responseData, int page, int pagesize) {
		Gson gson = new Gson();
		NewsEntity newsbean = gson.fromJson(responseData, NewsEntity.class);
		if (newsbean.getReturnCode().equals("0")) {
			if (newsbean.getReturnCode().equals("0")) {
				KnowlogeItem knowlogeItem = newsbean.getReturnObj();
				knowlogeItem.getUpdatedDate();
				String updateTime;
				List<KnowlogeItemItem> dataTime = knowlogeItem.getData();
				if (dataTime != null && dataTime.size() >= 1) {
					// 以最后一条的更新时间作为下次加载更多的起点
					updateTime = dataTime.get(dataTime.size() - 1).getUpdateTime();
					manager_dao.insertTimeCacheBegin("activity_knowledge", updateTime, channel_id+"");

					// 将从网络中得到的数据更新到数据库
					List<KnowlogeItemItem> data = knowlogeItem.getData();
					knowledge_dao.updateByCreateAndUpdateTime(data);

					newsList.addAll(dataTime);
					// A full page turns pull-to-load back on; a short, non-empty page leaves its
					// current state.
					if (dataTime.size() >= pagesize) {
						mListView.setPullLoadEnable(true);
					}
					refreshAdapter();
				}
				// An empty answer after at least one load-more means the server has no more rows,
				// so paging is turned off.
				if (index != 0 && (dataTime == null || dataTime.size() == 0)) {
					mListView.setPullLoadEnable(false);
					mListView.stopLoadMore();
				}
			}
		}
	}

	/**
	 * Request helper for the newest server data; its getHttpRequestInterface supplies
	 * HttpPutDataRefreshAPI.
	 */
	class HttpGetDataRefresh extends AbsBaseRequestData<String> {

		public HttpGetDataRefresh(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpGetDataRefresh(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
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
		public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> uiRequestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

	class HttpPutDataRefreshAPI implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/3/zixun/updatedInfoList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// index is 0 after executeNET_refresh, so the refresh normally re-reads database page
			// 0.
			parseJson_copy_refresh(responseData, index, pageSize);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// 显示已有的数据
			showSuccessView();
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("pagesize", pageSize + "");
			// This flag key has no channel id, so only the first refresh in the whole app sends an
			// empty lastRefreshTime; every later one sends the time stored for its channel.
			if (build.getBooleanValue("is_first_in", true)) {
				mapParams.put("lastRefreshTime", "");
				build.putBooleanValue("is_first_in", false);
			} else {
				// 获取 更新时间
				String last_refresh_time = manager_dao.getTimeCache("activity_knowledge",channel_id+"");
				mapParams.put("lastRefreshTime", last_refresh_time);
			}
			mapParams.put("groupId", channel_id+"");
			return mapParams;
		}
	}

	/**
	 * Handles a refresh answer: updates both stored times, merges the rows into the database, then
	 * replaces newsList with database page index_refresh, so the list shows merged local and
	 * server rows.
	 */
	public void parseJson_copy_refresh(String responseData, int index_refresh, int pagesize) {
		Gson gson = new Gson();
		NewsEntity newsbean = gson.fromJson(responseData, NewsEntity.class);
		if (newsbean.getReturnCode().equals("0")) {
			if (newsbean.getReturnCode().equals("0")) {
				KnowlogeItem knowlogeItem = newsbean.getReturnObj();
				String updateTime_cache_new = knowlogeItem.getUpdatedDate();
				String updateTime;
				// 有数据时，以最后一条的更新时间作为加载更多的起点
				List<KnowlogeItemItem> dataTime = knowlogeItem.getData();
				if (dataTime != null && dataTime.size() >= 1) {
					updateTime = dataTime.get(dataTime.size() - 1).getUpdateTime();
					// The load-more start point moves only when rows came back; the refresh time
					// below is recorded even for an empty answer.
					manager_dao.insertTimeCacheBegin("activity_knowledge", updateTime, channel_id+"");
				}
				// 记录本次刷新时间
				manager_dao.insertTimeCache("activity_knowledge", updateTime_cache_new,channel_id+"");

				// 将从网络中得到的数据更新到数据库
				List<KnowlogeItemItem> data = knowlogeItem.getData();
				knowledge_dao.updateByCreateAndUpdateTime(data);
				// 从数据库重新取出当前页，进行刷新
				List<KnowlogeItemItem> database_ = knowledge_dao.getDataByPageAndPageSize(index_refresh, pagesize,channel_id+"");

				newsList.clear();
				newsList.addAll(database_);
				// A short page from the database means there is nothing further locally, so
				// pull-to-load is turned off until the next refresh or initData turns it back on.
				if (database_.size() < pagesize)
					mListView.setPullLoadEnable(false);
				refreshAdapter();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = " + channel_id);
	}
}
