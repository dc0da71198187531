/*
 * Shows the user's saved patient-education articles in a paged pull-to-refresh list that reads
 * from a local collection table, and keeps that table in step with a server. Each resume reloads
 * every page already shown from the DAO and, when online, posts the user token to fetch the full
 * collected list. A good reply replaces the table's contents and the list is rebuilt from it.
 * Tapping an item hands its id, picture URL and two titles back as the activity result and closes
 * the screen. mList is the list the adapter is built on, so every change to it is followed by
 * refreshAdapter.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.hjzl.CollectAdapter;
import com.mimedex.yst.hjzl.DBKnowledgeCollectDao;
import com.mimedex.yst.hjzl.KnowledgeCollect;
import com.mimedex.yst.hjzl.NewsEntity;
import com.mimedex.yst.widgets.XListView;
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

/**
 * 我的患教
 * 
 */
public class MyHuanJiaoActivity extends AbsBaseActivity {
	LinearLayout ll_no_data;
	List<NewsEntity.KnowlogeItemItem> mList = new ArrayList<NewsEntity.KnowlogeItemItem>();
	/**
	 * pageIndex is the zero-based number of the last local page shown, and pageSize is the number
	 * of rows per page.
	 */
	int pageIndex = 0, pageSize = 10;
	XListView mListView;
	CollectAdapter mAdapter;
	DBKnowledgeCollectDao collectDao = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_info_collect);
		setNavigationBarTitleText("我的患教");
		setNavigationBarBackText("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		collectDao = new DBKnowledgeCollectDao(MyHuanJiaoActivity.this);
		initView();
	}

	private void initView() {
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		mListView = (XListView) findViewById(R.id.lv);
		mListView.setEmptyView(ll_no_data);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh starts over at page 0 and turns both pull gestures back on, including
				// load-more if an earlier short page had turned it off.
				pageIndex = 0;
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);
				loadCollectDataFromNet();
				// The first local page is shown at once, without waiting for the network sync that
				// was just started.
				List<NewsEntity.KnowlogeItemItem> list = collectDao.getData(
						pageIndex, pageSize);
				mList.clear();
				mList.addAll(list);
				refreshAdapter();
				// The spinner stops after a fixed 1.5 seconds, not when the network request
				// finishes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.stopRefresh();
					}
				}, 1500);
			}

			@Override
			public void onLoadMore() {
				pageIndex++;
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);
				List<NewsEntity.KnowlogeItemItem> list = collectDao.getData(
						pageIndex, pageSize);
				mList.addAll(list);
				refreshAdapter();
				// A short page means the table has no more rows. For example, with 23 rows page 2
				// returns 3, and since 3 < 10 load-more is turned off.
				if (list.size() < pageSize) {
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				NewsEntity.KnowlogeItemItem item = mList.get(position - 1);
				Intent intent = new Intent();
				intent.putExtra("hj_id", item.getId());
				intent.putExtra("hj_pic", item.getPictureUrl());
				intent.putExtra("hj_title1", item.getTitle());
				intent.putExtra("hj_title2", item.getTitle2());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Rebuilds mList from page 0 up to pageIndex, so the list keeps its depth after a resume or a
	 * sync. For example, with pageIndex 2 it reads pages 0, 1 and 2, up to 30 rows. The loop runs
	 * at least once because pageIndex never drops below 0, so list is set before its size is
	 * checked, and that size is the size of the last page.
	 */
	void initDataFromDb() {
		mList.clear();
		List<NewsEntity.KnowlogeItemItem> list = null;
		for (int i = 0; i <= pageIndex; i++) {
			list = collectDao.getData(i, pageSize);
			mList.addAll(list);
		}
		if (list.size() < pageSize) {
			mListView.setPullLoadEnable(false);
		}
		refreshAdapter();
	}

	private void initData() {
		initDataFromDb();
		if (CheckInternet.checkInternet(this)) {
			loadCollectDataFromNet();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	class HttpFavHelper extends
			AbsBaseRequestData<String> {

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
		protected String getCacheFileName() {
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

	}

	void loadCollectDataFromNet() {
		// The helper is created with no caching and no progress display, and it supplies
		// HttpFavParam as the request description.
		HttpFavHelper favHelper = new HttpFavHelper(this, false, false);
		favHelper.excute();
	}

	class HttpFavParam implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://info.example/message_web/3/zixun/user/allcollected.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			KnowledgeCollect collect = gson.fromJson(responseData,KnowledgeCollect.class);
			// A return code of "0" counts as success. The whole table is then cleared and
			// refilled, so the local rows match the server's list.
			if (collect.getReturnCode().equals("0")) {
				List<KnowledgeCollect.CollectItem> list = collect.getReturnObj().getData();
				collectDao.deleteAll();
				collectDao.insertAll(list);
			} else {
				showToast(collect.getReturnMsg());
			}
			// This runs on both branches, so the list shows the table's current contents even when
			// the server reports an error.
			initDataFromDb();
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// Appending "" means a null message is shown as the text "null".
			showToast(requestErrorMsg + "");
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(MyHuanJiaoActivity.this));
			return map;
		}

	}

	private void refreshAdapter() {
		// The adapter is made on the first call. Later calls only notify it, which depends on the
		// adapter seeing the changes made to mList in place.
		if (mAdapter == null) {
			mAdapter = new CollectAdapter(MyHuanJiaoActivity.this, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

}
