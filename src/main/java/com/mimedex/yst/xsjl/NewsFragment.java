/*
 * Shows one channel's news list inside a pager page. Items are cached in a local database per
 * channel id: pages come from the database first, then newer or older pages are fetched from the
 * server, merged into the database and shown again. The fragment arguments choose the channel, its
 * text and whether it is the first page, which is the only one given a banner header fed by scroll
 * data from the database and the server. onCreate marks the channel as needing a load in shared
 * preferences, and onResume then calls initData once and again whenever three minutes have passed.
 * Pull-to-refresh restarts at database page 0 and asks the server for updates, while load-more
 * walks further database pages and asks the server only once a page comes back short.
 */
package com.mimedex.yst.xsjl;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.mimedex.yst.R;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.XListView;
import com.mimedex.yst.xsjl.BannerGalleryView.OnBannerItemClickListener;
import com.mimedex.yst.xsjl.KnowledgeCollect.CollectItem;
import com.mimedex.yst.xsjl.NewsEntity.KnowlogeItem;
import com.mimedex.yst.xsjl.NewsEntity.KnowlogeItemItem;
import com.mimedex.yst.xsjl.NewsScrollBean.ScrollData;
import com.mimedex.yst.xsjl.StatisticsBean.InfoStatistics;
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

/**
 * 首页Viewpager的Fragment
 */

public class NewsFragment extends Fragment {

	private static final String TAG = "NewsFragment";

	/**
	 * Used only to stop the pull-refresh header 1.8 seconds after onRefresh, whether or not any
	 * data has arrived by then.
	 */
	private static final long DELAY_REFRESH = 1800;// 延迟1800毫秒刷新

	// 用来存放数据库新闻数据
	ArrayList<KnowlogeItemItem> newsList = new ArrayList<KnowlogeItemItem>();
	/**
	 * Created lazily by refreshAdapter with newsList as its backing list, so later changes to
	 * newsList only need notifyDataSetChanged.
	 */
	NewsAdapter mAdapter;

	/**
	 * Set in onAttach, which runs before onCreate, so the DAOs built in onCreate receive this
	 * context.
	 */
	Activity activity;
	XListView mListView;
	/**
	 * Created only when isFirst is true, so RefreshScroll and the header removal in the scroll
	 * callback must only run on the first page.
	 */
	private BannerGalleryView mViewBanner;
	LinearLayout common_loading;

	private DBKnowledgeScrollDao scrollDao;

	/** 是否表明这是第一个item **/
	boolean isFirst = false;

	/**
	 * Server page counter: executeNET_refresh resets it to 0 and executeNET_loadMore increments it
	 * before each request. The refresh parser uses it as the database page to show, and the
	 * load-more parser uses it to tell a first server page from later ones.
	 */
	private int index = 0;

	/**
	 * Number of items per database page and per server request. A page shorter than this is taken
	 * to mean there is no more data.
	 */
	private int pageSize = 20;

	/** 刷新间隔3分钟 */
	long REFRESH_TIME_GAP = 3 * 60 * 1000;

	/**
	 * Preference keys built here include channel_id, so each channel keeps its own flags and
	 * timestamps.
	 */
	private SharedPreferencesUtil build;
	/**
	 * Holds time markers under the table name "activity_knowledge" per channel. The parsers write
	 * the newest update time and the oldest item's time, and load-more sends the oldest one back
	 * as bfUpdateTime.
	 */
	private DBManagerDao manager_dao;
	private DBKnowledgeCollectDao collectDao;
	private DBKnowledgeDao knowledge_dao;

	LinearLayout ll_no_data;

	/**
	 * Holds the list index of the last opened row, with header views already subtracted. onResume
	 * uses it to refresh that row and then resets it to -1.
	 */
	int curClickedPos = -1;// 当前点击的item pos
	/**
	 * Kept across onCreateView calls so the list, adapter and banner survive when the pager
	 * destroys and recreates the view.
	 */
	private View viewRootView;// 根节点view;
	int channel_id;// Viewpager中的子Fragment的id

