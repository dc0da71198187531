/*
 * Caches carousel entries (id, title, picture URL) in the SQLite table knowledge_Scroll. Callers
 * clear it with deleteAll and refill it with insertAll, which calls insert once per item. getData
 * reads every row back.
 */
package com.mimedex.yst.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimedex.yst.bean.Knowloge_copy;
import com.mimedex.yst.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *轮播图信息操作Dao
 */
public class DBKnowledgeScrollDao {
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public DBKnowledgeScrollDao() {}

	public DBKnowledgeScrollDao(Context context) {
		dbHelper = new DBHelper(context);
	}

	public List<Knowloge_copy.KnowlogeItemItem> getData() {
         
		db = dbHelper.getWritableDatabase();
		List<Knowloge_copy.KnowlogeItemItem> list = new ArrayList<Knowloge_copy.KnowlogeItemItem>();
		Cursor cursor = null;
		
		try {
			// There is no ORDER BY, so rows come back in SQLite's scan order; on failure, the rows
			// already read are returned.
			cursor = db.rawQuery("select id,title,picUrl from knowledge_Scroll  ", null);
			Knowloge_copy.KnowlogeItemItem knowlogeItem = null;
			while(cursor.moveToNext()){
				// Each row creates an enclosing Knowloge_copy, because KnowlogeItemItem is its
				// inner class.
				knowlogeItem = new Knowloge_copy().new KnowlogeItemItem();
				knowlogeItem.setId(cursor.getString(0));
				knowlogeItem.setTitle(cursor.getString(1));
				knowlogeItem.setPictureUrl(cursor.getString(2));
				list.add(knowlogeItem);
			}
		} catch (Exception e) {
			// 查询失败时返回已读取的数据
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return list;
	}
	
	
	/**
	 * A failed delete is caught and the method returns normally, so callers cannot tell whether
	 * old entries remain.
	 */
	public void deleteAll() {
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("delete from knowledge_Scroll  ");
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	public void insertAll(List<Knowloge_copy.KnowlogeItemItem> list) {
		// Writes one insert per item with no transaction; an empty list writes nothing.
		for (int i = 0; i < list.size(); i++) {
			Knowloge_copy.KnowlogeItemItem knowlogeItem = list.get(i);
			insert(knowlogeItem);
		}
		
	}
	/**
	 * A plain insert with no lookup, so an id inserted twice becomes two rows.
	 */
	public void insert(Knowloge_copy.KnowlogeItemItem knowlogeItem) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", knowlogeItem.getId());
		values.put("title", knowlogeItem.getTitle());
		values.put("picUrl", knowlogeItem.getPictureUrl());
		db.insert("knowledge_Scroll", null, values);
	}

	/**
	 * Closes the connection held in db, so a method that sets the field must have run first.
	 */
	public void close() {
		db.close();
	}

}
