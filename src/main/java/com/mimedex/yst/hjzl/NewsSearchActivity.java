/*
 * Searches server articles by keyword and lists the results page by page. A search starts from the
 * keyboard search action or the search icon. Blank input just clears the list, and other input
 * resets to page 0 and posts the page, page size and current keyword. The reply handler replaces
 * the list for page 0 and appends for later pages, ending paging when a page comes back short.
 * Pull-to-load requests the next page. Tapping a result copies it into a news item and opens
 * DetailsActivity. InfoAdapter and InfoHolder render the rows.
 */
package com.mimedex.yst.hjzl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsBaseActivity;
import com.mimedex.yst.adapter.AbsListAdapter;
import com.mimedex.yst.util.StringUtils;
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
import rd.framework.http.imageload.ImageLoader;

public class NewsSearchActivity extends AbsBaseActivity {
	XListView mListView;
	/**
	 * Holds the server results shown by InfoAdapter. Page 0 replaces its contents, and later pages
	 * are appended.
	 */
	List<KnowledgeCollect.CollectItem> mList = new ArrayList<KnowledgeCollect.CollectItem>();
	InfoAdapter mAdapter;
	LinearLayout mViewSearch;
	EditText editTextSearch;
	ImageView iv_delete, iv_search;

	/**
	 * Page number sent as the page parameter. It is set to 0 for each new search and raised by one
	 * for each load-more.
	 */
	int pageIndex = 0;
	int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_info_search);
		setNavigationBarTitleText("搜索资讯");
		setNavigationBarBack(R.drawable.back, new View.OnClickListener() {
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
		// Pull-to-refresh is off, so only paging fetches more results.
		mListView.setPullRefreshEnable(false);
		mViewSearch = (LinearLayout) findViewById(R.id.ll_search);
		editTextSearch = (EditText) findViewById(R.id.et_text);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		editTextSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editTextSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Blank input clears the results and turns paging off without sending a
						// request. Otherwise paging is turned back on, since an earlier short page
						// may have turned it off, and page 0 is requested. Returning true consumes
						// the search action.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (StringUtils.isBlankOrNull(editTextSearch
									.getText().toString())) {
								mList.clear();
								mListView.setPullLoadEnable(false);
								refreshAdapter();
							} else {
								mListView.setPullLoadEnable(true);
								pageIndex = 0;
								searchData();
							}
							return true;
						}
						return false;
					}
				});

		editTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is shown only while the field has text.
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
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the field hides the clear icon through the text watcher but leaves the
				// current results in place.
				editTextSearch.setText("");
			}
		});
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as the keyboard search action.
				if (StringUtils.isBlankOrNull(editTextSearch.getText().toString())) {
					mList.clear();
					mListView.setPullLoadEnable(false);
					refreshAdapter();
				} else {
					mListView.setPullLoadEnable(true);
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
				mListView.setPullLoadEnable(true);
				// For example, after the first page pageIndex is 0, so this request sends page=1.
				// The keyword is read from the field when the request is built.
				pageIndex += 1;
				searchData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewsSearchActivity.this, DetailsActivity.class);
				// Positions are shifted by one against mList. Position 0 gives -1 and is ignored.
				if ((position - 1) >= 0) {
					KnowledgeCollect.CollectItem collectItem = mList.get(position - 1);
					// The same "item" extra used by the collection screen is built by copying
					// fields from the search result. groupId becomes text through concatenation,
					// and fields not copied keep their defaults.
					NewsEntity.KnowlogeItemItem item = new NewsEntity.KnowlogeItemItem();
					item.setId(collectItem.getId());
					item.setPictureUrl(collectItem.getPictureUrl());
					item.setTitle(collectItem.getTitle());
					item.setTitle2(collectItem.getTitle2());
					item.setGroupId(collectItem.getGroupId() + "");
					item.setCreateTime(collectItem.getCreateTime());
					item.setUpdateTime(collectItem.getUpdateTime());
					intent.putExtra("item", item);
					startActivity(intent);
				}

			}
		});
	}

	private void searchData() {
		// The request uses no cache. HttpSearchPara supplies the URL, the parameters and the
		// result handling.
		HttpSearchHelper searchHelper = new HttpSearchHelper(this, false);
		searchHelper.excute();
	}

	/**
	 * 数据改变，更新Adapter
	 */
	private void refreshAdapter() {
		if (mAdapter == null) {
			mAdapter = new InfoAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	class HttpSearchHelper extends AbsBaseRequestData<String> {
		public HttpSearchHelper(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpSearchPara();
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

	class HttpSearchPara implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/3/zixun/search.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			KnowledgeCollect knowledgeList = gson.fromJson(responseData,
					KnowledgeCollect.class);
			// On return code "0", page 0 replaces the list and later pages are appended. A page
			// with fewer than pageSize items, for example 3 of 10, ends paging and shows a
			// no-more-data toast. Any other code only shows the server message and leaves the list
			// unchanged.
			if (knowledgeList.getReturnCode().equals("0")) {
				List<KnowledgeCollect.CollectItem> list = knowledgeList.getReturnObj().getData();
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
			showToast(requestErrorMsg + "");
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			// Parameters are read when the request is built, so they reflect pageIndex and the
			// field text at that moment.
			map.put("page", pageIndex + "");
			map.put("pagesize", pageSize + "");
			map.put("keyword", editTextSearch.getText().toString());
			return map;
		}
	}

	/**
	 * Binds search results into the list_item layout. Unlike NewsAdapter, it does not color titles
	 * by read state.
	 */
	public class InfoAdapter extends AbsListAdapter<KnowledgeCollect.CollectItem, InfoHolder> {

		public InfoAdapter(Context mcontext, List<KnowledgeCollect.CollectItem> list) {
			super(mcontext, list);
		}

		@Override
		protected int getItemViewLayout() {
			return R.layout.list_item;
		}

		@Override
		protected InfoHolder buildItemViewHolder(View convertView) {
			InfoHolder viewHolder = new InfoHolder();
			viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_second_title = (TextView) convertView
					.findViewById(R.id.tv_second_title);
			viewHolder.tv_ok_count = (TextView) convertView
					.findViewById(R.id.tv_ok_count);
			viewHolder.ll_ok = (LinearLayout) convertView
					.findViewById(R.id.ll_ok);
			// The like row is hidden once when the holder is made, and bindDataToView never shows
			// it again, so it stays hidden for every row.
			viewHolder.ll_ok.setVisibility(View.GONE);
			return viewHolder;
		}

		@Override
		protected void bindDataToView(KnowledgeCollect.CollectItem object, InfoHolder holder) {
			// Same URL rule as NewsAdapter: an empty value or the text "null" falls back to the
			// default drawable. No default image is set on the loader here.
			if (!TextUtils.isEmpty(object.getPictureUrl())
					&& !"null".equals(object.getPictureUrl())) {
				ImageLoader loader = ImageLoader.getInstance("blyt/image_cache");
				loader.addTask(object.getPictureUrl(),
						holder.iv_pic);
				loader.doTask();
			} else {
				holder.iv_pic.setImageResource(R.drawable.zixun_default);
			}
			holder.tv_title.setText(object.getTitle());
			holder.tv_second_title.setText(object.getTitle2());
			holder.tv_ok_count.setText(object.getOkCount());
		}
	}

	/**
	 * Holds the row views found once in buildItemViewHolder and reused on each bind.
	 */
	static class InfoHolder {
		public ImageView iv_pic;
		public TextView tv_title, tv_second_title, tv_ok_count;
		public LinearLayout ll_ok;
	}

}
