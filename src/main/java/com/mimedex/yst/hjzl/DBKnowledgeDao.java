/*
 * Caches knowledge list entries in the local SQLite table hjzl_knowledge and reads them back one
 * page at a time for a group. Server results go through updateByCreateAndUpdateTime, which
 * deletes, updates or inserts each entry by its id. The smaller methods then set or read the
 * detail text, the isRead and isOk flags and okCount for one id. Each method opens the writable
 * database through SQLHelper and keeps the handle in db, which close later releases, so the
 * Context constructor must be used for any method to work.
 */
package com.mimedex.yst.hjzl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DBKnowledgeDao {
	// 数据库
	private SQLiteDatabase db;
	private SQLHelper dbHelper;

	public DBKnowledgeDao() {

	}

	public DBKnowledgeDao(Context context) {
		dbHelper = new SQLHelper(context);
	}

	/**
	 * Returns one page of the group's entries whose top is '0', newest updateTime first with
	 * createTime breaking ties; pages count from 0.
	 */
	public List<NewsEntity.KnowlogeItemItem> getDataByPageAndPageSize(
			int currentPage, int pageSize, String groupId) {
		db = dbHelper.getWritableDatabase();
		List<NewsEntity.KnowlogeItemItem> list = new ArrayList<NewsEntity.KnowlogeItemItem>();
		Cursor cursor = null;
		try {

			// The limit is built as offset,count: currentPage 2 with pageSize 10 gives "limit
			// 20,10", which skips 20 rows and returns the next 10; only groupid is passed as a
			// bound argument.
			String sql = "select id,publishedTime,zstitle,zstitle2,pictureUrl,createTime,updateTime,groupid,isRead,okCount,isOk from hjzl_knowledge "
					+ "where groupid=?"
					+ " and top='0' order by updateTime desc,createTime desc limit "
					+ currentPage
					* pageSize
					+ ","
					+ pageSize;
			cursor = db.rawQuery(sql, new String[] { String.valueOf(groupId) });
			while (cursor.moveToNext()) {
				NewsEntity.KnowlogeItemItem knowlogeItem = new NewsEntity.KnowlogeItemItem();
				// Column indexes follow the order of the select list, so adding or moving a column
				// in the query means shifting every index below.
				knowlogeItem.setId(cursor.getString(0));
				knowlogeItem.setPublishedTime(cursor.getString(1));
				knowlogeItem.setTitle(cursor.getString(2));
				knowlogeItem.setTitle2(cursor.getString(3));
				knowlogeItem.setPictureUrl(cursor.getString(4));
				knowlogeItem.setCreateTime(cursor.getString(5));
				knowlogeItem.setUpdateTime(cursor.getString(6));
				knowlogeItem.setGroupId(cursor.getString(7));
				knowlogeItem.setReadState(cursor.getString(8));
				knowlogeItem.setOkCount(cursor.getString(9));
				knowlogeItem.setIsOk(cursor.getString(10));
				list.add(knowlogeItem);

			}

		} catch (Exception e) {

		}

		finally {

			// Any exception ends the loop and leaves the rows read so far in the list; the cursor
			// is closed in either case.
			if (cursor != null) {
				cursor.close();
			}
		}
		// Never null: an empty list means either no matching rows or a failed query.
		return list;
	}

	/**
	 * 更新，或者插入；带删除时间的条目则删除
	 * 
	 * @param returnObj
	 */
	public void updateByCreateAndUpdateTime(
			List<NewsEntity.KnowlogeItemItem> returnObj) {
		db = dbHelper.getWritableDatabase();
		// Each item is handled on its own, with no transaction around the loop.
		for (int i = 0; i < returnObj.size(); i++) {
			// delete?deleteTime!=null
			String deleteTime = returnObj.get(i).getDeleteTime();
			String zstId = returnObj.get(i).getId();
			returnObj.get(i).getTop();
			// A non-empty deleteTime removes the local row for that id, whatever the other fields
			// hold.
			if (!TextUtils.isEmpty(deleteTime)) {
				db.delete("hjzl_knowledge", "id=?", new String[] { zstId });
			} else {
				String publishedTime = returnObj.get(i).getPublishedTime();
				String title = returnObj.get(i).getTitle();
				String zstitle2 = returnObj.get(i).getTitle2();
				String pictureUrl = returnObj.get(i).getPictureUrl();
				String updateTime = returnObj.get(i).getUpdateTime();
				String createTime = returnObj.get(i).getCreateTime();
				String groupId = returnObj.get(i).getGroupId();
				String okCount = returnObj.get(i).getOkCount();
				ContentValues content = new ContentValues();
				content.put("id", zstId);
				content.put("publishedTime", publishedTime);
				content.put("zstitle", title);
				content.put("zstitle2", zstitle2);
				content.put("pictureUrl", pictureUrl);
				content.put("createTime", createTime);
				content.put("updateTime", updateTime);
				// An update also resets content_details to empty, so detail text stored by
				// insert_content_details must be saved again after the entry changes; isRead and
				// isOk are not in the values and keep their old state.
				content.put("content_details", "");
				content.put("groupid", groupId);
				content.put("okCount", okCount);
				content.put("top", returnObj.get(i).getTop());
				// Looks up the local _id for this server id; id stays -1 when no row exists, and
				// that selects the insert branch below.
				Cursor cursor = db.query("hjzl_knowledge",
						new String[] { "_id" }, "id=?",
						new String[] { zstId }, null, null, null);
				int id = -1;
				if (cursor.moveToNext()) {
					id = cursor.getInt(0);
				}
				cursor.close();
				// If several rows share the id, only the first one found is updated.
				if (id >= 0) {
					db.update("hjzl_knowledge", content, "_id=?",
							new String[] { String.valueOf(id) });
				} else {
					db.insert("hjzl_knowledge", null, content);
				}
			}

		}

	}

	/**
	 * 存入内容详情
	 * 
	 * @param newItemID
	 *            id
	 * @param content
	 *            内容
	 */
	public void insert_content_details(String content, String newItemID,
			String groupid) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("content_details", content);
		// Matches both id and groupid, so the same id in another group is left alone; with no
		// match nothing is written.
		db.update("hjzl_knowledge", values, "id=? and groupid=? ", new String[] {
				newItemID, groupid });
	}

	public void setReaded(String id) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isRead", "1");
		db.update("hjzl_knowledge", values, "id=? ", new String[] { id });
	}

	public String getReadedState(String id) {
		db = dbHelper.getWritableDatabase();
		String sql = "select isRead from hjzl_knowledge where id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		// An unknown id gives "0", so it cannot be told apart from a row that holds "0".
		String value = cursor.moveToNext() ? cursor.getString(0) : "0";
		cursor.close();
		return value;
	}

	/**
	 * Sets isOk to "1" only; okCount is not changed here and is stored separately, exactly as
	 * given, by setOkCount.
	 */
	public void setOkAlready(String id) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isOk", "1");
		db.update("hjzl_knowledge", values, "id=? ", new String[] { id });
	}

	public void setOkCount(String id, String okCount) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("okCount", okCount);
		db.update("hjzl_knowledge", values, "id=? ", new String[] { id });
	}

	public String getOKCount(String id) {
		db = dbHelper.getWritableDatabase();
		String sql = "select okCount from hjzl_knowledge where id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		// A missing row gives "0", as in getReadedState.
		String value = cursor.moveToNext() ? cursor.getString(0) : "0";
		cursor.close();
		return value;
	}

	public String getOkState(String id) {
		db = dbHelper.getWritableDatabase();
		String sql = "select isOk from hjzl_knowledge where id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		String value = cursor.moveToNext() ? cursor.getString(0) : "0";
		cursor.close();
		return value;
	}

	/**
	 * 获取内容详情
	 * 
	 * @param newItemID
	 *            新闻id
	 * @return
	 */
	public String get_content_details(String newItemID, String groupid) {
		db = dbHelper.getWritableDatabase();
		String sql = "select content_details from hjzl_knowledge where id=?"
				+ " and groupid=?";
		Cursor cursor = db.rawQuery(sql, new String[] {
				String.valueOf(newItemID), String.valueOf(groupid) });
		// Unlike the other getters, a missing row returns null rather than "0"; a row written by
		// the upsert and not yet given details holds an empty string.
		String value = cursor.moveToNext() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}

	// 关闭此链接数据库
	public void close() {
		// Closes the handle saved by the most recent method call; any later method call opens the
		// database again through the helper.
		db.close();
	}
}
