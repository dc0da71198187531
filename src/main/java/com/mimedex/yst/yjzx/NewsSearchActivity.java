/*
 * Runs a keyword search over news and pages through the results in an XListView. The keyboard
 * search action and the search icon follow the same path: blank text clears the list, and any
 * other text starts again at page 0. Load-more raises pageIndex and searches again. Each request
 * reads pageIndex and the text box at the moment its parameters are built. The response replaces
 * the list for page 0 and appends for later pages. Tapping a row copies its CollectItem fields
 * into a KnowlogeItemItem and sends that to DetailsActivity.
 */
package com.mimedex.yst.yjzx;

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
import rd.framework.http.imageload.ImageLoader;

public class NewsSearchActivity extends AbsBaseActivity {
	XListView mListView;
	LinearLayout mViewSearch;
	InfoAdapter mAdapter;
	/**
	 * Holds the results of all pages loaded so far for the current search. The adapter wraps this
	 * same instance.
	 */
	List<CollectItem> mList = new ArrayList<CollectItem>();
	int pageIndex = 0;
	int pageSize = 10;
	
	EditText editTextSearch ;
	ImageView iv_delete;
	ImageView iv_search;
	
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
	
	private void initView(){
		mListView = (XListView) findViewById(R.id.lv);
		mListView.setPullLoadEnable(true);
		// Pull-to-refresh is off, so this list has no refresh gesture, only paging by load-more.
		mListView.setPullRefreshEnable(false);
		
		mViewSearch = (LinearLayout) findViewById(R.id.ll_search);
		editTextSearch= (EditText) findViewById(R.id.et_text);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		// Makes the keyboard's action key a search key, so that onEditorAction receives
		// IME_ACTION_SEARCH.
		editTextSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {  
            	boolean suc = false;
                // Only the search action is consumed, returning true. Other actions return false
                // so that their default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH ) {
                	
                	// Blank text empties the results without sending any request.
                	if(StringUtils.isBlankOrNull(editTextSearch.getText().toString())){
                		mList.clear();
                		mListView.setPullLoadEnable(false);
                		refreshAdapter();
					}else{
						// Load-more is turned back on because a short page from an earlier search
						// may have switched it off.
						mListView.setPullLoadEnable(true);
						pageIndex = 0;
						searchData();
					}
                	suc = true;
                }  
                return suc;   
            }
        });	
		
		editTextSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is shown only while the box holds text.
				if(s.length()>0){
					iv_delete.setVisibility(View.VISIBLE);
				}else{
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
				// Emptying the text fires onTextChanged with length 0, which hides this icon.
				editTextSearch.setText("");
			}
		});
		
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the keyboard search handling above. The two paths must be kept in step.
				if(StringUtils.isBlankOrNull(editTextSearch.getText().toString())){
            		mList.clear();
            		mListView.setPullLoadEnable(false);
            		refreshAdapter();
				}else{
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
				// pageIndex must be raised before searchData, because getPostParamMap reads it
				// when the request is built. The keyword is read from the box at that same moment,
				// not kept from the first search.
				pageIndex ++;
				searchData();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewsSearchActivity.this, DetailsActivity.class);
				// Position 0 is skipped, and position 3 opens mList[2].
				if(position -1 >=0 ){
					CollectItem item = mList.get(position -1 );
					KnowlogeItemItem newsItem = new KnowlogeItemItem();
					newsItem.setId(item.getId());
					newsItem.setPictureUrl(item.getPictureUrl());
					newsItem.setTitle(item.getTitle());
					newsItem.setTitle2(item.getTitle2());
					// The group id is turned into a String by concatenating it with an empty
					// string.
					newsItem.setGroupId(item.getGroupId()+"");
					newsItem.setCreateTime(item.getCreateTime());
					newsItem.setUpdateTime(item.getUpdateTime());
					
					intent.putExtra("item", newsItem);
					startActivity(intent);
				}
			}
		});
		
	}

	
	private void searchData() {
		// A new helper is created for each search, with cached data turned off.
		HttpSearchHelper searchHelper = new HttpSearchHelper(NewsSearchActivity.this, false);
		searchHelper.excute();
	}

	private void refreshAdapter() {
		if (mAdapter == null) {
			mAdapter = new InfoAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	class HttpSearchHelper extends AbsBaseRequestData<String>{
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
		public void requestDataFromNet(Map<String, String> paramMap, AbsUIResquestHandler<String> handler) {
			
		}
		@Override
		public String getDataFromCache() {
			return null;
		}
	}
	
	class HttpSearchPara implements HttpPostRequestInterface{
		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/2/zixun/search.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			Gson gson = new Gson();
			KnowledgeCollect knowledgeList = gson.fromJson(responseData, KnowledgeCollect.class);
			if(knowledgeList.getReturnCode().equals("0")){
				List<CollectItem> list = knowledgeList.getReturnObj().getData();
				// On page 0 the results replace the list, and on later pages they are appended.
				if(pageIndex == 0){
					mList.clear();
					mList.addAll(list);
				}else{
					mList.addAll(list);
				}
				 
				// A page shorter than pageSize, such as 7 rows out of 10, switches load-more off
				// and shows a no-more-data toast.
				if(list.size() < pageSize){
					mListView.setPullLoadEnable(false);
					showToast("没有更多数据了");
				}
				
				refreshAdapter();

			}else {
				showToast(knowledgeList.getReturnMsg());
			}
			
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// Concatenating with an empty string makes a null message display as "null".
			showToast( requestErrorMsg+"");
		}

		@Override
		public Map<String, String> getPostParamMap() {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// The page index is sent zero-based, as a decimal string next to the page size.
			paramMap.put("page", pageIndex+"");
			paramMap.put("pagesize", pageSize+"");
			paramMap.put("keyword", editTextSearch.getText().toString());
			return paramMap;
		}
	}
	
	/**
	 * Uses the same list_item layout as NewsAdapter. Its rows show the picture, both titles and
	 * the count text.
	 */
	public class InfoAdapter extends AbsListAdapter<CollectItem, InfoHolder>{
		public InfoAdapter(Context mcontext, List<CollectItem> list) {
			super(mcontext, list);
		}

		@Override
		protected int getItemViewLayout() {
			return R.layout.list_item;
		}

		@Override
		protected InfoHolder buildItemViewHolder(View convertView) {
			
			InfoHolder viewHolder=new InfoHolder();
			viewHolder.iv_pic   =	(ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.tv_title =	(TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_second_title = (TextView) convertView.findViewById(R.id.tv_second_title);
			viewHolder.tv_ok_count  =	(TextView) convertView.findViewById(R.id.tv_ok_count);
			viewHolder.ll_ok	    =  (LinearLayout) convertView.findViewById(R.id.ll_ok);
			// The count block is hidden once, when the holder is built. bindDataToView never
			// changes its visibility, so it stays hidden in every row.
			viewHolder.ll_ok.setVisibility(View.GONE);
			return viewHolder;
		
		}

		@Override
		protected void bindDataToView(CollectItem object, InfoHolder holder) {
			

			// A null URL, an empty URL or the literal text "null" shows zixun_default.
			if (!TextUtils.isEmpty(object.getPictureUrl()) && !"null".equals(object.getPictureUrl())) {
				ImageLoader imageLoader = ImageLoader.getInstance("blyt/image_cache");
				imageLoader.addTask(object.getPictureUrl(), holder.iv_pic);
				imageLoader.doTask();
			} else {
				holder.iv_pic.setImageResource(R.drawable.zixun_default);
			}
			
			holder.tv_title.setText(object.getTitle());
			holder.tv_second_title.setText(object.getTitle2());
			holder.tv_ok_count.setText(object.getOkCount());
		
		}
	}
	
	static class InfoHolder {
		public ImageView  iv_pic;
		public TextView   tv_title;
		public TextView   tv_second_title;
		public TextView   tv_ok_count;
		public LinearLayout  ll_ok;
	}
}
