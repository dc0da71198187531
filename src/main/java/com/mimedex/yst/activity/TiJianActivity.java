/*
 * Shows a paged list of exam records for the patient id passed in the Intent, using an XListView
 * with pull-to-refresh and load-more. The field page is the shared cursor: refresh resets it to 0
 * after a delay, load-more increments it, and executeData starts an HttpTiJianData whose
 * HttpTiJian posts token, patientId, page and pagesize. The response handler stops the matching
 * list animation, parses the response with Gson, and replaces mList on page 0 or appends to it on
 * later pages. It turns load-more off when a page returns fewer than pageSize items. On failure,
 * page is stepped back so the next load-more asks for the same page.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MyGalleryAdapter;
import com.mimedex.yst.adapter.TiJianAdapter;
import com.mimedex.yst.bean.MedRecordBean;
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

public class TiJianActivity extends AbsBaseActivity {
	XListView lv;
	/**
	 * Sent as "pagesize"; a page with fewer than 5 records is treated as the last one.
	 */
	private int pageSize = 5;
	private int page = 0;// 当前第一页数
	private List<MedRecordBean.MedRecord> mList = new ArrayList<MedRecordBean.MedRecord>();
	private MyGalleryAdapter galleryAdapter;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setRdContentView(R.layout.activity_tijian);
		setNavigationBarTitleText("体检记录");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		executeData();
	}

	private void initView() {
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Waits 3000 ms before resetting. It re-enables load-more because a short last
				// page may have turned it off.
				new Handler() {
				}.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv.stopRefresh();
						lv.setPullLoadEnable(true);
						page = 0;
						executeData();
					}
				}, 3000);
			}

			@Override
			public void onLoadMore() {
				// Incremented before the request; onRequestFailured undoes it. For example, a
				// failed page 2 drops page back to 1, so the next pull requests 2 again.
				page++;

				executeData();

			}

		});
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
	}

	public void executeData() {
		// The first false is isCacheData and the second is isShowProgress, so no progress dialog
		// is used for list loads.
		HttpTiJianData tiJianData = new HttpTiJianData(this, false, false);
		tiJianData.excute();
	}

	MedRecordBean medRecordBean;
	List<MedRecordBean.MedRecord> returnObj;
	TiJianAdapter mAdapter;// 体检的adapter

	class HttpTiJian implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://api.example/mnt/patientAllExamRecordList.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// page > 0 means a load-more is pending, and page 0 means a refresh or the first load.
			if (null != lv && page > 0)
				lv.stopLoadMore();
			else if (page == 0) {
				lv.stopRefresh();
			}
			Gson gson = new Gson();
			medRecordBean = gson.fromJson(responseData, MedRecordBean.class);
			returnObj = new ArrayList<MedRecordBean.MedRecord>();
			// Only a returnCode of "0" changes mList or the adapter.
			if (medRecordBean.getReturnCode().equals("0")) {

				returnObj = medRecordBean.getReturnObj();

				// Page 0 replaces the whole list. For example, refreshing after loading 12 records
				// leaves at most the first 5.
				if (returnObj != null && page == 0) {
					mList.clear();
					mList.addAll(returnObj);
					if (returnObj.size() < pageSize) {
						lv.setPullLoadEnable(false);
					}
				}
				if (returnObj != null && page > 0) {
					mList.addAll(returnObj);
					if (returnObj.size() < pageSize) {
						lv.setPullLoadEnable(false);
						Toast.makeText(TiJianActivity.this, "没有更多数据了",
								Toast.LENGTH_SHORT).show();
					}
				}
				// After page 0, mList holds exactly returnObj, so a new adapter is created and
				// set. On later pages mList is larger (e.g. 10 > 5), so the existing adapter is
				// notified. A null returnObj also takes the new-adapter branch.
				if (null != returnObj && mList.size() > returnObj.size()) {
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter = new TiJianAdapter(TiJianActivity.this, mList);
					lv.setAdapter(mAdapter);
				}
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// Only load-more failures move page back; a failed refresh keeps page at 0.
			if (page > 0) {
				lv.stopLoadMore();
				page -= 1;
			} else {
				lv.stopRefresh();
			}
			Toast.makeText(TiJianActivity.this, requestErrorMsg,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", AppConstants.getToken(TiJianActivity.this));
			// patientId comes from the launching Intent's "patientId" extra.
			map.put("patientId", getIntent().getStringExtra("patientId"));
			map.put("page", page + "");
			map.put("pagesize", pageSize + "");
			return map;
		}
	}

	class HttpTiJianData extends AbsBaseRequestData<String> {

		public HttpTiJianData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);

		}

		public HttpTiJianData(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);

		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {

			return new HttpTiJian();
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

}
