/*
 * Shows the user's collected articles, read page by page from a local store
 * (DBKnowledgeCollectDao), and keeps that store in step with the server. Each onResume shows page
 * 0 from the store at once and, when online, posts the token to the collection endpoint. On
 * success the reply replaces every stored row, and page 0 is reloaded from the store.
 * Pull-to-refresh does the same sync. Pull-to-load appends the next page from the store until a
 * short page shows there is no more. Tapping a type-1 item opens DetailsActivity.
 */
package com.mimedex.yst.hjzl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsBaseActivity;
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

public class NewsCollectActivity extends AbsBaseActivity {
	XListView mListView;
	List<NewsEntity.KnowlogeItemItem> mList = new ArrayList<NewsEntity.KnowlogeItemItem>();
	CollectAdapter mAdapter;
	LinearLayout ll_no_data;
	/**
	 * Zero-based page counter passed to collectDao.getData. onRefresh and initDataFromDb reset it,
	 * and onLoadMore advances it.
	 */
	int pageIndex = 0;
	int pageSize = 10;
	/**
	 * Created in onCreate. Every list load reads pages from this store, and the network callback
	 * rewrites it.
	 */
	DBKnowledgeCollectDao collectDao = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_info_collect);
		setNavigationBarTitleText("我的患教");
		setNavigationBarBack(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		collectDao = new DBKnowledgeCollectDao(this);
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
				// Refresh starts a server sync and at once reloads page 0 from the store. The sync
				// callback reloads page 0 again through initDataFromDb once the reply is handled,
				// so the list can update twice.
				pageIndex = 0;
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);

				loadCollectDataFromNet();
				List<NewsEntity.KnowlogeItemItem> list = collectDao.getData(pageIndex, pageSize);
				mList.clear();
				mList.addAll(list);
				refreshAdapter();

				// The spinner stops after a fixed 1.5 s delay, not when the sync finishes.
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

				List<NewsEntity.KnowlogeItemItem> list = collectDao.getData(pageIndex,
						pageSize);
				mList.addAll(list);
				refreshAdapter();

				// A page shorter than pageSize, for example 4 rows when 10 are asked for, marks
				// the end and turns pull-to-load off.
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
				Intent intent = null;
				// Positions are shifted by one against mList, so position - 1 is the item. Only
				// items of type 1 open DetailsActivity, and taps on other types do nothing.
				NewsEntity.KnowlogeItemItem item = mList.get(position - 1);
				if (item.getType() == 1) {
					intent = new Intent(NewsCollectActivity.this, DetailsActivity.class);
					intent.putExtra("item", item);
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Replaces mList with the first page and resets pageIndex, not a merge.
	 */
	void initDataFromDb() {
		pageIndex = 0;
		List<NewsEntity.KnowlogeItemItem> list = collectDao.getData(pageIndex, pageSize);
		mList.clear();
		mList.addAll(list);

		// Fewer than pageSize rows, for example 7 of 10, means there is no next page, so
		// pull-to-load is turned off. A full page keeps it on.
		if (mList.size() < pageSize) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		refreshAdapter();
	}

	private void initData() {
		initDataFromDb();
		// The stored page is shown first, so the list fills without the network. The server sync
		// runs only when connected.
		if (CheckInternet.checkInternet(this)) {
			loadCollectDataFromNet();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading from onResume re-reads the store and re-syncs each time the screen comes back to
		// the foreground.
		initData();
	}

	void loadCollectDataFromNet() {
		// The request uses no cache and shows no progress indicator. Its URL, parameters and
		// result handling come from the HttpFavParam returned by getHttpRequestInterface.
		HttpFavHelper favHelper = new HttpFavHelper(this, false, false);
		favHelper.excute();
	}

	/**
	 * 数据改变，更新Adapter
	 */
	private void refreshAdapter() {
		if (mAdapter == null) {
			mAdapter = new CollectAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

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

	class HttpFavParam implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://news.example/message_web/3/zixun/user/allcollected.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			KnowledgeCollect collect = gson.fromJson(responseData, KnowledgeCollect.class);
			// Return code "0" replaces every stored collection row with the server list. Any other
			// code keeps the old rows and shows the server message. Either way page 0 is then
			// reloaded from the store.
			if (collect.getReturnCode().equals("0")) {
				List<KnowledgeCollect.CollectItem> list = collect.getReturnObj().getData();
				collectDao.deleteAll();
				collectDao.insertAll(list);
			} else {
				showToast(collect.getReturnMsg());
			}
			initDataFromDb();
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// Concatenating "" turns a null message into the text "null" instead of passing null.
			showToast(requestErrorMsg + "");
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			// The only POST parameter is the user's token from AppConstants.
			map.put("token",
			AppConstants.getToken(NewsCollectActivity.this));
			return map;
		}
	}
}
