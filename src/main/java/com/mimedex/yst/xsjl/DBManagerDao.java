/*
 * Keeps sync timestamps in the table xsjl_table_manage, one row per table name and group, with
 * three columns: full-update time, partial-update start and partial-update local end.
 * insertTime_insert creates the row. The other insert methods only run updates, so they change
 * nothing until that row exists. The getters return null when no row matches, and otherwise return
 * the first match.
 */
package com.mimedex.yst.xsjl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManagerDao {

	Context context;
	public static String CACHE_TPEY_ZIXUN = "1";
	public static String CACHE_TPEY_GROUPSUMMARY = "2";
	/**
	 * 封装成员变量
	 */
	private SQLHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * 初始化一些数据
	 * @param context
	 */
	public DBManagerDao(Context context){
		this.context = context;
		this.dbHelper = new SQLHelper(context);

	}

	/**
	 * Leaves dbHelper null, so only the Context constructor yields a working DAO.
	 */
	public DBManagerDao() {
	}

	// 添加缓存时间
	public void insertTimeCache(String forumId, String currentTime, String groupid) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("table_name", forumId);
		values.put("updatetime_cache", currentTime);
		// Also rewrites table_name with the same value, since it is in both the values and the
		// where clause.
		db.update("xsjl_table_manage", values, "table_name=? and groupid=?", new String[]{forumId,groupid});
	}

	//第一次创建
	public void insertTime_insert(String forumId, String update_all_first, String update_part_begin, String update_part_cache, String groupid) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("table_name", forumId);
		values.put("updatetime_cache", update_all_first);
		values.put("updatetime_cache_begin", update_part_begin);
		values.put("updatetime_cache_local", update_part_cache);
		values.put("groupid", groupid);
		// Inserts without checking for an existing row; a second call adds a duplicate, and the
		// getters read only the first match.
		db.insert("xsjl_table_manage", null, values);

	}

	// 添加部分更新起始缓存时间
	public void insertTimeCacheBegin(String forumId, String currentTime, String groupid) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("updatetime_cache_begin", currentTime);
		values.put("table_name", forumId);
		db.update("xsjl_table_manage", values, "table_name=? and groupid=?", new String[]{forumId, groupid});
	}

	// 添加部分本地终止时间
	public void insertTimeCacheLocal(String forumId, String currentTime, String groupid) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("updatetime_cache_local", currentTime);
		values.put("table_name", forumId);
		db.update("xsjl_table_manage", values, "table_name=? and groupid=?", new String[]{forumId, groupid});
	}


	public String getTimeCache(String table_name, String groupid) {
		db = dbHelper.getWritableDatabase();
		// Null means no row for this table and group yet.
		String cacheTime = null;
		Cursor cursor = db.query("xsjl_table_manage", new String[]{"updatetime_cache"}, "table_name=? and groupid=? ", new String[]{table_name, groupid}, null, null, null);
		if (cursor.moveToNext()) {
			cacheTime = cursor.getString(0);
		}
		cursor.close();
		return cacheTime;
	}


	public String getTimeCacheBegin(String table_name, String groupid) {
		db = dbHelper.getWritableDatabase();
		String cacheTime_begin = null;

		Cursor cursor = db.query("xsjl_table_manage", new String[]{"updatetime_cache_begin"}, "table_name=? and groupid=? ", new String[]{table_name,groupid}, null, null, null);
		if (cursor.moveToNext()) {
			cacheTime_begin = cursor.getString(0);
		}
		cursor.close();
		return cacheTime_begin;
	}

}
