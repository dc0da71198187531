/*
 * Shows a paged list of treatment records for the patient whose id arrives as the "patientId"
 * intent extra. onCreate finds the views and requests the first page. It also hooks
 * pull-to-refresh and load-more so that each one resets or advances the shared page counter and
 * then calls executeData. Each request goes through an HttpZhenLiao callback, which posts the
 * token, patient id, page and page size. On response it replaces or extends mList, refreshes the
 * adapter and switches between the list and the no-data view.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MedRecordAdapter;
import com.mimedex.yst.adapter.MyGalleryAdapter;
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

/**
 * 诊疗记录界面
 */
public class ZhenLiaoActivity extends AbsBaseActivity {
	
	/**
	 * Sent as "pagesize" and compared with the number of records returned: fewer than 5 marks the
	 * last page and turns off load-more.
	 */
	private int pageSize = 5;
	/**
	 * Zero-based page index shared by the list listener and the request callbacks; 0 makes the
	 * response replace mList, anything higher appends to it.
	 */
	private int page = 0;
	/**
	 * The same list instance is given to the adapter, so it is changed in place and
	 * notifyDataSetChanged picks up the changes.
	 */
	private List<MedRecordBean.MedRecord> mList = new ArrayList<MedRecordBean.MedRecord>();
	XListView lv;
	MedRecordBean medRecordBean;
	List<MedRecordBean.MedRecord> listMedRecord;
	MedRecordAdapter mAdapter;
	private MyGalleryAdapter galleryAdapter;
	private LinearLayout ll_no_data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_zhengliao);
		setNavigationBarTitleText("诊疗记录");
		setNavigationBarBackText("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhenLiaoActivity.this.finish();
			}
		});
		initView();
		executeData();
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// After a 2 second delay, refresh turns load-more back on, stops the refresh
				// indicator and sets page to 0 before fetching, so the response replaces the whole
				// list.
				Handler handler = new Handler() {
				};
				handler.postDelayed(new Runnable() {
					public void run() {
						lv.setPullLoadEnable(true);
						lv.stopRefresh();
						page = 0;
						executeData();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
				lv.setPullLoadEnable(true);
				// The page is incremented before the request so getPostParamMap sends the next
				// page; stopLoadMore runs as soon as the request starts, not when it completes.
				page++;
				executeData();
				lv.stopLoadMore();
			}
		});
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
	}
	
	/**
	 * Creates the adapter once, on the first response, around mList; later calls only notify it.
	 */
	private void refreshAdapter() {
		if (mAdapter == null) {
			mAdapter = new MedRecordAdapter(ZhenLiaoActivity.this, mList);
			lv.setAdapter(mAdapter);
		} else
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化数据对象和界面信息
	 */
	private void initView() {
		/** 初始化ListView **/
		lv = (XListView) findViewById(R.id.lv);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
	}

	/**
	 * 发送Http请求获取网络数据
	 */
	public void executeData() {
		// Going by the constructor parameter names, this request uses no cached data and shows no
		// progress indicator.
		HttpZhenLiaoData HttpData = new HttpZhenLiaoData(this, false,false);
		HttpData.excute();
	}

	/**
	 * 诊疗记录  HTTP LIST请求类
	 */
	class HttpZhenLiao implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "https://api.example/mnt/patientMedRecordListByDoctor.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			medRecordBean = gson.fromJson(responseData, MedRecordBean.class);
			listMedRecord = new ArrayList<MedRecordBean.MedRecord>();
			// A return code of "0" is success. For example, a page 0 reply with 3 records replaces
			// mList with those 3, and load-more is disabled because 3 < 5.
			if (medRecordBean.getReturnCode().equals("0")) {
				listMedRecord = medRecordBean.getReturnObj();
				if (listMedRecord != null && page == 0) {
						mList.clear();
						mList.addAll(listMedRecord);
						if (listMedRecord.size() < pageSize) {
							lv.setPullLoadEnable(false);
						}
					}
				if (listMedRecord != null && page > 0) {
					mList.addAll(listMedRecord);
					if (listMedRecord.size() < pageSize) {
						lv.setPullLoadEnable(false);
						Toast.makeText(ZhenLiaoActivity.this, "没有更多数据了",
								Toast.LENGTH_SHORT).show();
				  }
				}
				refreshAdapter();
			} else if (page > 0) {
				// A non-success reply for a later page undoes the increment from onLoadMore, so
				// the next load-more asks for the same page again.
				page--;
			}
			// Checked on every response: an empty list shows the no-data layout, hides the list
			// and stops further loading.
			if (mList.size() == 0) {
				Toast.makeText(ZhenLiaoActivity.this, "没有更多数据了",
						Toast.LENGTH_SHORT).show();
				ll_no_data.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				lv.setPullLoadEnable(false);
			} else {
				ll_no_data.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			if (page > 0) {
				// Failure rolls the page back in the same way as a non-success reply, then shows
				// the error text.
				page--;
			}
			Toast.makeText(ZhenLiaoActivity.this, requestErrorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> lhm = new HashMap<String, String>();
			lhm.put("token", AppConstants.getToken(ZhenLiaoActivity.this));
			// Read from the launching intent on each request, so every page uses the same patient.
			lhm.put("patientId", getIntent().getStringExtra("patientId"));
			lhm.put("page", page + "");
			lhm.put("pagesize", pageSize + "");
			return lhm;
		}

	}
	
	class HttpZhenLiaoData extends AbsBaseRequestData<String> {

		public HttpZhenLiaoData(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		public HttpZhenLiaoData(Context mcontext, boolean isCacheData,
				boolean isShowProgress) {
			super(mcontext, isCacheData, isShowProgress);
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
		public HttpRequestInterface getHttpRequestInterface() {
			// Each request gets a fresh HttpZhenLiao, which supplies the URL, the post parameters
			// and the completion callbacks.
			return new HttpZhenLiao();
		}

		@Override
		public void requestDataFromNet(Map<String, String> params,
				AbsUIResquestHandler<String> uiResquestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}
}
