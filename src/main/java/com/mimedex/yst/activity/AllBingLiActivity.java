/*
 * Shows a patient's medical records in a paged list with pull-to-refresh and load-more. A pull
 * down resets page to 0 and a pull up increments it; either way executeData builds a request whose
 * HttpAllBingLi callback supplies the URL and POST parameters and receives the result. Successful
 * pages are parsed with Gson and collected in mList, which backs the list adapter. A short page
 * turns off further loading, and an empty list is replaced by the no-data view. page is shared
 * state: it is sent as a parameter and rolled back by one when a load-more fails.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.AllBingLiAdapter;
import com.mimedex.yst.bean.MedRecordBean;
import com.mimedex.yst.util.ToastUtils;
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

/**
 * 全部病历
 * 
 */
public class AllBingLiActivity extends AbsBaseActivity {

	XListView lv;
	AllBingLiAdapter mAdapter;
	MedRecordBean medRecordBean;
	List<MedRecordBean.MedRecord> returnObj;
	/**
	 * Page size sent as pagesize; a reply with fewer items than this is taken as the last page.
	 */
	private int pageSize = 5;// 每页条数
	/**
	 * Zero-based page index sent to the server; 0 means a fresh load that replaces mList, and
	 * above 0 appends to it.
	 */
	private int page = 0;// 记载页数
	/**
	 * Records from all pages loaded so far, handed to the adapter created in onRequestCompleted.
	 */
	private List<MedRecordBean.MedRecord> mList = new ArrayList<MedRecordBean.MedRecord>();
	private LinearLayout ll_no_data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_allbingli);
		// 设定标题栏的名称
		this.setNavigationBarTitleText("全部病历");
		// 显示返回按钮
		this.setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		// 设置监听器
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				lv.stopRefresh();
				lv.setPullLoadEnable(true);
				// Resetting to 0 before the request makes the response replace mList instead of
				// being appended to it.
				page = 0;
				executeData();
			}

			@Override
			public void onLoadMore() {
				page += 1;
				executeData();
			}
		});
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
		executeData();
	}

	private void refreshAdapter() {
		if (mAdapter == null) {
			mAdapter = new AllBingLiAdapter(AllBingLiActivity.this, returnObj);
			lv.setAdapter(mAdapter);
		} else {
			mAdapter.setMedRecord(returnObj);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		lv = (XListView) findViewById(R.id.lv);
	}

	public void executeData() {
		HttpAllBingLiData allBingLiData = new HttpAllBingLiData(this,
				false, false);
		allBingLiData.excute();
	}

	// 网络请求
	class HttpAllBingLiData extends AbsBaseRequestData<String> {

		public HttpAllBingLiData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpAllBingLiData(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpAllBingLi();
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

	// 网络请求
	class HttpAllBingLi implements HttpPostRequestInterface {
		@Override
		public String bulidUrl() {
			return "https://yst.example/mnt/patientAllMedRecordList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// Stops whichever indicator the current page started: the load-more footer for page >
			// 0, the refresh header for page 0.
			if (lv != null && page > 0) {
				lv.stopLoadMore();
			} else if (page == 0) {
				lv.stopRefresh();
			}

			Gson gson = new Gson();
			medRecordBean = gson.fromJson(responseData, MedRecordBean.class);
			returnObj = new ArrayList<MedRecordBean.MedRecord>();
			// Only a return code of "0" updates the list; other codes leave mList unchanged but
			// still reach the empty-list check below.
			if (medRecordBean.getReturnCode().equals("0")) {
				returnObj = medRecordBean.getReturnObj();

				// 第一次加载
				if (returnObj != null && page == 0) {
					mList.clear();
					mList.addAll(returnObj);
					if (returnObj.size() < pageSize) {
						lv.setPullLoadEnable(false);// 不允许去下载
					}
				}

				// 上拉加载更多
				if (returnObj != null && page > 0) {
					mList.addAll(returnObj);
					if (returnObj.size() < pageSize) {
						lv.setPullLoadEnable(false);// 不允许去下载
						Toast.makeText(AllBingLiActivity.this, "没有更多数据了",
								Toast.LENGTH_SHORT).show();
					}
				}

				// 第一次加载或加载更多
				if (returnObj != null && mList.size() > returnObj.size()) {
					mAdapter.notifyDataSetChanged();// 刷新
				} else {
					mAdapter = new AllBingLiAdapter(AllBingLiActivity.this,
							mList);
					lv.setAdapter(mAdapter);
				}
			}
			// 判断是否暂无数据
			if (mList.size() == 0) {
				Toast.makeText(AllBingLiActivity.this, "没有更多数据了", Toast.LENGTH_SHORT)
						.show();
				ll_no_data.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				lv.setPullLoadEnable(false);// 不允许去下载
			} else {
				ll_no_data.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			if (page > 0) {
				lv.stopLoadMore();
				// Undoes the increment from onLoadMore so that the next pull up asks for the same
				// page again.
				page -= 1;
			} else {
				lv.stopRefresh();
			}
			ToastUtils.showToast(getApplicationContext(), requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();

			map.put("token", AppConstants.getToken(AllBingLiActivity.this));// 用户的token
			map.put("patientId", getIntent().getStringExtra("patientId"));// 患者id
			map.put("page", page + "");// 初始为0，当点击加载更多时，属性值加1，（根据属性值加载第（属性值+1）页的信息）
			map.put("pagesize", pageSize + ""); // 每页条数:5条1页
			return map;
		}
	}
}
