/*
 * Searches articles by keyword and lists the results. The search button starts an HttpSearchload,
 * whose HttpSearchDataApi posts the trimmed keyword and hands the response to JsonData. JsonData
 * parses the response with Gson into NewsEntity and fills the list through a NewsAdapter when the
 * return code is "0". Tapping a row opens DetailsActivity with that row's item. InItObj, called
 * from onCreate after the layout is set, binds the views that the later steps use.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.hjzl.DetailsActivity;
import com.mimedex.yst.hjzl.NewsAdapter;
import com.mimedex.yst.hjzl.NewsEntity;
import com.mimedex.yst.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

/**
 * 文章搜索
 */
public class ArticleSearchActivity extends AbsBaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

	EditText content;
	ListView lv;
	/**
	 * Rows from the latest successful search, which are given to the adapter.
	 */
	List<NewsEntity.KnowlogeItemItem> data2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_article_search);
		this.setTopLayoutGone(); 
		// Must run after setRdContentView, because findViewById needs the inflated layout.
		InItObj();
	}

	public void InItObj(){
		TextView searchBtn =(TextView)findViewById(R.id.searchtextbtn);
		searchBtn.setOnClickListener(this);
		ImageView back =(ImageView)findViewById(R.id.backbtn);
		back.setOnClickListener(this);
		content =(EditText)findViewById(R.id.content);
		lv =(ListView)findViewById(R.id.listView1);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.backbtn:
			this.finish();
			break;
		case R.id.searchtextbtn:
			// Whitespace-only input counts as empty: "  " trims to "", so a toast is shown and no
			// request is sent.
			if(content.getText().toString().trim().equals("")){
				ToastUtils.showToast(this, "请填写搜索内容...");
			}else
			new HttpSearchload(this, false).excute();
			break;
		}
	}
	
	class HttpSearchload extends AbsBaseRequestData<String>{

		public HttpSearchload(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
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
		public void requestDataFromNet(
				Map<String, String> map,
				AbsUIResquestHandler<String> absUIResquestHandler) {

		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			// Supplies the URL, the POST parameters and the completion callbacks that this request
			// uses.
			return new HttpSearchDataApi();
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}
	
	class HttpSearchDataApi implements HttpPostRequestInterface {
				@Override
				public String bulidUrl() {
					// The token goes in the query string, while the keyword travels in the POST
					// body from getPostParamMap.
					return "https://search.example/message_web/3/zixun/search.json?token="+AppConstants.getToken(ArticleSearchActivity.this);
				}

				@Override
				public void onRequestCompleted(String responseData) {
					Log.d("uuu", "responseData="+responseData);
					InputMethodManager m = (InputMethodManager) ArticleSearchActivity.this.getSystemService(
		    			      INPUT_METHOD_SERVICE); 
					m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
					JsonData(responseData);
				}



					@Override
					public void onRequestFailured(String requestErrorMsg) {
						ToastUtils.showToast(ArticleSearchActivity.this, "提交失败，稍后重试！");

				}

			@Override
			public Map<String, String> getPostParamMap() {
				Map<String, String> hashMap =new HashMap<String, String>();
					// The field is read when the map is built, so the request sends the text as it
					// is at that moment.
					hashMap.put("keyword", content.getText().toString().trim());
					return hashMap;
			}
	}
	
	public void JsonData(String responseData){
		Gson gson = new Gson();
		NewsEntity fromJson = null;
		try {
			fromJson = gson.fromJson(responseData,NewsEntity.class);
		} catch (JsonParseException e) {
			// A malformed body leaves fromJson null, so the check below skips the update and the
			// list keeps its current rows.
			Log.w("uuu", "unparsable response", e);
		}
		if(fromJson != null && "0".equals(fromJson.getReturnCode())){
			if(fromJson.getReturnCode().equals("0")){
				NewsEntity.KnowlogeItem returnObj2 = fromJson.getReturnObj();
				returnObj2.getUpdatedDate();
				data2 = returnObj2.getData();
			}
			// A new adapter is built for each successful response, which replaces the previous
			// results.
			NewsAdapter mAdapter = new NewsAdapter(this, data2);
			lv.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent =new Intent(this,DetailsActivity.class);
		NewsEntity.KnowlogeItemItem item =(NewsEntity.KnowlogeItemItem) parent.getItemAtPosition(position);
		// The extra carries the row object that the adapter returned for the tapped position.
		intent.putExtra("item", item);
		this.startActivity(intent);
		
	}
}