	/**
	 * Holds "channel_<id>_needLoad". It is set to true in every onCreate, so a newly created
	 * fragment always loads on its first onResume.
	 */
	String spCurKey;// SP中存放本Fragment 的needLoadKey
	String text;
	/**
	 * Banner items currently shown. A banner click indexes into this list by position, so it must
	 * stay in step with the banner adapter.
	 */
	private List<ScrollData> scrollDataList = new ArrayList<ScrollData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments may be absent, in which case the defaults are empty text, channel 0 and not
		// first.
		Bundle arguments = getArguments();
		text = arguments != null ? arguments.getString("text") : "";
		channel_id = arguments != null ? arguments.getInt("id", 0) : 0;
		isFirst = arguments != null ? arguments.getBoolean("isFirst") : false;

		knowledge_dao = new DBKnowledgeDao(activity);
		build = SharedPreferencesUtil.Build(activity);
		manager_dao = new DBManagerDao(activity);
		collectDao = new DBKnowledgeCollectDao(activity);
		scrollDao = new DBKnowledgeScrollDao(activity);

		// The flag defaults to true, so on a channel's first run a start time is stored in
		// manager_dao and the flag is then turned off for good.
		boolean is_first_in_create_manager_news = build.getBooleanValue("is_first_in_create_manager_news_" + channel_id, true);
		if (is_first_in_create_manager_news) {
			// 获取当前时间,减去11个月作为初始时间
			Calendar c = Calendar.getInstance();
			// Eleven months are subtracted from now, and the same formatted timestamp is passed in
			// two of insertTime_insert's slots.
			c.add(Calendar.MONTH, -11);
			Date dd = c.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String curDateTime = sdf.format(dd);
			manager_dao.insertTime_insert("activity_knowledge", curDateTime, "", curDateTime, channel_id + "");
			build.putBooleanValue("is_first_in_create_manager_news_" + channel_id, false);
		}

		// 第一次加载本Fragment是否需要加载数据从互联网
		spCurKey = "channel_" + channel_id + "_needLoad";
		// Written on every onCreate, so a recreated fragment reloads on its next onResume even if
		// an earlier instance had already loaded.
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
		// Key holding the time of the last load for this channel.
		String spRefreshTimeGap = "channel_" + channel_id + "_refreshLoad";
		// On the first resume after onCreate, load and record the time. The gap check below then
		// finds almost no gap, so initData does not run twice.
		if (build.getBooleanValue(spCurKey, true)) {
			// 加载网络数据 首次加载数据，存储到SP
			initData();
			build.putBooleanValue(spCurKey, false);
			build.putLongValue(spRefreshTimeGap, System.currentTimeMillis());
		}

		// 判断当前上次刷新加载距离现在是否超过了3分钟 如果超过重新加载网络数据
		long lastRefreshTimeMillis = build.getLongValue(spRefreshTimeGap);
		// Example: last load at t and resumed at t + 200000 ms gives a gap of 200000, which is at
		// least 180000, so the data is reloaded.
		long timeGap = System.currentTimeMillis() - lastRefreshTimeMillis;
		if (timeGap >= REFRESH_TIME_GAP) {
			initData();
			// 更新时间
			build.putLongValue(spRefreshTimeGap, System.currentTimeMillis());
		}

