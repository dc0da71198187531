/*
 * Shows a paged list of knowledge articles under two header rows: an auto-scrolling banner and a
 * row of shortcut buttons. onCreate adds the headers, which also starts the banner request, sets
 * up pull-to-refresh and load-more, then shows cached rows and, when online, asks the network for
 * a fresh first page. Network responses are parsed with Gson and written into DBKnowledgeDao, and
 * update-time markers are kept in DBManagerDao. Load-more sends the stored marker as its cursor.
 * knowlogeList_copy is the one list that the adapter, the database pager and both parsers change,
 * so each of those paths edits it and then notifies the adapter. Tapping a row or a banner copies
 * that item into a NewsEntity item and opens DetailsActivity.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.GalleryAdapter;
import com.mimedex.yst.adapter.MyBaseAdapter;
import com.mimedex.yst.bean.Knowloge;
import com.mimedex.yst.bean.Knowloge_copy;
import com.mimedex.yst.db.dao.DBKnowledgeDao;
import com.mimedex.yst.db.dao.DBKnowledgeScrollDao;
import com.mimedex.yst.db.dao.DBManagerDao;
import com.mimedex.yst.util.DialgShow;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.BannerGalleryView;
import com.mimedex.yst.widgets.XListView;
import com.mimedex.yst.yjzx.DetailsActivity;
import com.mimedex.yst.yjzx.NewsEntity;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.exception.LogUtil;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.util.android.CheckInternet;

public class KnowActivity extends AbsBaseActivity{
	private XListView listView;
	private List<Knowloge.KnowlogeItem> returnObj;
	/**
	 * Network page counter: set to 0 by a refresh and incremented before each load-more request.
	 * The callbacks read it when the response arrives, not when the request is sent.
	 */
	private int index = 0;//网络分页的页码

	/**
	 * Overwritten by every executeNET_* call, and every call here passes 6. It is sent as the
	 * load-more page size and is compared against the row count in executeDB.
	 */
	public int pageSize = 6;
	private List<Knowloge.KnowlogeItem> knowlogeList = new ArrayList<Knowloge.KnowlogeItem>();
	private HttpGetDataRefresh getData_refresh;
	private HttpGetDataLoadMore getData_loadmore;
	private boolean isAddtoList;
	private BitmapUtils bitmapUtils;
	private SharedPreferencesUtil build;
	private boolean is_first_in;
	private LinearLayout ll_xxyd;
	private LinearLayout ll_wdhz;
	private LinearLayout ll_blyt;
	private View title_two;
	private LinearLayout ll_ewm;
	private LinearLayout ll_search;
	private RelativeLayout rl_more;
	private View banner_view;
	BannerGalleryView banner;
	private httpPostScroll postScroll;
	/**
	 * These three arrays are filled in parallel by the banner response, so index i of each refers
	 * to the same banner entry.
	 */
	String[] imageUrl;
	String[] titles;
	public String[] imageUrlId;
	DBKnowledgeScrollDao scrollDao;
	private BannerGalleryView pager;
	private List<Knowloge_copy.KnowlogeItemItem> dataByPageAndPageSize;
	/**
	 * Database page counter, kept apart from the network counter. It is 0 after a refresh and
	 * advances by one on each load-more.
	 */
	private int index_DB = 0;
	private DBKnowledgeDao knowledge_dao;
	private DBManagerDao manager_dao;
	private KnowAdapter_copy knowAdapter_copy;
	/**
	 * Backing list for knowAdapter_copy. It holds only data rows, with no header rows.
	 */
	private List<Knowloge_copy.KnowlogeItemItem> knowlogeList_copy = new ArrayList<Knowloge_copy.KnowlogeItemItem>();

	/**
	 * Banner items in the order the banner shows them, so the banner click position indexes
	 * straight into this list. Each successful banner response appends to it.
	 */
	List<Knowloge_copy.KnowlogeItemItem> listBanner = new ArrayList<Knowloge_copy.KnowlogeItemItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.knowloge);


		// The list must be found before addBanner runs, because addBanner adds header views to it.
		listView = (XListView) findViewById(R.id.knowloge_lv);
		scrollDao = new DBKnowledgeScrollDao(this);
		// The headers are added before any adapter is set, which older ListView versions require
		// for addHeaderView.
		addBanner();

		initPullUpListView();
		build = SharedPreferencesUtil.Build(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions 0 to 2 are header rows, so position 3 maps to knowlogeList_copy
				// index 0, and position 5 maps to index 2. The upper bound ignores taps on rows
				// past the loaded data, such as a footer.
				if(position>2 && position-3<knowlogeList_copy.size()){
					Intent it_know = new Intent(KnowActivity.this,DetailsActivity.class);
					Knowloge_copy.KnowlogeItemItem srcItem = knowlogeList_copy.get(position-3);
					// Copies the row field by field into the NewsEntity type and passes it under
					// the key "item". That key and type must match what DetailsActivity reads.
					NewsEntity.KnowlogeItemItem item = new NewsEntity.KnowlogeItemItem();
					item.setId(srcItem.getId());
					item.setContent(srcItem.getContent());
					item.setCreateTime(srcItem.getCreateTime());
					item.setDeleteTime(srcItem.getDeleteTime());
					item.setGroupId(srcItem.getGroupId());
					item.setPictureUrl(srcItem.getPictureUrl());
					item.setPublishedTime(srcItem.getPublishedTime());
					item.setTitle(srcItem.getTitle());
					item.setTitle2(srcItem.getTitle2());
					item.setTop(srcItem.getTop());
					item.setUpdateTime(srcItem.getUpdateTime());
					it_know.putExtra("item", item);
					startActivity(it_know);
				}else{
					return;
				}
			}
		});
		knowledge_dao = new DBKnowledgeDao(this);//数据库
		manager_dao = new DBManagerDao(this);//数据库
		//当第一次进入的时候，向数据库添加一条记录，把updatetime设置为""
		if(!build.getBooleanValue("is_first_in_create_manager_table_knowledge",true)){
		}else{
			manager_dao.insertTime_insert("activity_knowledge", "", "", "");
			build.putBooleanValue("is_first_in_create_manager_table_knowledge", false);
		}
		//第一次进入
		if(knowledge_dao.getDataByPageAndPageSize(0,6)!=null&&knowledge_dao.getDataByPageAndPageSize(0,6).size()!=0){
			// Shows the cached first page at once. When online, the network refresh below later
			// replaces it with reread database rows.
			executeDB(6, true);
			// 数据库中有数据
			if (CheckInternet.checkInternet(this)) {
				executeNET_refresh(6,true);
			}else{
				ToastUtils.showToast(KnowActivity.this, "数据库有数据，网络不通");
			}
		}else{
			// 数据库无数据
			if (CheckInternet.checkInternet(this)) {
				executeNET_refresh(6,true);
			}else{
				//网络挂了
				ToastUtils.showToast(KnowActivity.this, "数据库无数据，网络不通");
			}
		}

		// getView only runs during layout, after onCreate returns, so creating bitmapUtils here
		// still comes before its first use. RGB_565 uses 2 bytes per pixel instead of 4, large
		// images are capped at screen size, and failed loads show the default drawable.
		bitmapUtils = new BitmapUtils(this);
		BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));
		bigPicDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.knowledge_default));
		bitmapUtils.configDefaultDisplayConfig(bigPicDisplayConfig);
	}

	/**
	 * Inflates both header rows and adds them to the list. It starts the banner request only when
	 * online; offline, the banner gets no adapter here. It then wires the banner and shortcut
	 * click handlers.
	 */
	public void addBanner(){
		banner_view = (View) LayoutInflater.from(KnowActivity.this).inflate(R.layout.know_title_one, null);
		listView.addHeaderView(banner_view);

		title_two = LayoutInflater.from(KnowActivity.this).inflate(R.layout.know_title_two, null);
		listView.addHeaderView(title_two);

		pager = (BannerGalleryView) banner_view.findViewById(R.id.know_title_one_banner);

		if (CheckInternet.checkInternet(KnowActivity.this)) {
			postScroll = new httpPostScroll(KnowActivity.this, false);
			postScroll.excute();
		}

		pager.OnBannerItemClickListener(new BannerGalleryView.OnBannerItemClickListener() {

			@Override
			public void onBannerItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it_know = new Intent(KnowActivity.this,DetailsActivity.class);
				// The banner position lines up with listBanner because both were filled in the
				// same loop over the banner response.
				Knowloge_copy.KnowlogeItemItem srcItem = listBanner.get(position);
				NewsEntity.KnowlogeItemItem item = new NewsEntity.KnowlogeItemItem();
				item.setId(srcItem.getId());
				item.setContent(srcItem.getContent());
				item.setCreateTime(srcItem.getCreateTime());
				item.setDeleteTime(srcItem.getDeleteTime());
				item.setGroupId(srcItem.getGroupId());
				item.setPictureUrl(srcItem.getPictureUrl());
				item.setPublishedTime(srcItem.getPublishedTime());
				item.setTitle(srcItem.getTitle());
				item.setTitle2(srcItem.getTitle2());
				item.setTop(srcItem.getTop());
				item.setUpdateTime(srcItem.getUpdateTime());
				it_know.putExtra("item", item);
				startActivity(it_know);
			}
		});

		ll_xxyd = (LinearLayout) title_two.findViewById(R.id.ll_image1);
		ll_xxyd.setOnClickListener(click);
		ll_wdhz = (LinearLayout) title_two.findViewById(R.id.ll_image2);
		ll_wdhz.setOnClickListener(click);
		ll_blyt = (LinearLayout) title_two.findViewById(R.id.ll_image3);
		ll_blyt.setOnClickListener(click);
		ll_ewm = (LinearLayout) title_two.findViewById(R.id.ll_image4);
		ll_ewm.setOnClickListener(click);
		ll_search = (LinearLayout) title_two.findViewById(R.id.ll_three);
		ll_search.setOnClickListener(click);
		rl_more = (RelativeLayout) title_two.findViewById(R.id.rl_five);
		rl_more.setOnClickListener(click);
		ImageView eWMaBtn = (ImageView) banner_view.findViewById(R.id.erweimabtn);
		eWMaBtn.setOnClickListener(click);
	}

	/**
	 * One shared handler for all header buttons, chosen by view id. ll_image3, ll_three and
	 * erweimabtn go through chechIsAuth first.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_image1:
				Intent zthd = new Intent(KnowActivity.this,Topic_twoActivity.class);
				zthd.putExtra("title", "专题活动");
				startActivity(zthd);
				break;

			case R.id.ll_image2:
				Intent hjzx = new Intent(KnowActivity.this,MyClassActivity.class);
				Bundle bundle = new Bundle();
				// The target activity receives "hjzx" under the key "tag" through the extras
				// bundle.
				bundle.putString("tag", "hjzx");
				hjzx.putExtras(bundle);
				startActivity(hjzx);
				break;

			case R.id.ll_image3:
				if (chechIsAuth()) {
					Intent it_blyt = new Intent(KnowActivity.this,TopicActivity.class);
					startActivity(it_blyt);
				}
				break;

			case R.id.ll_image4:
				Intent it_sign = new Intent(KnowActivity.this,SignActivity.class);
				startActivity(it_sign);
				break;

			case R.id.ll_three:
				if (chechIsAuth()) {
					Intent xsjl = new Intent(KnowActivity.this,com.mimedex.yst.xsjl.HomeActivity.class);
					startActivity(xsjl);
				}
				break;

			case R.id.erweimabtn:
				if (chechIsAuth()) {
					Intent it_qrcode = new Intent(KnowActivity.this,AddPatientActivity.class);
					startActivity(it_qrcode);
				}
				break;

			case R.id.rl_five:
				Intent it_more = new Intent(KnowActivity.this,com.mimedex.yst.yjzx.HomeActivity.class);
				startActivity(it_more);
				break;

			}
		}
	};

	/**
	 * Resets the network page to 0 before sending. The completion callback rereads index and
	 * pageSize, so a later call that changes them affects how this response is handled.
	 */
	private void executeNET_refresh(int pagesize,boolean isRefreshOrLoadmore) {
		index = 0;
		pageSize = pagesize;
		isAddtoList = isRefreshOrLoadmore;
		getData_refresh = new HttpGetDataRefresh(KnowActivity.this, false);
		getData_refresh.excute();
	}

	/**
	 * 加载更多
	 */
	private void executeNET_loadMore(int pagesize,boolean isRefreshOrLoadmore) {
		// The page is incremented before the request, so its response always sees index of at
		// least 1.
		index++;
		pageSize = pagesize;
		isAddtoList = isRefreshOrLoadmore;
		getData_loadmore = new HttpGetDataLoadMore(KnowActivity.this, false);
		getData_loadmore.excute();

	}

	/**
	 * 处理刷新的接口
	 */
	class HttpGetDataRefresh  extends AbsBaseRequestData<String>{

		public HttpGetDataRefresh(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public void requestDataFromNet(Map<String, String> params, AbsUIResquestHandler<String> handler) {
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}
		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}
		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpPutDataRefreshAPI();
		}

	}

	/**
	 * 下拉刷新
	 */
	class HttpPutDataRefreshAPI implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/2/zixun/user/home.json";
		}

		@Override
		public void onRequestCompleted(String responseData) {
			// On a refresh, index is 0 and pageSize is 6, so the parser rereads database page 0
			// with 6 rows.
			parseJson_copy_refresh(responseData, index, pageSize);
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
		}

		@Override
		public Map<String, String> getPostParamMap() {
			// The refresh sends only the user token.
			HashMap<String, String> map = new HashMap<String, String>();
			String token = AppConstants.getToken(getApplicationContext());
			map.put("token",token);
			return map;
		}
	}

	/**
	 * 加载更多
	 */
	class HttpGetDataLoadMore extends AbsBaseRequestData<String>{

		public HttpGetDataLoadMore(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public void requestDataFromNet(Map<String, String> params, AbsUIResquestHandler<String> handler) {
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}
		@Override
		public String getDataFromCache() {
			return null;
		}
		@Override
		protected String getCacheFileName() {
			return null;
		}
		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpGetDataLoadMoreAPI();
		}
	}

	/**
	 * 上拉加载更多
	 */
	class HttpGetDataLoadMoreAPI implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			// Returns the load-more endpoint that this request posts to.
			return "http://info.example/pub/getMoreInfoList.json";  
		}

		@Override
		public void onRequestCompleted(String responseData) {
			parseJson_copy_loadmore(responseData, index,pageSize);
		}

		@Override
		public void onRequestFailured( String requestErrorMsg) {
			// Unlike refresh, a failed load-more shows the error text in a toast.
			ToastUtils.showToast(KnowActivity.this, requestErrorMsg);
		}

		@Override
		public Map<String, String> getPostParamMap() {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// This is the update time of the last item from the latest non-empty refresh or
			// load-more response, saved by insertTimeCacheBegin. It acts as the paging cursor.
			String updatetime_cache_begin = manager_dao.getTimeCacheBegin("activity_knowledge");
			hashMap.put("bfUpdateTime", updatetime_cache_begin);
			hashMap.put("pagesize", pageSize+"");
			hashMap.put("subject", "2");
			return hashMap;
		}
	}

	/**
	 * Reads one database page into the shared list and returns how many rows it got. A refresh
	 * clears the list and starts from page 0; a load-more appends the next page. For example, with
	 * 14 cached rows: a refresh shows 6, load-more adds 6 from page 1, and the next load-more adds
	 * 2 from page 2. Since 2 is less than 6, it disables pull-load and shows the toast. Page 0
	 * never triggers that check.
	 */
	private int executeDB(int pagesize,boolean isRefreshOrLoadmore) {
		if(isRefreshOrLoadmore){
			index_DB = 0;

			knowlogeList_copy.clear();
		}else{
			index_DB++;
		}
		dataByPageAndPageSize = knowledge_dao.getDataByPageAndPageSize(index_DB,pagesize);
		int size = dataByPageAndPageSize.size();

		knowlogeList_copy.addAll(dataByPageAndPageSize);

		// The adapter is created and bound on the first call only. Later calls just notify it of
		// the change.
		if(knowAdapter_copy==null){
			knowAdapter_copy = new KnowAdapter_copy(knowlogeList_copy, KnowActivity.this);
			listView.setAdapter(knowAdapter_copy);
		}else{
			knowAdapter_copy.notifyDataSetChanged();
		}
		//数据库中数据不够
		if(index_DB != 0){//不是第一页 
			if(dataByPageAndPageSize.size() < pageSize){
				//设置不可以上拉
				listView.setPullLoadEnable(false);
				listView.stopLoadMore();
				ToastUtils.showToast(getApplicationContext(), "没有更多数据了");
			}
		}
		return size;
	}
	/**
	 * Static, so it is shared by every instance. It is true only while an executeNET_* call is
	 * running and is reset in finally even if that call throws.
	 */
	private static boolean lock = false;
	private void initPullUpListView() {
		// 能否下拉刷新
		listView.setPullRefreshEnable(true);
		// 能否上拉加载
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Stops the refresh spinner at once, before any data arrives. It also turns
				// load-more back on if an earlier "no more data" state turned it off.
				listView.stopRefresh();
				listView.setPullLoadEnable(true);

				//先对数据库进行操作
				if(!CheckInternet.checkInternet(KnowActivity.this)){
					// 当前没有网络
					ToastUtils.showToast(KnowActivity.this, "当前没有网络");
					// Offline, a refresh only rereads database page 0.
					int netNumber = executeDB(6,true);
				}else{
					// Online, the database page is shown first. The network response then clears
					// the list and refills it from the updated database.
					int netNumber = executeDB(6,true);
					if(!lock){
						try {
							lock = true;
							executeNET_refresh(6,true);
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							lock = false;
						}
					}
				}
			}
			@Override
			public void onLoadMore() {
				listView.setPullLoadEnable(true);
				if (CheckInternet.checkInternet(KnowActivity.this)) {
					// Load-more tries the next database page first and asks the network only when
					// that page has fewer than 6 rows. For example, with 2 database rows, those 2
					// are appended and then the network items follow. executeDB has already turned
					// off pull-load and shown its toast in that case.
					int netNumber = executeDB(6,false);
					if(netNumber<6){
						if(!lock){
							try {
								lock = true;
								executeNET_loadMore(6,false);
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								lock = false;
							}
						}
					}
				} else{
					executeDB(6,false);
				}
			}
		});
	}

	/**
	 * 解析网络上拉
	 */
	public void parseJson_copy_loadmore(String responseData,int page,int pagesize){

		Gson gson = new Gson();
		Knowloge_copy fromJson = gson.fromJson(responseData, Knowloge_copy.class);
		if(fromJson.getReturnCode().equals("0")){
			if(fromJson.getReturnCode().equals("0")){
				
				Knowloge_copy.KnowlogeItem returnData = fromJson.getReturnObj();
				String updatedDate = returnData.getUpdatedDate();
				List<Knowloge_copy.KnowlogeItemItem> items = returnData.getData();
				if(items != null && items.size() >= 1){
					// The last item's update time becomes the next bfUpdateTime. If items carry
					// times t1 to t6, t6 is stored, and the next load-more sends t6.
					String updateTime = items.get(items.size()-1).getUpdateTime();
					manager_dao.insertTimeCacheBegin("activity_knowledge", updateTime);						
					List<Knowloge_copy.KnowlogeItemItem> allItems = returnData.getData();
					//然后写到数据库里面
					knowledge_dao.updateByCreateAndUpdateTime(allItems);
					knowlogeList_copy.addAll(items);
					//然后刷新
					if(knowAdapter_copy==null){
						knowAdapter_copy = new KnowAdapter_copy(knowlogeList_copy, KnowActivity.this);
						listView.setAdapter(knowAdapter_copy);
					}else{
						knowAdapter_copy.notifyDataSetChanged();
					}
				}
				// index is at least 1 here, so an empty or missing data list always ends paging
				// and shows the toast.
				if((index != 0)){//不是第一页 
			        if(items == null || items.size() == 0){
			            //设置不可以上拉
			            listView.setPullLoadEnable(false);
			            listView.stopLoadMore();
			            ToastUtils.showToast(getApplicationContext(), "没有更多数据了");
			        }
				}
			}
		}
	}
	/**
	 * 解析网络下拉
	 */	
	public void parseJson_copy_refresh(String responseData,int page,int pagesize){
		Log.d("uuu", "咨询列表"+responseData);

		Gson gson = new Gson();
		Knowloge_copy fromJson = gson.fromJson(responseData, Knowloge_copy.class);
		if(fromJson.getReturnCode().equals("0")){
			if(fromJson.getReturnCode().equals("0")){
				
				Knowloge_copy.KnowlogeItem returnData = fromJson.getReturnObj();
				
				String updatedDate = returnData.getUpdatedDate();
				List<Knowloge_copy.KnowlogeItemItem> items = returnData.getData();
				// The cursor moves only when items came back, but the response's updatedDate is
				// stored every time.
				if(items != null && items.size() >= 1){
					String updateTime = items.get(items.size()-1).getUpdateTime();//当前返回的数据中，最后一条数据的更新时间
					manager_dao.insertTimeCacheBegin("activity_knowledge", updateTime);						
				}
				manager_dao.insertTimeCache("activity_knowledge", updatedDate);
				List<Knowloge_copy.KnowlogeItemItem> allItems = returnData.getData();
				//然后写到数据库里面
				knowledge_dao.updateByCreateAndUpdateTime(allItems);
				//然后请求数据库
				dataByPageAndPageSize = knowledge_dao.getDataByPageAndPageSize(page,pagesize);	    		
				knowlogeList_copy.clear();
				knowlogeList_copy.addAll(dataByPageAndPageSize);
			}
			if(knowAdapter_copy==null){
				knowAdapter_copy = new KnowAdapter_copy(knowlogeList_copy, KnowActivity.this);
				listView.setAdapter(knowAdapter_copy);
			}else{
				knowAdapter_copy.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Binds one article row, which shows the picture, title, subtitle and publish date.
	 */
	public class KnowAdapter_copy extends MyBaseAdapter<Knowloge_copy.KnowlogeItemItem>{

		public KnowAdapter_copy(List<Knowloge_copy.KnowlogeItemItem> list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			KnowlogeHolder holder;
			// Inflates the row once and keeps its child views in a holder tag, so recycled rows
			// skip findViewById.
			if(convertView==null){
				convertView = View.inflate(getApplicationContext(), R.layout.knowloge_item,null);
				holder = new KnowlogeHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.knowloge_item_image);
				holder.text_name = (TextView) convertView.findViewById(R.id.knowloge_item_name);
				holder.text_writer = (TextView) convertView.findViewById(R.id.knowloge_item_doctor);
				holder.text_time = (TextView) convertView.findViewById(R.id.knowloge_item_time);
				convertView.setTag(holder);	
			}else{
				holder = (KnowlogeHolder) convertView.getTag();
			}

			holder.text_time.setText(list.get(position).getPublishedTime());
			holder.text_name.setText(list.get(position).getTitle());

			String pictureUrl = list.get(position).getPictureUrl();

			// An empty URL shows the default drawable directly. Otherwise bitmapUtils loads the
			// image, and a failed load falls back to the same drawable through the display config.
			if(TextUtils.isEmpty(pictureUrl)){
				holder.imageView.setImageResource(R.drawable.knowledge_default);
			}else{
				bitmapUtils.display(holder.imageView, pictureUrl);
			}
			// Shows only the text before the first space, so "A B" becomes "A". A value with no
			// space is shown whole. This overwrites the time set above.
			holder.text_time.setText(list.get(position).getPublishedTime().split(" ")[0]);
			if (TextUtils.isEmpty(list.get(position).getTitle())) {
				holder.text_name.setText("");
			} else {
				holder.text_name.setText(list.get(position).getTitle());
			}

			if (TextUtils.isEmpty(list.get(position).getTitle2())) {
				holder.text_writer.setText("");
			} else {
				String zsTitle2 = list.get(position).getTitle2();
				//做下限制
				if (zsTitle2.length() > 24) {
					String sub_zsTitle2 = zsTitle2.substring(0,24);
					holder.text_writer.setText(sub_zsTitle2+"...");
				} else {
					holder.text_writer.setText(zsTitle2);
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches the four child views of a row layout for reuse in getView.
	 */
	static class KnowlogeHolder{
		ImageView imageView;
		TextView text_name;
		TextView text_writer;
		TextView text_time;
	}

	/**
	 * 轮播banner
	 */
	class httpPostScroll extends AbsBaseRequestData<String>{

		public httpPostScroll(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public void requestDataFromNet(Map<String, String> params, AbsUIResquestHandler<String> handler) {
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		public String getDataFromCache() {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new httpPostScrollApi();
		}
	}

	/**
	 * 轮播banner
	 */
	class httpPostScrollApi implements HttpPostRequestInterface{

		@Override
		public String bulidUrl() {
			return "http://news.example/message_web/2/zixun/top.json";
		}

		/**
		 * Builds the banner from the JSON array. The three arrays feed GalleryAdapter, and
		 * listBanner feeds clicks and the scroll table. A missing key throws JSONException, which
		 * ends the loop and skips the database and adapter steps; the exception is only logged.
		 */
		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject jsonObject = new JSONObject(responseData);
				String returnCode = jsonObject.getString("returnCode");
				if(returnCode.equals("0")){
					JSONArray returnObject = jsonObject.getJSONArray("returnObj");
					imageUrl = new String[returnObject.length()];
					titles = new String[returnObject.length()];
					imageUrlId = new String[returnObject.length()];
					for(int i=0;i<returnObject.length();i++){
						imageUrl[i] = returnObject.getJSONObject(i).getString("imageUrl");
						imageUrlId[i] = returnObject.getJSONObject(i).getString("id");
						titles[i] = returnObject.getJSONObject(i).getString("title");							
						Knowloge_copy knowloge_copy = new Knowloge_copy();
						// KnowlogeItemItem is an inner class, so each item is created through a
						// fresh outer Knowloge_copy instance.
						Knowloge_copy.KnowlogeItemItem item = knowloge_copy.new KnowlogeItemItem();
						item.setId(imageUrlId[i]);
						item.setTitle(titles[i]);
						item.setPictureUrl(imageUrl[i]);
						listBanner.add(item);
					}
					//添加到数据库或者对数据库进行操作，先把数据库删除，再添加数据
					scrollDao.deleteAll();
					scrollDao.insertAll(listBanner);
					//开始赋值
					GalleryAdapter bannerAdapter = new GalleryAdapter(KnowActivity.this,imageUrl,titles);
					pager.setAdapter(bannerAdapter);
					// Scrolling starts only after the adapter is set, so it always has pages to
					// show.
					pager.startAutoScroll();
				}
			} catch (JSONException e) {
				LogUtil.e(KnowActivity.this,e.getMessage());
			}

		}

		@Override
		public void onRequestFailured( String requestErrorMsg) {
			// On failure, the banner shows a toast and keeps no adapter.
			ToastUtils.showToast(KnowActivity.this, "网络不给力!");
		}

		@Override
		public Map<String, String> getPostParamMap() {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("token",AppConstants.getToken(KnowActivity.this));
			return hashMap;
		}
	}

	/**
	 * Closes the dialog of each request object that was created. Requests that never ran stay null
	 * and are skipped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭所有请求
		if(getData_refresh !=null){
			getData_refresh.dissMissDialog();
		}
		if(getData_loadmore !=null){
			getData_loadmore.dissMissDialog();
		}
		if(postScroll !=null){
			postScroll.dissMissDialog();
		}
	}

	/**
	 * Always returns true, so every button in the click handler that checks it always opens its
	 * screen.
	 */
	public boolean chechIsAuth() {
		return true;
	}

	/**
	 * Treats the stored value "1" as authorized. Any other value, including null, shows the dialog
	 * and returns false.
	 */
	public boolean chechIsAuth_ing() {
		boolean isAuth = false;
		String isAuthStr = AppConstants.getIsAuth(this);
		Log.d("uuu", "isAuthStr="+isAuthStr);
		if ("1".equals(isAuthStr)) {
			isAuth = true;
		} else {
			DialgShow.showDialg(this);
		}
		return isAuth;
	}
	/**
	 * Starts at 0, so the first back press always falls into the toast branch.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For example, a press at time T shows the toast and stores T. A second press at T+1500
		// finishes and exits the process, while one at T+2500 shows the toast again. Back is
		// always consumed here, and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
				ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
