/*
 * Shows the user's saved news in a paged XListView backed by a local DBKnowledgeCollectDao. Each
 * resume reloads the first page from the database. When the device is online, it also posts a
 * request whose response replaces all stored collect rows and then reloads the first page again.
 * Pull-to-refresh does the same reset, and load-more appends the next database page. Tapping a row
 * whose type is 1 opens DetailsActivity with that item.
 */
package com.mimedex.yst.yjzx;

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
import com.mimedex.yst.yjzx.KnowledgeCollect.CollectItem;
import com.mimedex.yst.yjzx.NewsEntity.KnowlogeItemItem;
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
	LinearLayout ll_no_data;
	CollectAdapter mAdapter;
	/**
	 * Shared by the adapter and every callback. It is always changed in place, so the adapter
	 * built in refreshAdapter keeps seeing the current rows.
	 */
	List<KnowlogeItemItem> mList = new ArrayList<KnowlogeItemItem>();
	/**
	 * Index of the last database page shown. It is reset to 0 on refresh and in initDataFromDb,
	 * and raised by load-more.
	 */
	int pageIndex = 0;
	int pageSize = 10;
	
	DBKnowledgeCollectDao collectDao = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_info_collect);
		setNavigationBarTitleText("收藏夹");
		setNavigationBarBack(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		collectDao = new DBKnowledgeCollectDao(this);
		initView();
	}
	
	private void initView(){
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		mListView = (XListView) findViewById(R.id.lv);
		mListView.setEmptyView(ll_no_data);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// The network request starts before the database read. When its response arrives,
				// initDataFromDb replaces the list again with the fresh rows.
				pageIndex = 0;
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);
				loadCollectDataFromNet();
				List<KnowlogeItemItem> list = collectDao.getData(pageIndex, pageSize);
				mList.clear();
				mList.addAll(list);
				refreshAdapter();
				// The refresh spinner stops after a fixed 1.5 s, whether or not the network
				// request has finished.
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
				List<KnowlogeItemItem> list = collectDao.getData(pageIndex, pageSize);
				mList.addAll(list);
				refreshAdapter();
				// A short page, such as 4 rows when pageSize is 10, means the table is exhausted,
				// so load-more is switched off. A full last page leaves it on, and the next pull
				// returns an empty page that then turns it off.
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
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				// List positions are one ahead of mList indexes, so position 1 is mList[0].
				KnowlogeItemItem item = mList.get(position- 1);
				// Only items of type 1 open a detail screen. Taps on any other type do nothing.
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
	
	void initDataFromDb(){
		// Restarts at the first page and replaces the shown list with it.
		pageIndex = 0;
		mListView.setPullLoadEnable(true);
		List<KnowlogeItemItem> list = collectDao.getData(pageIndex, pageSize);
		mList.clear();
		mList.addAll(list);
		// Load-more stays enabled only when the first page came back full.
		if(mList.size() < pageSize){
			mListView.setPullLoadEnable(false);
		}
		refreshAdapter();
	}

	private void initData() {
		 initDataFromDb();
		// Offline, only the local database is shown.
		if(CheckInternet.checkInternet(this)){
			loadCollectDataFromNet();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The data is reloaded on every resume, including a return from DetailsActivity.
		initData();
	}
	
	void loadCollectDataFromNet() {
		HttpFavHelper favHelper = new HttpFavHelper(NewsCollectActivity.this, false, false);
		favHelper.excute();
	}

	/**
	 * Creates the adapter on first use, wrapped around mList. Later calls only notify it.
	 */
	private void refreshAdapter() {
		if (mAdapter == null) {
			mAdapter = new CollectAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A request wrapper whose endpoint, parameters and result handling all come from HttpFavParam
	 * through getHttpRequestInterface. It is built without cached data and without a progress
	 * display.
	 */
	class HttpFavHelper extends AbsBaseRequestData<String>{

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
		public void requestDataFromNet(Map<String, String> paramMap, AbsUIResquestHandler<String> handler) {
			
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}
	
	class HttpFavParam implements HttpPostRequestInterface{
		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/2/zixun/user/allcollected.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// The response is parsed by Gson into KnowledgeCollect.
			Gson gson = new Gson();
			KnowledgeCollect knowledge = gson.fromJson(responseData, KnowledgeCollect.class);
			// A return code of "0" wipes the table and inserts the server's list, so the local
			// collection mirrors the server. Any other code shows the server's message and leaves
			// the table as it was.
			if(knowledge.getReturnCode().equals("0")){
				List<CollectItem> list = knowledge.getReturnObj().getData();
				collectDao.deleteAll();
				collectDao.insertAll(list);
			}else {
				showToast(knowledge.getReturnMsg());
			}
			// Runs on both branches, so the list always redraws from the database after a
			// response.
			initDataFromDb();
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			
		}

		@Override
		public Map<String, String> getPostParamMap() {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// The only posted parameter is the user's token from AppConstants.
			paramMap.put("token", AppConstants.getToken(NewsCollectActivity.this));
			return paramMap;
		}
	}
}