		// 更新点赞的个数
		if (curClickedPos >= 0 && curClickedPos < newsList.size()) {
			// Reads the opened item's read state and like count back from the database, where the
			// details screen may have changed them. They are copied into the row only when the
			// state is "1".
			String state = knowledge_dao.getReadedState(newsList.get(curClickedPos).getId());
			String okCount = knowledge_dao.getOKCount(newsList.get(curClickedPos).getId());
			if (state != null && state.equals("1")) {
				newsList.get(curClickedPos).setReadState("1");
				newsList.get(curClickedPos).setOkCount(okCount);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			// Reset so that a later resume does not repeat the update.
			curClickedPos = -1;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated and wired up only once; later calls reuse the cached root view.
		if (viewRootView == null) {
			// 加载布局
			viewRootView = LayoutInflater.from(activity).inflate(R.layout.news_fragment, null);
			common_loading = (LinearLayout) viewRootView.findViewById(R.id.common_loading);
			// 布局初始化
			mListView = (XListView) viewRootView.findViewById(R.id.mListView);
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
			// 如果该fragment是第一个轮播图
			if (isFirst) {
				// The banner is added as a list header, which shifts row positions by the header
				// count.
				mViewBanner = new BannerGalleryView(activity);
				mListView.addHeaderView(mViewBanner);
				// 轮播图的Item监听
				mViewBanner.OnBannerItemClickListener(new OnBannerItemClickListener() {
					@Override
					public void onBannerItemClick(AdapterView<?> arg0, View arg1, int positon, long arg3) {
						// 点击后跳转 详情页
						Intent intent = new Intent(activity, DetailsActivity.class);
						// The banner position is used directly as an index into scrollDataList. A
						// minimal item is built so that DetailsActivity receives the same "item"
						// extra as a normal row would give it.
						ScrollData data = scrollDataList.get(positon);
						KnowlogeItemItem item = new KnowlogeItemItem();
						item.setId(data.getId());
						item.setGroupId(data.getGroupId());
						item.setPictureUrl(data.getImageUrl());
						item.setTitle(data.getTitle());
						intent.putExtra("item", item);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
				});
			}
			ll_no_data = (LinearLayout) viewRootView.findViewById(R.id.ll_no_data);

			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long p4) {
					Intent intent = new Intent(activity, DetailsActivity.class);
					// 减去几个HeaderView
					int cout = mListView.getHeaderViewsCount();
					// Example: with 2 header views, position 2 maps to newsList index 0, and
					// positions 0 and 1 fail the range check and do nothing.
					position = position - cout;
					if (position >= 0 && position < newsList.size()) {
						curClickedPos = position;// 记住当前点击的pos
						KnowlogeItemItem knowlogeItemItem = newsList.get(position);
						String id = knowlogeItemItem.getId();// 从listview数据库中拿到id
						intent.putExtra("item", knowlogeItemItem);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
			mListView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					mListView.setPullLoadEnable(true);
					// 执行刷新动作
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mListView.stopRefresh(); // 停止刷新
						}
					}, DELAY_REFRESH);
					// Offline, only the database is reloaded from page 0. Online, the database
					// page is shown first and the server refresh then replaces newsList when its
					// reply is parsed.
					if (!CheckInternet.checkInternet(activity)) {
						ToastUtils.showToast(activity, "当前没有网络");
						executeDB(pageSize, true);
					} else {
						executeDB(pageSize, true);
						executeNET_refresh();
					}

					// 刷新Scroll数据
					if (isFirst)
						loadScrollData();

				}

				@Override
				public void onLoadMore() {
					mListView.setPullLoadEnable(true);
					// 执行加载更多动作
					if (!CheckInternet.checkInternet(activity)) {
						executeDB(pageSize, false);
					} else {
						// Advances index_DB, appends the next database page and returns that
						// page's size.
						int executeDB = executeDB(pageSize, false);
						// Example: a page of 20 means the database may hold more, so nothing is
						// fetched; a page of 7 means it is exhausted, so older items are requested
						// from the server.
						if (executeDB < pageSize) {// 当执行到网络最后数据的时候
							executeNET_loadMore();
						}
					}
				}
			});
		}
		// The cached root may still be attached to the old container. Android refuses to add a
		// view that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) viewRootView.getParent();
		if (parent != null) {
			parent.removeView(viewRootView);
		}
		return viewRootView;
	}

	private void showloading() {
		// Hides the list while a load is running. refreshAdapter, or a failed refresh request,
		// switches the view back.
		common_loading.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	private void showSuccessView() {
		common_loading.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新Adapter
	 */
	public void refreshAdapter() {
		// 改变状态
		showSuccessView();
		// With no items, ll_no_data is shown, and tapping it retries initData.
		if (newsList == null || newsList.size() == 0) {
			mListView.setEmptyView(ll_no_data);// 当没有数据的时候,才设置ll_no_data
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
		// The adapter is built on the first call and only notified on later calls, because it
		// shares newsList.
		if (mAdapter == null) {
			mAdapter = new NewsAdapter(activity, newsList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	protected void exeGetOkCountFromNet() {
		// Sends the ids in newsList to the statistics request. HttpStatisticParam then writes the
		// returned like counts into the database and the list.
		HttpStatisticHelper statisticHelper = new HttpStatisticHelper(activity, false, false);
		statisticHelper.excute();
	}

	public void resetListView() {
		// Turns pull-refresh and load-more back on, since executeDB and the parsers switch
		// load-more off when they reach the end.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
	}

	/* 获取数据的流程 */
	/*---------------------------------------------------------------------start*/
	/**
	 * 1.首次先执行初始化的数据 2.异步加载数据(先从数据库拿到)
	 */
	private void initData() {
		// The loading view is shown first. executeDB and parseJson_copy_refresh end by calling
		// refreshAdapter, which shows the list again.
		showloading();
		resetListView();
		loadData();
		// isLoadScroll goes false when the banner data is unchanged, which also makes initData
		// skip the banner until a scroll response sets the flag true again.
		if (isFirst && isLoadScroll) {
			loadScrollData();
		}
		loadCollectDataFromNet();
	}

	private void loadData() {
		// The first database page is queried twice. If it has rows, it is shown and then refreshed
		// from the server when online; if it is empty, only the server is asked, and offline a
		// toast is shown.
		if (knowledge_dao.getDataByPageAndPageSize(0, pageSize, channel_id + "") != null && knowledge_dao.getDataByPageAndPageSize(0, pageSize, channel_id + "").size() != 0) {
			executeDB(pageSize, true);
			if (CheckInternet.checkInternet(activity)) {
				// 如果有网络,则联网刷新
				executeNET_refresh();
			} else {
				ToastUtils.showToast(activity, "数据库有数据，网络不通");
			}
		} else {
			if (CheckInternet.checkInternet(activity)) {
				// 况且数据库没有数据，那么先联网加载
				executeNET_refresh();
			} else {
				ToastUtils.showToast(activity, "数据库无数据，网络不通");
			}
		}
	}

	/**
	 * Database page counter: 0 after a refresh and incremented by each load-more.
	 */
	private int index_DB;

	/**
	 * 首先从数据库加载数据
	 * 
	 * @param pagesize
	 * @return 如果是 上拉加载模式(第一个参数是pagesize),则可能返回值新闻条数 可能为0.
	 * 
	 */
	private int executeDB(int pagesize, boolean isRefreshOrLoadmore) {
		// True means refresh, which restarts at page 0 and clears the list; false appends the next
		// page.
		if (isRefreshOrLoadmore) {
			index_DB = 0;
			newsList.clear();
		} else {
			index_DB++;
		}

		Log.d("uuu", "index_DB=" + index_DB);
		Log.d("uuu", "pagesize=" + pagesize);
		Log.d("uuu", "channel_id=" + channel_id);
		// Reads page index_DB, holding pagesize rows, for this channel only.
		List<KnowlogeItemItem> dbKnewlogedata = knowledge_dao.getDataByPageAndPageSize(index_DB, pagesize, channel_id + "");
		int size = dbKnewlogedata.size();
		Log.d("uuu", "newsList:size=前" + newsList.size());
		Log.d("uuu", "dbKnewlogeList:size=" + size);
		newsList.addAll(dbKnewlogedata);
		Log.d("uuu", "newsList:size=后" + newsList.size());

		// Page 0 keeps load-more on even when short, so the user can still pull up to reach the
		// server. A later page shorter than pageSize turns load-more off, for example index_DB 1
		// returning 5 rows. onLoadMore still asks the server in that case, and its reply turns
		// load-more back on if it carries items.
		if (index_DB == 0 || size >= pageSize) {// 如果是第一页，或者大于每页请求的的个数

		} else {//
			mListView.setPullLoadEnable(false);
			mListView.stopLoadMore();// 停止掉加载更多
		}
		refreshAdapter();
		return size;
	}

	/**
	 * 下拉刷新执行
	 */
	private void executeNET_refresh() {
		// The refresh parser reads database page index, so resetting it here makes a refresh show
		// page 0.
		index = 0;
		HttpGetDataRefresh getData_refresh = new HttpGetDataRefresh(activity, false, false);
		getData_refresh.excute();
	}

	/**
	 * 上拉加载更多 - 仅当把数据库里的数据 都 刷完了,并且index_DB执行了pagesize次后.
	 */
	private void executeNET_loadMore() {
		// Incremented before the request, so the load-more parser sees a value of at least 1.
		index++;// 从服务器端取更多数据
		HttpGetDataLoadMore getData_loadmore = new HttpGetDataLoadMore(activity, false, false);
		getData_loadmore.excute();
	}

	/**
	 * 刷新Scroll数据
	 */
	private void RefreshScroll(List<ScrollData> list) {
		// Copies the items into scrollDataList so banner clicks map to the shown data. A new
		// adapter is set only when isLoadScroll is true.
		scrollDataList.clear();
		scrollDataList.addAll(list);
		if (isLoadScroll) {
			GalleryAdapter bannerAdapter = new GalleryAdapter(activity, scrollDataList);
			mViewBanner.setAdapter(bannerAdapter);
		}

	}

	/** 是否加载轮播图新闻 */
	private boolean isLoadScroll = true;

	/**
	 * 加载Scroll数据
	 */
	private void loadScrollData() {
		// 先从数据库读取
		List<ScrollData> list = scrollDao.getData(channel_id + "");
		// Banner rows stored for this channel, shown before the server reply arrives.
		int scrollCount = list.size();
		// The stored and the currently shown items are compared by joining their toString values.
		// Example: shown [A,B] and stored [A,B] both give "A,B,", so isLoadScroll becomes false
		// and the banner is not rebuilt.
		if (scrollCount > 0) {
			StringBuilder newData = new StringBuilder("");
			StringBuilder oldData = new StringBuilder("");
			for (int i = 0; i < scrollCount; i++) {
				ScrollData data = list.get(i);
				newData.append(data.toString()).append(",");
			}

			for (int i = 0; i < scrollDataList.size(); i++) {
				ScrollData data = scrollDataList.get(i);
				oldData.append(data.toString()).append(",");
			}
			if (newData.toString().equals(oldData.toString())) {
				isLoadScroll = false;
			}
			RefreshScroll(list);
		}

		// 远程获取数据
		if (CheckInternet.checkInternet(activity)) {
			// The server is asked even when the database had rows, so the banner can pick up
			// changes.
			new httpPostScroll(activity, false, false).excute();
		}

	}

	/**
	 * Raw text of the last banner response, compared with the next response to decide
	 * isLoadScroll.
	 */
	private String scrollResponseData;

	/*---------------------------------------------------------------------end*/

	void loadCollectDataFromNet() {
	}

	/**
	 * 从互联网增加动刷新数据
	 */
	public void parseJson_copy_refresh(String Json, int i, int pageSize) {

		Gson gson = new Gson();
		// Parses the reply into NewsEntity. Only returnCode "0" proceeds; any other code leaves
		// the list and the adapter untouched.
		NewsEntity returnItem = gson.fromJson(Json, NewsEntity.class);
		if (returnItem.getReturnCode().equals("0")) {
			if (returnItem.getReturnCode().equals("0")) {
				KnowlogeItem returnObj = returnItem.getReturnObj();
				String updateTime = returnObj.getUpdatedDate();// 得到更新时间,用于下次使用.
				List<KnowlogeItemItem> data = returnObj.getData();
				// The last item's updateTime is stored as the begin marker, which load-more later
				// sends as bfUpdateTime to fetch items before it.
				if (data != null && data.size() >= 1) {// 添加新的页面最后的记录的时间
					String updateTime2 = data.get(data.size() - 1).getUpdateTime();// 取最后一条的更新时间
					manager_dao.insertTimeCacheBegin("activity_knowledge", updateTime2, channel_id + "");
				}
				Log.d("uuu", "updatedDate=" + updateTime);
				// The response's overall updatedDate is stored as the newest marker.
				manager_dao.insertTimeCache("activity_knowledge", updateTime, channel_id + "");

				List<KnowlogeItemItem> updateData = returnObj.getData();
				// Server items are merged into the database, and the list is then rebuilt from
				// database page i, so the screen shows database order rather than the raw reply.
				knowledge_dao.updateByCreateAndUpdateTime(updateData);

				// 把当期要显示的数据 - 从数据库拿出来
				List<KnowlogeItemItem> knewlogedata = knowledge_dao.getDataByPageAndPageSize(i, pageSize, channel_id + "");

				newsList.clear();
				newsList.addAll(knewlogedata);
				// A short database page means there is nothing further to load.
				if (knewlogedata.size() < pageSize)
					mListView.setPullLoadEnable(false);
			}
			refreshAdapter();
		}
	}

	/**
	 * 从互联网增加动加载更多数据
	 */
	public void parseJson_copy_loadmore(String Json, int i, int pageSize) {

		Gson gson = new Gson();
		NewsEntity returnItem = gson.fromJson(Json, NewsEntity.class);
		// Any returnCode other than "0" returns without changing the list or the load-more state.
		if (returnItem.getReturnCode().equals("0")) {
		} else {
			return;
		}

		if (returnItem.getReturnCode().equals("0")) {
			KnowlogeItem returnObj = returnItem.getReturnObj();
			String updateTime = returnObj.getUpdatedDate();// 得到更新时间,用于下次使用.
			List<KnowlogeItemItem> data = returnObj.getData();

			// Only a reply with items stores markers and appends the items directly to newsList,
			// without rereading the database, then turns load-more back on.
			if (data != null && data.size() >= 1) {

				String updateTime2 = data.get(data.size() - 1).getUpdateTime();
				manager_dao.insertTimeCache("activity_knowledge", updateTime, channel_id + "");// 1.先加入最新的更新数据
				// The begin marker moves to the oldest item of this batch, so the next load-more
				// continues past it.
				manager_dao.insertTimeCacheBegin("activity_knowledge", updateTime2, channel_id + "");// 2.再加入这次请求最早的记录！

				List<KnowlogeItemItem> updateData = returnObj.getData();
				knowledge_dao.updateByCreateAndUpdateTime(updateData);

				List<KnowlogeItemItem> knewlogedata = data;
				newsList.addAll(knewlogedata);
				refreshAdapter();
				mListView.setPullLoadEnable(true);
			}
			// 如果不是网络加载的第一页,并且返回的列表数据为空
			if (index != 0 && (data == null || data.size() == 0)) {
				mListView.setPullLoadEnable(false);// 如果是用户已经全新加载了一次了,就把加载更多停止掉.
				mListView.stopLoadMore();// 停止掉加载更多
			}
		}
	}

	/**
	 * 从网络上异步加载用户的收藏数据,并存入数据库
	 * 
	 */
	class HttpFavHelper extends AbsBaseRequestData<String> {

		public HttpFavHelper(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public HttpFavHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		protected String resolveJsonToObject(String arg0) {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> loadMap, AbsUIResquestHandler<String> handler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// Supplies HttpFavParam, which carries the URL, POST parameters and completion
			// callbacks for the favourites request.
			return new HttpFavParam();
		}

	}

	class HttpFavParam implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://api.example/message_web/6/zixun/user/allcollected.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {// 收藏的数据-JSON!
			Gson gson = new Gson();
			KnowledgeCollect collect = gson.fromJson(responseData, KnowledgeCollect.class);
			// On "0", the stored favourites are replaced by the returned list; otherwise the
			// server's message is shown as a toast.
			if (collect.getReturnCode().equals("0")) {
				List<CollectItem> itemlist = collect.getReturnObj().getData();
				// 把用户的数据 存入到数据库中!
				collectDao.deleteAll();
				collectDao.insertAll(itemlist);
			} else {
				ToastUtils.showToast(activity, collect.getReturnMsg());
			}
		}

		@Override
		public void onRequestFailured(String arg0) {
			Log.e("newsFragment:", arg0);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", "");
			return map;
		}

	}

	/*******************************
	 * update list-----------------
	 ********************************/
	// 下拉刷新 begin ---------------------------------------
	class HttpGetDataRefresh extends AbsBaseRequestData<String> {

		public HttpGetDataRefresh(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public HttpGetDataRefresh(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// Pairs this request with HttpPutDataRefreshAPI, whose callbacks feed
			// parseJson_copy_refresh.
			return new HttpPutDataRefreshAPI();
		}

		@Override
		protected String resolveJsonToObject(String JsonData) {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> loadMap, AbsUIResquestHandler<String> handler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	/**
	 * 从互联网增加动刷新数据 方式一: 去服务器的处拿数据
	 */
	class HttpPutDataRefreshAPI implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://api.example/message_web/6/zixun/updatedInfoList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "学术交流资讯信息==" + responseData);
			// index is 0 after executeNET_refresh, so the database's first page is shown after
			// merging.
			parseJson_copy_refresh(responseData, index, pageSize);
		}

		@Override
		public void onRequestFailured(String arg0) {
			// On failure only the list view is restored; newsList keeps whatever the database load
			// put there.
			showSuccessView();
		}

		@Override
		public Map<String, String> getPostParamMap() {
			// Sends the page size and this channel as groupId, with lastRefreshTime left blank.
			Map<String, String> map = new HashMap<String, String>();
			map.put("pagesize", pageSize + "");
			map.put("lastRefreshTime", "");
			map.put("groupId", channel_id + "");
			return map;
		}

	}

	// 加载更多 begin ---------------------------------------
	class HttpGetDataLoadMore extends AbsBaseRequestData<String> {

		public HttpGetDataLoadMore(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public HttpGetDataLoadMore(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// Pairs this request with HttpGetDataLoadMoreAPI, whose callbacks feed
			// parseJson_copy_loadmore.
			return new HttpGetDataLoadMoreAPI();
		}

		@Override
		protected String resolveJsonToObject(String JsonData) {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> loadMap, AbsUIResquestHandler<String> handler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	/**
	 * 从互联网增加动加载更多数据 方式一: 去服务器的处拿数据
	 */
	class HttpGetDataLoadMoreAPI implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "http://api.example/message_web/6/zixun/moreInfoList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Log.d("uuu", "more=" + responseData);
			parseJson_copy_loadmore(responseData, index, pageSize);
		}

		@Override
		public void onRequestFailured(String arg0) {
		}

		@Override
		public Map<String, String> getPostParamMap() {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// Reads the begin marker that the parsers store, so each request asks for items older
			// than the last ones received.
			String updatetime_cache_begin = manager_dao.getTimeCacheBegin("activity_knowledge", channel_id + "");
			hashMap.put("bfUpdateTime", updatetime_cache_begin);
			hashMap.put("pagesize", pageSize + "");
			hashMap.put("subject", "2");
			hashMap.put("groupId", channel_id + "");
			Log.d("uuu", "加载更多bfUpdateTime=" + updatetime_cache_begin);
			return hashMap;
		}
	}

	class HttpStatisticHelper extends AbsBaseRequestData<String> {

		public HttpStatisticHelper(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public HttpStatisticHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		protected String resolveJsonToObject(String arg0) {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> loadMap, AbsUIResquestHandler<String> handler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpStatisticParam();
		}
	}

	class HttpStatisticParam implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://api.example/message_web/6/zixun/statistics.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			StatisticsBean statisticsBean = gson.fromJson(responseData, StatisticsBean.class);
			// For each returned id, the count is written to the database and copied into matching
			// newsList items. The inner scan costs returned items times list size.
			if (statisticsBean.getReturnCode().equals("0")) {
				List<InfoStatistics> statisticList = statisticsBean.getReturnObj();
				for (int i = 0; i < statisticList.size(); i++) {
					InfoStatistics info = statisticList.get(i);
					knowledge_dao.setOkCount(info.getId(), info.getFavourCount());
					// 更新本对象
					for (int j = 0; j < newsList.size(); j++) {
						KnowlogeItemItem newsItem = newsList.get(j);
						if (info.getId().equals(newsItem.getId())) {
							newsItem.setOkCount(info.getFavourCount());
						}
					}
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.showToast(activity, statisticsBean.getReturnMsg());
			}
		}

		@Override
		public void onRequestFailured(String arg0) {
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();

			StringBuilder sbBuilder = new StringBuilder("");
			// Ids are joined with a trailing comma: ids 5 and 9 give "5,9,", and an empty list
			// gives "".
			for (int i = 0; i < newsList.size(); i++) {
				KnowlogeItemItem item = newsList.get(i);
				sbBuilder.append(item.getId()).append(",");
			}
			map.put("ids", sbBuilder.toString());
			return map;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = " + channel_id);
	}

	class httpPostScroll extends AbsBaseRequestData<String> {

		public httpPostScroll(Context mcontext, boolean isCacheData, boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		public httpPostScroll(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// Pairs this request with httpPostScrollApi, which stores and shows the banner items.
			return new httpPostScrollApi();
		}

		@Override
		protected String resolveJsonToObject(String JsonData) {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> loadMap, AbsUIResquestHandler<String> handler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

	}

	class httpPostScrollApi implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://api.example/message_web/6/zixun/top.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// 拿到数据
			if (scrollResponseData == null) {
				scrollResponseData = responseData;
				isLoadScroll = true;
			} else {
				if (scrollResponseData.equals(responseData)) {
					isLoadScroll = false;// 不执行刷新的操作
				} else {
					scrollResponseData = responseData;
					isLoadScroll = true;// 执行刷新 如果有数据的话
				}
			}
			Gson gson = new Gson();
			NewsScrollBean scrollBean = gson.fromJson(responseData, NewsScrollBean.class);
			// This local list shadows the field of the same name; RefreshScroll copies it into the
			// field.
			List<ScrollData> scrollDataList = scrollBean.getReturnObj();
			if (scrollBean.getReturnCode().equals("0")) {
				for (int i = 0; i < scrollDataList.size(); i++) {
					ScrollData scrollData = scrollDataList.get(i);
					// Order and groupId are set before saving so the database rows keep server
					// order under this channel.
					scrollData.setOrder(i);// 设置数据的position
					scrollData.setGroupId(channel_id + "");
				}
				// 首先删除所有的Scroll数据表
				scrollDao.deleteAll();
				scrollDao.insertAll(scrollDataList);
				// An empty reply removes the banner header. This callback is reached only through
				// loadScrollData, which runs only when isFirst is true, so mViewBanner exists
				// here.
				if (scrollDataList.size() == 0) {
					// 移除Scroll
					mListView.removeHeaderView(mViewBanner);
				} else {
					// 刷新Scroll
					RefreshScroll(scrollDataList);
				}
			}
		}

		@Override
		public void onRequestFailured(String arg0) {
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("groupId", channel_id + "");
			return map;
		}

	}

}
