/*
 * Caches the scrolling banner entries for each group in table yjsy_knowledge_Scroll. insertAll
 * adds rows without checking for existing ones, so inserting the same data twice stores each entry
 * twice unless deleteAll runs in between. deleteAll also resets the table's autoincrement counter.
 * getData lists a group's entries and getItem fetches one by group and id; both map the same four
 * columns.
 */
package com.mimedex.yst.yjzx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBKnowledgeScrollDao {
	
	
	private SQLiteDatabase  db;	
	private SQLHelper  dbHelper;
	
	

	public DBKnowledgeScrollDao(){}	
	
	public DBKnowledgeScrollDao(Context context){
		dbHelper = new SQLHelper(context);
	}
	
	
	
	/**
	 * 获取所有数据
	 * @return
	 */
	public List<NewsScrollBean.ScrollData> getData(String groupId){
		db = dbHelper.getWritableDatabase();
		String sql = null;
		List<NewsScrollBean.ScrollData> tmlist = new ArrayList<NewsScrollBean.ScrollData>();
		// There is no order by clause, so rows come back in SQLite's scan order; showOrder is only
		// copied into each entry.
		sql = "select  id,title,picUrl,showOrder from yjsy_knowledge_Scroll "+"where groupid=? ";

		Cursor cur = null;
		try {
			cur = db.rawQuery(sql, new String[]{groupId});
			while(cur.moveToNext()) {
				NewsScrollBean.ScrollData tm = new NewsScrollBean.ScrollData();
				tm.setId(cur.getString(0));
				tm.setTitle(cur.getString(1));
				tm.setImageUrl(cur.getString(2));
				tm.setOrder(cur.getInt(3));
				
				tmlist.add(tm);
			}
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return tmlist;
		
	}
		
	/**
	 * 刪除所有数据
	 */
	public void deleteAll(){
		String tabelName="yjsy_knowledge_Scroll";
		Cursor cur = null;
		try {
			// Relies on db having been set by an earlier opening call on this instance. The delete
			// and the sequence reset share one try, so a failure in either is caught and dropped.
			db.delete(tabelName, null, null);
			revertSeq();
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
	
	/**
	 * 获取一条数据
	 * @param groupId
	 * @param id
	 * @return
	 */
	public NewsScrollBean.ScrollData getItem(String groupId,String id){
		String sql = null;
		NewsScrollBean.ScrollData tm = null;
		sql = "select  id,title,picUrl,showOrder from yjsy_knowledge_Scroll "+"where groupid=? "
		+"and id=? ";

		Cursor cur = null;
		try {
			// Uses the db field without opening it, so an opening call such as getData or insert
			// must come first.
			cur = db.rawQuery(sql, new String[]{groupId, id});
			if(cur.moveToNext()) {
				tm = new NewsScrollBean.ScrollData();
				tm.setId(cur.getString(0));
				tm.setTitle(cur.getString(1));
				tm.setImageUrl(cur.getString(2));
				tm.setOrder(cur.getInt(3));
				
				
			}
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		return tm;
		
	}
	
	
	public void insertAll(List<NewsScrollBean.ScrollData> itemeList){
		
		NewsScrollBean.ScrollData item;
		for (int i = 0; i < itemeList.size(); i++) {
			item = itemeList.get(i);
			insert(item);
		}
	}

	
	/**
	 * 添加一个条目
	 * @param item
	 */
	public void insert(NewsScrollBean.ScrollData item){
		
		db = dbHelper.getWritableDatabase();
		
		String id = item.getId();
		String title = item.getTitle();
		String pictureUrl = item.getImageUrl();		
		String groupId = item.getGroupId();	
		int showOrder = item.getOrder();

		String tableName = "yjsy_knowledge_Scroll";
	
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("title", title);
		cv.put("picUrl", pictureUrl);
		cv.put("groupid", groupId);
		cv.put("showOrder", showOrder);
		// Plain insert with no duplicate check, unlike the collect table's insert.
		db.insert(tableName, null, cv);		
		
	}
	 
	 public void close(){
		 db.close();
	 }
	 
	 /**
		 * db自增长索引復zero
		 */
		private void revertSeq(){
			// Setting seq to 0 in sqlite_sequence makes the next autoincrement key for this table
			// start again at 1.
			String sql="update sqlite_sequence set seq=0 where name='yjsy_knowledge_Scroll'";
			SQLiteDatabase db=dbHelper.getWritableDatabase();
			db.execSQL(sql);
		}

	
}
