/*
 * Searches news by keyword against a server endpoint and shows the results in a paged list. A
 * search from the keyboard action or the search icon resets pageIndex to 0 and sends a request,
 * and scrolling for more increments pageIndex and sends another. HttpSearchPara reads pageIndex,
 * pageSize and the typed text when the request is built. On reply it either replaces or extends
 * mList depending on pageIndex, so pageIndex must be set before searchData runs. Tapping a row
 * copies the result into the item type that DetailsActivity takes.
 */
package com.mimedex.yst.xsjl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsBaseActivity;
import com.mimedex.yst.adapter.AbsListAdapter;
import com.mimedex.yst.util.StringUtils;
import com.mimedex.yst.widgets.XListView;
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
import rd.framework.http.imageload.ImageLoader;

public class NewsSearchActivity extends AbsBaseActivity {

	XListView mListView;
	LinearLayout mViewSearch;
	EditText editTextSearch;
	ImageView iv_delete;
	ImageView iv_search;

	InfoAdapter mAdapter;

	/**
	 * Current results, handed to the adapter on first use and afterwards only changed in place.
	 */
	List<CollectItem> mList = new ArrayList<CollectItem>();

	// 请求页码
	int pageIndex = 0;
	/**
	 * Sent as pagesize; a reply shorter than this ends paging.
	 */
	int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_info_search);
		setNavigationBarTitleText("搜索资讯");
		setNavigationBarBack(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
	}

	
	private void initView() {
		mListView = (XListView) findViewById(R.id.lv);
		mListView.setPullLoadEnable(true);
		// Only loading more is offered; pull-to-refresh stays off and its callback is empty.
		mListView.setPullRefreshEnable(false);

		mViewSearch = (LinearLayout) findViewById(R.id.ll_search);
		editTextSearch = (EditText) findViewById(R.id.et_text);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_search = (ImageView) findViewById(R.id.iv_search);

		// Makes the keyboard show a search action, handled by the listener below.
		editTextSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editTextSearch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean sucess = false;
				// Blank text clears the results and disables load-more without a request; other
				// text starts over at page 0. Returning true marks the search action handled;
				// other actions return false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (StringUtils.isBlankOrNull(editTextSearch.getText()
							.toString())) {
						mList.clear();
						mListView.setPullLoadEnable(false);
						refreshAdapter();
					} else {
						mListView.setPullLoadEnable(true);
						// 新的搜索从第一页开始
						pageIndex = 0;
						searchData();
					}
					sucess = true;
				}

				return sucess;
			}
		});
		editTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is shown only while the field has text.
				if (s.length() > 0) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		iv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the field hides the clear button through the watcher but leaves the
				// current results on screen.
				editTextSearch.setText("");
			}
		});

		iv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as the keyboard action: blank input empties the list, anything else is
				// a fresh search from page 0.
				if (StringUtils.isBlankOrNull(editTextSearch.getText()
						.toString())) {
					mList.clear();
					mListView.setPullLoadEnable(false);
					refreshAdapter();
				} else {
					mListView.setPullLoadEnable(true);
					// 新的搜索从第一页开始
					pageIndex = 0;
					searchData();
				}

			}
		});

		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// The page counter advances before the request so getPostParamMap sends the next
				// page, for example 1 after the first ten results.
				mListView.setPullLoadEnable(true);
				pageIndex++;

				searchData();

			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent i = new Intent(NewsSearchActivity.this,
						DetailsActivity.class);
				// Positions are one past mList indexes; position 0 has no item and is ignored.
				if (position - 1 >= 0) {

					CollectItem collectItem = mList.get(position - 1);
					// DetailsActivity takes a KnowlogeItemItem, so seven fields of the search
					// result are copied across, with the numeric group id turned into a string.
					NewsEntity.KnowlogeItemItem item = new NewsEntity.KnowlogeItemItem();
					item.setId(collectItem.getId());
					item.setPictureUrl(collectItem.getPictureUrl());
					item.setTitle(collectItem.getTitle());
					item.setTitle2(collectItem.getTitle2());
					item.setGroupId(collectItem.getGroupId() + "");
					item.setCreateTime(collectItem.getCreateTime());
					item.setUpdateTime(collectItem.getUpdateTime());

					i.putExtra("item", item);

					NewsSearchActivity.this.startActivity(i);
				}

			}
		});
	}

	class HttpSearchPara implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/6/zixun/search.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			KnowledgeCollect knowledgeList = gson.fromJson(responseData,
					KnowledgeCollect.class);

			// Return code "0" means success. Page 0 replaces the results and later pages append:
			// pages of 10 and 4 rows give 14 rows, and the short second page turns off load-more
			// and shows a no-more-data toast. Other codes show the server message and leave the
			// list as is.
			if (knowledgeList.getReturnCode().equals("0")) {
				List<CollectItem> list = knowledgeList.getReturnObj().getData();
				if (pageIndex == 0) {
					mList.clear();
					mList.addAll(list);

				} else {
					mList.addAll(list);
				}
				if (list.size() < pageSize) {
					mListView.setPullLoadEnable(false);
					showToast("没有更多数据了");
				}

				refreshAdapter();
			} else {
				showToast(knowledgeList.getReturnMsg());
			}

		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// Concatenating with "" makes a null message show as the text "null" instead of
			// passing null.
			showToast(requestErrorMsg + "");

		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			// Values are read when the request is built, so the 0-based page and the keyword
			// reflect the fields at that moment.
			map.put("page", pageIndex + "");
			map.put("pagesize", pageSize + "");
			map.put("keyword", editTextSearch.getText().toString());
			return map;
		}

	}

	/**
	 * Each call builds a new helper with caching off.
	 */
	private void searchData() {
		// 发送网络请求
		HttpSearchHelper searchHelper = new HttpSearchHelper(this, false);
		searchHelper.excute();
	}

	class HttpSearchHelper extends AbsBaseRequestData<String> {

		public HttpSearchHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// The framework takes the URL, parameters and callbacks from a fresh HttpSearchPara
			// for each request.
			return new HttpSearchPara();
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
		if (mAdapter == null) {
			// Built on first use; afterwards only notified of changes.
			mAdapter = new InfoAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	public class InfoAdapter extends
			AbsListAdapter<CollectItem, InfoHolder> {

		public InfoAdapter(Context mcontext, List<CollectItem> list) {
			super(mcontext, list);
		}

		@Override
		protected int getItemViewLayout() {
			return R.layout.list_item;
		}

		@Override
		protected InfoHolder buildItemViewHolder(View convertView) {
			InfoHolder viewHolder = new InfoHolder();
			viewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_second_title = (TextView) convertView
					.findViewById(R.id.tv_second_title);
			viewHolder.tv_ok_count = (TextView) convertView
					.findViewById(R.id.tv_ok_count);
			viewHolder.ll_ok = (LinearLayout) convertView
					.findViewById(R.id.ll_ok);
			// The ll_ok area is hidden on every search result row.
			viewHolder.ll_ok.setVisibility(View.GONE);
			return viewHolder;
		}

		@Override
		protected void bindDataToView(CollectItem object, InfoHolder holder) {

			// An empty URL or the literal text "null" gets the default picture; otherwise the
			// image loader queues the URL for this view and runs its queue.
			if (TextUtils.isEmpty(object.getPictureUrl())
					|| "null".equals(object.getPictureUrl())) {

				holder.iv_pic.setImageResource(R.drawable.zixun_default);
			} else {
				ImageLoader loader = ImageLoader
						.getInstance("blyt/image_cache");
				loader.addTask(object.getPictureUrl(), holder.iv_pic);
				loader.doTask();
			}

			holder.tv_title.setText(object.getTitle());
			holder.tv_second_title.setText(object.getTitle2());
			holder.tv_ok_count.setText(object.getOkCount());

		}

	}

	/**
	 * Holds the row views found once in buildItemViewHolder, for bindDataToView to fill.
	 */
	static class InfoHolder {
		public ImageView iv_pic;
		public TextView tv_second_title;
		public TextView tv_title;
		public TextView tv_ok_count;
		public LinearLayout ll_ok;
	}
}
