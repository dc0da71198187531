/*
 * Shows the user's saved items in a paged pull-to-refresh list read from a local DAO, and keeps
 * that store in step with the server. Each onResume rebuilds the list from DAO pages 0 through
 * pageIndex. When a network is present it also posts the user's token to fetch the full saved
 * list. A successful reply replaces every stored row, and the list is then rebuilt from the DAO
 * again. mList is handed to the adapter, so each change to it is followed by refreshAdapter.
 */
package com.mimedex.yst.xsjl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsBaseActivity;
import com.mimedex.yst.widgets.XListView;
import com.mimedex.yst.widgets.XListView.IXListViewListener;
import com.mimedex.yst.xsjl.KnowledgeCollect.CollectItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.util.android.CheckInternet;

public class NewsCollectActivity extends AbsBaseActivity {

	XListView mListView;
	CollectAdapter mAdapter;

	LinearLayout ll_no_data;

	/**
	 * Rows shown by the adapter; handed over on the first refreshAdapter and afterwards only
	 * cleared and refilled in place, never reassigned.
	 */
	List<NewsEntity.KnowlogeItemItem> mList = new ArrayList<NewsEntity.KnowlogeItemItem>();
	// 请求页码
	int pageIndex = 0;
	/**
	 * Rows per DAO page; together with pageIndex it sets how many rows initDataFromDb expects,
	 * (pageIndex + 1) * pageSize.
	 */
	int pageSize = 10;

	DBKnowledgeCollectDao collectDao = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_info_collect);
		setNavigationBarTitleText("收藏夹");
		setNavigationBarBack(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The DAO must exist before onResume, which reads pages from it through initData.
		collectDao = new DBKnowledgeCollectDao(this);

		initView();
	}

	private void initView() {
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

		mListView = (XListView) findViewById(R.id.lv);
		mListView.setEmptyView(ll_no_data);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh starts over at page 0, re-enables both gestures, asks the server to
				// resync, then shows page 0 from the DAO at once; the server reply later rebuilds
				// the list again through initDataFromDb.
				pageIndex = 0;
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);
				loadCollectDataFromNet();
				List<NewsEntity.KnowlogeItemItem> list = collectDao.getData(
						pageIndex, pageSize);
				mList.clear();
				mList.addAll(list);
				refreshAdapter();
				// The spinner is stopped after a fixed 1500 ms rather than when the request ends.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.stopRefresh();
					}
				}, 1500);

			}

			@Override
			public void onLoadMore() {
				// The next DAO page is appended; with pageSize 10, a page returning 7 rows means
				// no later page, so load-more is turned off.
				pageIndex++;
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);

				List<NewsEntity.KnowlogeItemItem> list = collectDao.getData(
						pageIndex, pageSize);
				mList.addAll(list);
				refreshAdapter();
				
				if(list.size() < pageSize){
					mListView.setPullLoadEnable(false);
				}

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.stopLoadMore();
					}
				}, 1000);
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent i = null;
				// Row positions are one past mList indexes, hence position - 1. Only type 1 items
				// open DetailsActivity; other types do nothing on tap.
				NewsEntity.KnowlogeItemItem item = mList.get(position - 1);

				if (item.getType() == 1) {
					i = new Intent(NewsCollectActivity.this,
							DetailsActivity.class);
					i.putExtra("item", item);
				}

				if (i != null) {
					NewsCollectActivity.this.startActivity(i);
				}

			}
		});

	}

	/**
	 * Replaces mList with the pages 0 through the current pageIndex.
	 */
	void initDataFromDb() {
		mList.clear();
		for (int i = 0; i <= pageIndex; i++) {
			List<NewsEntity.KnowlogeItemItem> list = collectDao.getData(i,
					pageSize);
			mList.addAll(list);
		}
		// Worked case: pageIndex 2 expects 30 rows; if the DAO gave 25, the store is exhausted and
		// load-more is disabled. It is not re-enabled here, only by the refresh and load-more
		// gestures.
		if(mList.size() < (pageIndex + 1) * pageSize){
			mListView.setPullLoadEnable(false);
		}
		refreshAdapter();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// DAO content is shown first, so the list fills without waiting on the network.
		initDataFromDb();

		if (CheckInternet.checkInternet(this)) {
			// 如果网络可用
			loadCollectDataFromNet();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, not just after creation, so the list is reread from the DAO and
		// resynced whenever the screen comes back.
		initData();
	}

	class HttpFavParam implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://api.example/message_web/6/zixun/user/allcollected.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			KnowledgeCollect collect = gson.fromJson(responseData,
					KnowledgeCollect.class);

			// Return code "0" means success: the DAO is emptied and filled with the server's list,
			// so local rows match the server's. Any other code only shows the message. Either way
			// the list is rebuilt from the DAO at the current pageIndex.
			if (collect.getReturnCode().equals("0")) {
				List<CollectItem> list = collect.getReturnObj().getData();

				collectDao.deleteAll();
				collectDao.insertAll(list);
			} else {
				showToast(collect.getReturnMsg());
			}
			
			initDataFromDb();;

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {

		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			// The only post parameter is the user's token from AppConstants.
			map.put("token", AppConstants.getToken(NewsCollectActivity.this));
			return map;
		}

	}

	void loadCollectDataFromNet() {
		// 发送网络请求
		HttpFavHelper favHelper = new HttpFavHelper(this, false, false);
		favHelper.excute();
	}

	/**
	 * The framework takes the URL, parameters and callbacks from the HttpFavParam this helper
	 * returns; loadCollectDataFromNet builds it with caching and the progress display off.
	 */
	class HttpFavHelper extends AbsBaseRequestData<String> {

		public HttpFavHelper(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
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
		public void requestDataFromNet(Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

	}

	private void refreshAdapter() {
		// The adapter is built on the first call only; later calls just notify it.
		if (mAdapter == null) {
			mAdapter = new CollectAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
}
