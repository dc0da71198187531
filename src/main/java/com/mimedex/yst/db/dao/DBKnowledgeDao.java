/*
 * Keeps knowledge articles in knowledge_activity and a favourites list in table_collect, both in
 * local SQLite. Server item lists go into updateByCreateAndUpdateTime, which deletes items
 * carrying a delete time and upserts the rest by id. getDataByPageAndPageSize reads them back in
 * pages, and the article HTML is stored and read per id. Favourites are upserted, listed, checked
 * and deleted by id, and collectDbTable creates their table. Most methods reopen the writable
 * database into the shared db field, but deleteCollect, collectDbTable and close use the field as
 * last set, so another method must run before them.
 */
package com.mimedex.yst.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mimedex.yst.bean.Knowloge_copy;
import com.mimedex.yst.db.DBHelper;
import com.mimedex.yst.yjzx.NewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 *知识信息操作Dao
 */
public class DBKnowledgeDao {	
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public DBKnowledgeDao() {}

	public DBKnowledgeDao(Context context) {
		dbHelper = new DBHelper(context);
	}
	/**
	 * 按分页查询数据，按更新时间倒序
	 * @param page
	 * @param pagesize
	 */
	@SuppressWarnings("unused")
	public List<Knowloge_copy.KnowlogeItemItem> getDataByPageAndPageSize(int page, int pagesize) {
		// The offset is page*pagesize, so pages count from zero: page 2 with pagesize 10 gives
		// "limit 20,10", which is rows 21 to 30.
		db = dbHelper.getWritableDatabase();
		String sql="select id,publishedTime,zstitle,zstitle2,pictureUrl,createTime,updateTime from knowledge_activity order by updateTime desc "
				+ "limit "+page*pagesize+","+pagesize;
		Cursor cursor = null;
		List<Knowloge_copy.KnowlogeItemItem> list = new ArrayList<Knowloge_copy.KnowlogeItemItem>();
		// Any exception ends the loop and returns the rows already read, so a failed query shows
		// up as a short or empty page.
		try {
			cursor = db.rawQuery(sql, null);
			Knowloge_copy knowloge=null;
			Knowloge_copy.KnowlogeItemItem knowlogeItem=null;
			while (cursor.moveToNext()) {
				knowloge=new Knowloge_copy();
				// KnowlogeItemItem is an inner class of Knowloge_copy, so each row creates an
				// enclosing instance first.
				knowlogeItem=knowloge.new KnowlogeItemItem();
				// Indexes follow the select list; column zstitle maps to title and zstitle2 maps
				// to title2.
				knowlogeItem.setId(cursor.getString(0));
				knowlogeItem.setPublishedTime(cursor.getString(1));
				knowlogeItem.setTitle(cursor.getString(2));
				knowlogeItem.setTitle2(cursor.getString(3));
				knowlogeItem.setPictureUrl(cursor.getString(4));
				knowlogeItem.setCreateTime(cursor.getString(5));
				knowlogeItem.setUpdateTime(cursor.getString(6));
				list.add(knowlogeItem);
			}
		}  catch (Exception e) {
			// 查询失败时返回已读取的数据
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}


	/**
	 * 查询我的收藏数据
	 * @param page
	 * @param pagesize
	 */
	public List<NewsEntity.KnowlogeItemItem> getDataCollect(int page,int pagesize) {
		db = dbHelper.getWritableDatabase();
		// There is no limit clause, so every favourite is returned, newest updateTime first.
		String sql="select id,publishedTime,zstitle,zstitle2,pictureUrl,createTime,updateTime from table_collect order by updateTime desc";
		Cursor cursor = null;
		List<NewsEntity.KnowlogeItemItem> list = new ArrayList<NewsEntity.KnowlogeItemItem>();
		try {
			cursor = db.rawQuery(sql, null);
			NewsEntity.KnowlogeItemItem knowlogeItem=null;
			while (cursor.moveToNext()) {
				// This NewsEntity item type is built without an enclosing instance, unlike the
				// Knowloge_copy item above.
				knowlogeItem=new NewsEntity.KnowlogeItemItem();
				knowlogeItem.setId(cursor.getString(0));
				knowlogeItem.setPublishedTime(cursor.getString(1));
				knowlogeItem.setTitle(cursor.getString(2));
				knowlogeItem.setTitle2(cursor.getString(3));
				knowlogeItem.setPictureUrl(cursor.getString(4));
				knowlogeItem.setCreateTime(cursor.getString(5));
				knowlogeItem.setUpdateTime(cursor.getString(6));
				list.add(knowlogeItem);
			}
		} catch (Exception e) {
			// 查询失败时返回已读取的数据
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 更新知识表
	 * @param returnObj
	 */
	public void updateByCreateAndUpdateTime(List<Knowloge_copy.KnowlogeItemItem> returnObj) {
		db = dbHelper.getWritableDatabase();
		for (int i = 0; i < returnObj.size(); i++) {
			
			String delete=returnObj.get(i).getDeleteTime();
			String id=returnObj.get(i).getId();
			// TextUtils.isEmpty treats null and "" alike, so an item is removed only when its
			// delete time is non-empty; deleting an id that is not stored changes nothing.
			if (!TextUtils.isEmpty(delete)) {
				db.delete("knowledge_activity", "id=?", new String[] { id });
			}else
			{
				String publishedTime=returnObj.get(i).getPublishedTime();
				String zstitle=returnObj.get(i).getTitle();
				String zstitle2=returnObj.get(i).getTitle2();
				String pictureUrl=returnObj.get(i).getPictureUrl();
				String updateTime=returnObj.get(i).getUpdateTime();
				String createTime=returnObj.get(i).getCreateTime();
				ContentValues values=new ContentValues();
				values.put("id", id);
				values.put("publishedTime", publishedTime);
				values.put("zstitle", zstitle);
				values.put("zstitle2", zstitle2);
				values.put("pictureUrl", pictureUrl);
				values.put("createTime", createTime);
				values.put("updateTime", updateTime);
				// Every upsert resets content_details to an empty string, so a refreshed article
				// loses its cached page until insert_content_details stores it again.
				values.put("content_details", "");
				// The value stays at -1 when the lookup finds no row, which leads to the insert
				// branch; when the id is stored more than once, only the first _id returned is
				// updated.
				int _id=-1;
				Cursor query = db.query("knowledge_activity", new String[] { "_id" }, "id=?", new String[] { id }, null, null, null);
				if(query.moveToNext()){
					_id=query.getInt(0);
				}
				// The lookup cursor is closed before the write.
				query.close();
				if(_id >= 0){
					db.update("knowledge_activity", values, "_id=?", new String[] { String.valueOf(_id) });
				}else{
					db.insert("knowledge_activity", null, values);
				}
			}
			
		}
	
		
	}
	
	
	/**向collect table中插入数据
	 * @param knowlogeItem
	 */
	public void insertCollectDateIn(NewsEntity.KnowlogeItemItem knowlogeItem) {
		db = dbHelper.getWritableDatabase();
		knowlogeItem.getDeleteTime();
		String id=knowlogeItem.getId();
			String publishedTime=knowlogeItem.getPublishedTime();
			String zstitle=knowlogeItem.getTitle();
			String zstitle2=knowlogeItem.getTitle2();
			String pictureUrl=knowlogeItem.getPictureUrl();
			String updateTime=knowlogeItem.getUpdateTime();
			String createTime=knowlogeItem.getCreateTime();
			ContentValues values=new ContentValues();
			values.put("id", id);
			values.put("publishedTime", publishedTime);
			values.put("zstitle", zstitle);
			values.put("zstitle2", zstitle2);
			values.put("pictureUrl", pictureUrl);
			values.put("createTime", createTime);
			values.put("updateTime", updateTime);
			values.put("content_details", "");
			// Upserts the favourite in the same way: it looks up the _id by id, updates when
			// found, and inserts otherwise.
			int _id=-1;
			Cursor query = db.query("table_collect", new String[] { "_id" }, "id=?", new String[] { id }, null, null, null);
			if(query.moveToNext()){
				_id=query.getInt(0);
			}
			if(_id >= 0){
				db.update("table_collect", values, "_id=?", new String[] { String.valueOf(_id) });
			}else{
				db.insert("table_collect", null, values);
			}
	}
	/**向collect table中插入数据
	 * @param knowlogeItem
	 */
	public void insertCollectDateIn(com.mimedex.yst.xsjl.NewsEntity.KnowlogeItemItem knowlogeItem) {
		db = dbHelper.getWritableDatabase();
		knowlogeItem.getDeleteTime();
		String id=knowlogeItem.getId();
		String publishedTime=knowlogeItem.getPublishedTime();
		String zstitle=knowlogeItem.getTitle();
		String zstitle2=knowlogeItem.getTitle2();
		String pictureUrl=knowlogeItem.getPictureUrl();
		String updateTime=knowlogeItem.getUpdateTime();
		String createTime=knowlogeItem.getCreateTime();
		ContentValues values=new ContentValues();
		values.put("id", id);
		values.put("publishedTime", publishedTime);
		values.put("zstitle", zstitle);
		values.put("zstitle2", zstitle2);
		values.put("pictureUrl", pictureUrl);
		values.put("createTime", createTime);
		values.put("updateTime", updateTime);
		values.put("content_details", "");
		int _id=-1;
		Cursor query = db.query("table_collect", new String[] { "_id" }, "id=?", new String[] { id }, null, null, null);
		if(query.moveToNext()){
			_id=query.getInt(0);
		}
		if(_id >= 0){
			db.update("table_collect", values, "_id=?", new String[] { String.valueOf(_id) });
		}else{
			db.insert("table_collect", null, values);
		}
	}

	/**
	 * 向knowledge_activity数据库中存入h5页面内容
	 * @param content_details
	 * @param id
	 */
	public void insert_content_details(String content_details,String id) {
		// Changes only content_details, on every row with this id; when no row has the id, nothing
		// is written.
		db = dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("content_details", content_details);
		db.update("knowledge_activity", values, "id=?", new String[] { id });
	}

	/**
	 * 从knowledge_activity数据库中查询h5页面内容
	 */
	public String get_content_details(String id) {
		// Returns null when no row has this id, and returns "" for an article whose cache was
		// reset by the upsert and not filled again.
		db = dbHelper.getWritableDatabase();
		String sql="select content_details from knowledge_activity where id=?";
		Cursor query = db.rawQuery(sql,new String[] { String.valueOf(id) });
		String content_details=null;
		if(query.moveToNext())
		{
			content_details=query.getString(0);
		}
		return content_details;
	}

	/**
	 * 删除收藏中 的 数据
	 * @param id
	 */
	public void deleteCollect(String id) {
		// Removes every favourite row with this id, since table_collect does not require id to be
		// unique.
		String sql="delete from table_collect where id=?";
		db.execSQL(sql, new Object[] { String.valueOf(id) });
	}

	/**
	 * 搜索是否已收藏了此文章
	 * @param id
	 * 
	 */
	public boolean SearchIsCollect(String id) {
		// Returns true when at least one favourite row has this id; the -1 left after an empty
		// lookup gives false.
		db = dbHelper.getWritableDatabase();
		int _id=-1;
		Cursor query = db.query("table_collect", new String[] { "_id" }, "id=?", new String[] { id }, null, null, null);
		if(query.moveToNext()){
			_id=query.getInt(0);
		}
		boolean IsExist=false;
		if (_id >=0) {
			IsExist=true;
		}
		return IsExist;
	}

	/**
	 * 判断数据库表是否存在
	 * @param tabName
	 */
	public boolean tabIsExist(String tabName){  
		// A null name returns false without touching the database. The name is trimmed before
		// matching sqlite_master, so " table_collect " matches. Any exception also gives false.
		boolean result = false;  
		if(tabName == null){  
			return false;  
		}  
		try {  
			SQLiteDatabase db =dbHelper.getReadableDatabase();  
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?" ;  
			Cursor cursor = db.rawQuery(sql, new String[] { tabName.trim() });  
			if (cursor.moveToNext())  
			{  

				int count = cursor.getInt(0);  
				if(count>0){  
					result = true;  
				}  

			}  

		} catch (Exception e) {  
			// 查询失败时视为表不存在
		}  
		return result;  
	}

	/**
	 * 创建table_collect表
	 */
	public void collectDbTable() {
		// "if not exists" makes this a no-op once the table exists. The _id autoincrement key is
		// what the upserts update by, and because id has no unique constraint, the insert methods
		// look up an existing row first.
		db.execSQL("create table if not exists table_collect(_id Integer primary key autoincrement,id varchar(15),publishedTime varchar(20),zstitle varchar(30),"
				+ "zstitle2 varchar(100),pictureUrl varchar(200),createTime varchar(20),updateTime varchar(20),contentfile varchar(200),content_details text)");
		
	}


	/**
	 * Closes the connection held in db, so a method that sets the field must have run first.
	 */
	public void close() {
		db.close();
	}

}
