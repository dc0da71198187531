/*
 * Keeps cache timestamps in hjzl_table_manage, one row per table_name and groupid, in three
 * columns: updatetime_cache, updatetime_cache_begin and updatetime_cache_local. insertTime_insert
 * creates the row. The insertTimeCache methods only update an existing row, so they have no effect
 * until that row exists. getTimeCache and getTimeCacheBegin return null when there is no row,
 * which lets a caller decide whether to insert first.
 */
package com.mimedex.yst.hjzl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManagerDao {
	// 数据库
	private SQLiteDatabase db;
	private SQLHelper dbHelper;
	Context context;

	// 资讯数据的缓存类型
	public static String CACHE_TPEY_ZIXUN = "1";
	// 分组概要数据的缓存类型
	public static String CACHE_TPEY_GROUPSUMMARY = "2";

	public DBManagerDao() {

	}

	public DBManagerDao(Context context) {
		this.context = context;
		dbHelper = new SQLHelper(context);
	}

	/**
	 * Rewrites updatetime_cache for the row that matches tablename and groupID; table_name is set
	 * to the value it matched on, so the key stays the same.
	 */
	public void insertTimeCache(String tablename, String updateTime, String groupID) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("table_name", tablename);
		values.put("updatetime_cache", updateTime);
		db.update("hjzl_table_manage", values, "table_name=? and groupid=?", new String[] { tablename, groupID });
	}

	/**
	 * Adds a row without checking for an existing one with the same key, so two calls for one pair
	 * leave two rows and the getters then read whichever comes first.
	 */
	public void insertTime_insert(String tablename, String updateTime_cache, String updateTime_cacheBegin,
			String UpdateTime_cache_local, String groupID) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("table_name", tablename);
		values.put("updatetime_cache", updateTime_cache);
		values.put("updatetime_cache_begin", updateTime_cacheBegin);
		values.put("updatetime_cache_local", UpdateTime_cache_local);
		values.put("groupid", groupID);
		db.insert("hjzl_table_manage", null, values);
	}

	public void insertTimeCacheBegin(String tablename, String updateTime, String groupID) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("updatetime_cache_begin", updateTime);
		values.put("table_name", tablename);
		db.update("hjzl_table_manage", values, "table_name=? and groupid=?", new String[] { tablename, groupID });
	}

	/**
	 * Sets updatetime_cache_local only; no getter here reads that column.
	 */
	public void insertTimeCacheLocal(String tablename, String updateTime, String groupID) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("updatetime_cache_local", updateTime);
		values.put("table_name", tablename);
		db.update("hjzl_table_manage", values, "table_name=? and groupid=?", new String[] { tablename, groupID });
	}

	public String getTimeCache(String tablename, String groupID) {
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("hjzl_table_manage", new String[] { "updatetime_cache" },
				"table_name=? and groupid=? ", new String[] { tablename, groupID }, null, null, null);
		// Null means there is no row for this pair, or the row's column is null.
		String value = cursor.moveToNext() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}

	public String getTimeCacheBegin(String tablename, String groupID) {
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("hjzl_table_manage", new String[] { "updatetime_cache_begin" },
				"table_name=? and groupid=? ", new String[] { tablename, groupID }, null, null, null);
		// Follows the same null rule as getTimeCache, for the begin timestamp.
		String value = cursor.moveToNext() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}

}
