/*
 * Keeps sync timestamps per table name in table_manage, where each row holds updatetime_cache,
 * updatetime_cache_begin and updatetime_cache_local, and can clear huanjiao_activity.
 * insertTime_insert creates a row, while the insertTimeCache, insertTimeCacheBegin,
 * insertTimeCacheLocal and updateTime_update methods only update one. Those update methods
 * therefore store nothing until the row exists. The getters return "" when no row matches.
 */
package com.mimedex.yst.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mimedex.yst.db.DBHelper;

/**
 * 数据库通用管理Dao
 * 
 */
public class DBManagerDao {
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	Context context;

	public DBManagerDao() {}

	public DBManagerDao(Context context) {
		this.context = context;
		dbHelper = new DBHelper(context);
	}

	/**
	 * 删除huanjiao_activity表的 所有数据
	 */
	public int deleteAllDatasByTablename() {
		db = dbHelper.getWritableDatabase();
		// Passing a null where clause deletes every row, and the return value is the number of
		// rows removed.
		return db.delete("huanjiao_activity", null, null);
	}
	/**
	 * 更新时间相关数据
	 * @param table_name_row
	 * @param time
	 */
	public void insertTimeCache(String table_name_row, String time) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("table_name", table_name_row);
		values.put("updatetime_cache", time);
		// This is an update only: when no row has this table_name, it returns 0 and the time is
		// not stored.
		db.update("table_manage", values, "table_name=?", new String[] { table_name_row });
	}
	
	
	/**
	 * 插入时间相关数据
	 * @param table_name_row
	 * @param time1
	 * @param time2
	 * @param time3
	 */
	public void insertTime_insert(String table_name_row, String time1,String time2,String time3) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("table_name", table_name_row);
		values.put("updatetime_cache", time1);
		values.put("updatetime_cache_begin", time2);
		values.put("updatetime_cache_local", time3);
		// A plain insert with no existence check, so calling it twice for one name gives two rows,
		// and the getters read whichever row their query returns first.
		db.insert("table_manage", null, values);
	}
	/**
	 * 更新时间相关数据
	 * @param table_name_row
	 * @param time
	 */
	public void insertTimeCacheBegin(String table_name_row, String time) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("updatetime_cache_begin", time);
		values.put("table_name", table_name_row);
		db.update("table_manage", values, "table_name=?", new String[] { table_name_row });
	}

	/**更新数据
	 * @param table_name_row
	 * @param time1
	 * @param time2
	 * @param time3
	 */
	public void updateTime_update(String table_name_row, String time1,String time2,String time3) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("table_name", table_name_row);
		values.put("updatetime_cache", time1);
		values.put("updatetime_cache_begin", time2);
		values.put("updatetime_cache_local", time3);
		
		// Replaces all three time columns of the matching row in one update.
		db.update("table_manage", values, "table_name=?", new String[] { table_name_row });
	}
	public void insertTimeCacheLocal(String table_name_row, String time) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("updatetime_cache_local", time);
		values.put("table_name", table_name_row);
		db.update("table_manage", values, "table_name=?", new String[] { table_name_row });
	}
    public String getTimeCache(String table_name_row)
    {
    	db = dbHelper.getWritableDatabase();
    	// The "" default is kept when no row matches; a stored NULL comes back as null from
    	// getString.
    	String timeCaches="";
    	Cursor query = db.query("table_manage", new String[] { "updatetime_cache" },"table_name=?", new String[] { table_name_row }, null, null, null);
    	if(query.moveToNext()){
    		timeCaches=query.getString(0);
    	}
    	query.close();
    	return timeCaches;
    }
    
    public String getTimeCacheBegin(String table_name_row)
    {
    	db = dbHelper.getWritableDatabase();
    	String timeCacheBegins="";
    	Cursor query = db.query("table_manage", new String[] { "updatetime_cache_begin" },"table_name=?", new String[] { table_name_row }, null, null, null);
    	
    	if(query.moveToNext()){
    		timeCacheBegins=query.getString(0);
    	}
    	query.close();
    	return timeCacheBegins;
    }
    
    public String getTimeCacheLocal(String table_name_row)
    {
    	// The fallback applies only when a table_manage row exists. When its local time is null or
    	// "", the earliest updateTime in huanjiao_activity is used. When that table is also empty,
    	// the stored null or "" is returned.
    	String timeCacheLocal="";
    	db = dbHelper.getWritableDatabase();
    	Cursor query = db.query("table_manage", new String[] { "updatetime_cache_local" },"table_name=?", new String[] { table_name_row }, null, null, null);
    	if(query.moveToNext()){
    		timeCacheLocal=query.getString(0);
    		// 本地时间为空时取huanjiao_activity中最早的更新时间
    		if (TextUtils.isEmpty(timeCacheLocal)) {
    			// Sorting "updateTime asc" puts the smallest stored value first, which is the only
    			// row read.
    			Cursor query1 = db.query("huanjiao_activity", new String[] { "updateTime" }, null, null, null,  null, "updateTime asc");
    			if (query1.moveToNext()) {
    				timeCacheLocal=query1.getString(0);
    			}
    		}
    	}
    	return timeCacheLocal;
    }
    

}
