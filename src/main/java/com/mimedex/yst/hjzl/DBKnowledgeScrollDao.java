/*
 * Stores the scroll items for each group in the hjzl_knowledge_Scroll table and reads them back.
 * Rows are only ever added by insert, so a refresh runs deleteAll before insertAll, and deleteAll
 * also rewinds the table's row counter. getData and insert obtain the writable database
 * themselves. deleteAll and getItem use the handle left in db by an earlier call.
 */
package com.mimedex.yst.hjzl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBKnowledgeScrollDao {
	// 数据库
	private SQLiteDatabase db;
	private SQLHelper dbHelper;

	public DBKnowledgeScrollDao() {

	}

	public DBKnowledgeScrollDao(Context context) {
		dbHelper = new SQLHelper(context);
	}

	/**
	 * Returns every item of groupId; the query has no order clause, so showOrder is read into each
	 * item but not used for sorting here.
	 */
	public List<NewsScrollBean.ScrollData> getData(String groupId) {
		db = dbHelper.getWritableDatabase();
		List<NewsScrollBean.ScrollData> list = new ArrayList<NewsScrollBean.ScrollData>();
		Cursor cursor = null;
		try {

			String sql = "select id,title,picUrl,showOrder from hjzl_knowledge_Scroll "
					+ "where groupid=? ";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(groupId) });
			while (cursor.moveToNext()) {
				NewsScrollBean.ScrollData knowlogeItem = new NewsScrollBean.ScrollData();
				knowlogeItem.setId(cursor.getString(0));
				knowlogeItem.setTitle(cursor.getString(1));
				knowlogeItem.setImageUrl(cursor.getString(2));
				// showOrder is read as an int, matching the Integer that insert stores.
				knowlogeItem.setOrder(cursor.getInt(3));
				list.add(knowlogeItem);

			}

		} catch (Exception e) {

		}

		finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Deletes the rows of all groups, not just one, then resets the counter; any exception is
	 * ignored.
	 */
	public void deleteAll() {
		Cursor cursor = null;
		try {
			db.delete("hjzl_knowledge_Scroll", null, null);
			revertSeq();
		} catch (Exception e) {
		}

		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns null when no row matches both groupid and id, or when the query fails.
	 */
	public NewsScrollBean.ScrollData getItem(String groupid, String id) {
		Cursor cursor = null;
		NewsScrollBean.ScrollData knowlogeItem = null;
		try {
			String sql = "select id,title,picUrl,showOrder from hjzl_knowledge_Scroll "
					+ "where groupid=? and id=? ";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(groupid),
					String.valueOf(id) });
			if (cursor.moveToNext()) {
				 knowlogeItem = new NewsScrollBean.ScrollData();
				knowlogeItem.setId(cursor.getString(0));
				knowlogeItem.setTitle(cursor.getString(1));
				knowlogeItem.setImageUrl(cursor.getString(2));
				knowlogeItem.setOrder(cursor.getInt(3));
			}

		} catch (Exception e) {

		}

		finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return knowlogeItem;
	}

	/**
	 * Inserts items in list order, one statement each, with no transaction around them.
	 */
	public void insertAll(List<NewsScrollBean.ScrollData> data) {
		for (int i = 0; i < data.size(); i++) {
			NewsScrollBean.ScrollData obj = data.get(i);
			insert(obj);
		}
	}

	/**
	 * Always issues an insert and never checks for an existing row with the same id.
	 */
	public void insert(NewsScrollBean.ScrollData data) {
		db = dbHelper.getWritableDatabase();
		// 数据更新
		ContentValues values = new ContentValues();
		values.put("id", data.getId());
		values.put("title", data.getTitle());
		values.put("picUrl", data.getImageUrl());
		values.put("groupid", data.getGroupId());
		values.put("showOrder", Integer.valueOf(data.getOrder()));
		db.insert("hjzl_knowledge_Scroll", null, values);
	}

	// 关闭此链接数据库
	public void close() {
		db.close();
	}

	/**
	 * 重置此表的自增序号
	 * 
	 */
	private void revertSeq() {
		// sqlite_sequence holds SQLite's AUTOINCREMENT counters; setting seq to 0 makes the next
		// generated key start at 1 again, and the statement changes nothing if the table has no
		// entry there.
		String sql = "update sqlite_sequence set seq=0 where name='hjzl_knowledge_Scroll'";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(sql);
	}

}
