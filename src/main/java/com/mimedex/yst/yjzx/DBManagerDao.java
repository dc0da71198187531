/*
 * Records cache times in yjsy_table_manage for each table name and group: the cache time, the
 * update-begin time and the local fetch time. insertTime_insert creates a row with all three. The
 * insertTimeCache methods only update a row that already matches both table_name and groupid, so
 * they change nothing until that row exists. The getters return the first matching row's value, or
 * null.
 */
package com.mimedex.yst.yjzx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManagerDao {
	
	
	private SQLiteDatabase  db;	
	private SQLHelper  dbHelper;
	
	public static String CACHE_TPEY_ZIXUN = "1";		//资讯缓存类型表示
	public static String CACHE_TPEY_GROUPSUMMARY = "2";		//组概要缓存类型表示

	Context context;

	public DBManagerDao(){}	
	
	public DBManagerDao(Context context){
		this.context=context;
		dbHelper = new SQLHelper(context);
	}
	
	
	/**
	 * 更新缓存时间
	 * @param table_name_row
	 * @param time
	 * @param groupID
	 */
	public void insertTimeCache(String table_name_row, String time,
			String groupID) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
			cv.put("table_name", table_name_row);
			cv.put("updatetime_cache", time);	
		// table_name is written back with its own value, so only updatetime_cache changes; when no
		// row matches, zero rows are affected.
		db.update("yjsy_table_manage", cv, "table_name=? and groupid=?",
				new String[] { table_name_row,groupID });
	}
	public void insertTime_insert(String table_name_row, String time1,String time2,String time3,
			String groupID) {		
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
			cv.put("table_name", table_name_row);
			cv.put("updatetime_cache", time1);
			cv.put("updatetime_cache_begin", time2);
			cv.put("updatetime_cache_local", time3);
			cv.put("groupid",groupID);
		// Inserts without checking, so a second call for the same table name and group adds
		// another row, and the getters then read whichever matching row the query returns first.
		db.insert("yjsy_table_manage", null, cv);
	}
	/**
	 * 更新开始更新时间
	 * @param table_name_row
	 * @param time
	 * @param groupID
	 */
	public void insertTimeCacheBegin(String table_name_row, String time,
			String groupID) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
			cv.put("updatetime_cache_begin", time);
			cv.put("table_name", table_name_row);
		
		db.update("yjsy_table_manage", cv, "table_name=? and groupid=?",
				new String[] { table_name_row,groupID });
	}
	/**
	 * 更新本地获取时间
	 * @param table_name_row
	 * @param time
	 * @param groupID
	 */
	public void insertTimeCacheLocal(String table_name_row, String time,
			String groupID) {

		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
			cv.put("updatetime_cache_local", time);
			cv.put("table_name", table_name_row);
		
		db.update("yjsy_table_manage", cv, "table_name=? and groupid=?",
				new String[] { table_name_row,groupID });
	}
	
	//获取缓存时间
	public String getTimeCache(String table_name_row,String groupID) {
		String result = null;
		db = dbHelper.getWritableDatabase();
		// Returns null when no row matches; with several matches, the first row the query returns
		// wins.
		Cursor cur = db.query("yjsy_table_manage", new String[] {"updatetime_cache" }, "table_name=? and groupid=? ", new String[]{table_name_row,groupID},
				null, null, null);
		if (cur.moveToNext()) {
			result = cur.getString(0);
		}
		cur.close();
		return result;
	}
	
	//获取开始更新时间
	public String getTimeCacheBegin(String table_name_row,String groupID) {
		String result = null;
		db = dbHelper.getWritableDatabase();
		Cursor cur = db.query("yjsy_table_manage", new String[] {"updatetime_cache_begin" }, "table_name=? and groupid=? ", new String[]{table_name_row,groupID},
				null, null, null);
		if (cur.moveToNext()) {
			result = cur.getString(0);
		}
		cur.close();
		return result;
	}
}
