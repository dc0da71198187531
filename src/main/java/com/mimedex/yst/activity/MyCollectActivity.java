/*
 * Lists articles saved locally as favourites. They are read from an SQLite table through
 * DBKnowledgeDao and shown with thumbnails loaded by xUtils BitmapUtils. onCreate sets up the DAO
 * and a shared image display config, and InItObj routes item clicks to DetailsActivity. Every
 * onResume makes sure table_collect exists and then calls executeDB, which replaces the list and
 * the adapter with a new query, so changes show when the user returns from a detail screen.
 * KnowAdapter_copy reuses KnowActivity.KnowlogeHolder to bind each row.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.adapter.MyBaseAdapter;
import com.mimedex.yst.db.dao.DBKnowledgeDao;
import com.mimedex.yst.yjzx.DetailsActivity;
import com.mimedex.yst.yjzx.NewsEntity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 *
 */
public class MyCollectActivity extends AbsBaseActivity {
	
	/**
	 * Configured once in onCreate and used by every row of KnowAdapter_copy to load pictures.
	 */
	private BitmapUtils bitmapUtils;
	ListView collectLv;
	private DBKnowledgeDao knowledge_dao;
	/**
	 * executeDB replaces this list rather than refilling it, so each new adapter receives
	 * whichever list is current at that moment.
	 */
	private List<NewsEntity.KnowlogeItemItem> collectList = new ArrayList<NewsEntity.KnowlogeItemItem>();
	KnowAdapter_copy knowAdapter_copy;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.mycollect);
		setNavigationBarTitleText("我的收藏");
		knowledge_dao = new DBKnowledgeDao(MyCollectActivity.this);
		
		setNavigationBarBackText("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		bitmapUtils = new BitmapUtils(this);
		// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888 and drops alpha. The
		// max size limits decoding to the screen size, and failed loads show knowledge_default.
		BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();  
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));  
		bigPicDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.knowledge_default));
		bitmapUtils.configDefaultDisplayConfig(bigPicDisplayConfig);
		
		InItObj();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Creates table_collect in yst.db when tabIsExist reports it missing, so the query in
		// executeDB has a table to read.
		if(!knowledge_dao.tabIsExist("table_collect") ){
			SQLiteDatabase db = this.openOrCreateDatabase("yst.db", MODE_PRIVATE, null);
			 db.execSQL("create table if not exists table_collect(" +
			        "_id Integer primary key autoincrement," +
			        "id varchar(15)," +
			        "publishedTime varchar(20)," +
			        "zstitle varchar(30)," +
			        "zstitle2 varchar(100)," +
			        "pictureUrl varchar(200)," +
			        "createTime varchar(20)," +
			        "updateTime varchar(20)," +
			        "contentfile varchar(200)," +
			        "content_details text" +
			        ")");
		}
		// Asks for page 1 with a page size of 2000, which loads the collection as one large page
		// instead of loading it in steps.
		executeDB(2000,true);
	}
	
	public void InItObj() {
		collectLv = (ListView) findViewById(R.id.collect_lv);
		collectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header view is added to this ListView, so position maps straight to the
				// adapter item.
				NewsEntity.KnowlogeItemItem item = (NewsEntity.KnowlogeItemItem) parent.getItemAtPosition(position);
				Intent it_know = new Intent(MyCollectActivity.this, DetailsActivity.class);
				it_know.putExtra("item", item);
				startActivity(it_know);
			}
		});
	}
	
	private void executeDB(int pagesize, boolean isRefreshOrLoadmore){
		// The previous list is emptied before its reference is replaced by the DAO result, and a
		// new adapter is set each time.
		collectList.clear();
		collectList = knowledge_dao.getDataCollect(1, pagesize);
		knowAdapter_copy = new KnowAdapter_copy(collectList, this);
		collectLv.setAdapter(knowAdapter_copy);
	}
	
	public class KnowAdapter_copy extends
			MyBaseAdapter<NewsEntity.KnowlogeItemItem> {

		public KnowAdapter_copy(List<NewsEntity.KnowlogeItemItem> list,
				Context context) {
			super(list, context);
		}

		/**
		 * View-holder pattern: a row is inflated and its four views are cached in the tag only
		 * when convertView is null; otherwise the cached holder is reused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KnowActivity.KnowlogeHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.knowloge_item, null);
				holder = new KnowActivity.KnowlogeHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.knowloge_item_image);
				holder.text_name = (TextView) convertView
						.findViewById(R.id.knowloge_item_name);
				holder.text_writer = (TextView) convertView
						.findViewById(R.id.knowloge_item_doctor);
				holder.text_time = (TextView) convertView
						.findViewById(R.id.knowloge_item_time);
				convertView.setTag(holder);
			} else {
				holder = (KnowActivity.KnowlogeHolder) convertView.getTag();
			}

			holder.text_time.setText(list.get(position).getPublishedTime());
			holder.text_name.setText(list.get(position).getTitle());
			String pictureUrl = list.get(position).getPictureUrl();
			// A null or empty URL shows the default drawable without calling BitmapUtils, so a
			// recycled row does not keep the previous row's picture.
			if(TextUtils.isEmpty(pictureUrl))
				holder.imageView.setImageResource(R.drawable.knowledge_default);
			else
				bitmapUtils.display(holder.imageView, pictureUrl);
			
			// show the date part only
			holder.text_time.setText(list.get(position).getPublishedTime().split(" ")[0]);
			// Null or empty titles are set to "" explicitly so that recycled rows drop the text of
			// the row they last showed.
			if(TextUtils.isEmpty(list.get(position).getTitle())){
				holder.text_name.setText("");
			}else{
				holder.text_name.setText(list.get(position).getTitle());
			}
			// A title2 longer than 24 characters is cut to its first 24 plus "...": a 30-character
			// subtitle shows characters 0–23 followed by the ellipsis, and one of exactly 24
			// characters is shown whole.
			if(TextUtils.isEmpty(list.get(position).getTitle2())){
				holder.text_writer.setText("");
			}else{
				String zsTitle2 = list.get(position).getTitle2();
				if(zsTitle2.length() > 24){
					String sub_zsTitle2 = zsTitle2.substring(0, 24);
					holder.text_writer.setText(sub_zsTitle2 + "...");
				}else{
					holder.text_writer.setText(zsTitle2);
				}
			}
			return convertView;
		}
	}
}
