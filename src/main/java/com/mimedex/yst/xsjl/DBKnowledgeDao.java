/*
 * Caches knowledge articles in the local SQLite table xsjl_knowledge, plus a favourites table,
 * through an SQLHelper built from a Context. Server data arrives through
 * updateByCreateAndUpdateTime, which deletes rows marked deleted and upserts the rest by id. Paged
 * reads then return a group's rows newest first. The article HTML, read flag, like flag and like
 * count live in extra columns of the same row and are changed by id. Every method stores its
 * writable handle in the shared db field, and close() closes whatever handle the latest call
 * opened, so call it after the other methods.
 */
package com.mimedex.yst.xsjl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * 数据库访问操作
 */
public class DBKnowledgeDao {

	/**
	 * Set only by the Context constructor, and every method dereferences it, so build this DAO
	 * with a Context.
	 */
	private SQLHelper dbHelper;
	/**
	 * Reassigned on each call and closed by close().
	 */
	private SQLiteDatabase db;


	public DBKnowledgeDao(){
	}

	public DBKnowledgeDao(Context context) {
		this.dbHelper = new SQLHelper(context);
	}

	//获取分页文章数据本地的数据
	public List<NewsEntity.KnowlogeItemItem> getDataByPageAndPageSize(int pageIndex,int pagesize,String groupId) {

		db = dbHelper.getWritableDatabase();
		List<NewsEntity.KnowlogeItemItem> dataList = new ArrayList<NewsEntity.KnowlogeItemItem>();

		Cursor cursor = null;
		try {

			// Pages are zero-based: pageIndex 2 with pagesize 10 gives limit 20,10, which is rows
			// 21 to 30. Only rows whose top column is '0' are listed, and createTime breaks ties
			// in updateTime.
			String rawStr = "select id,publishedTime,zstitle,zstitle2,pictureUrl,createTime,updateTime,groupid,isRead,okCount,isOk from xsjl_knowledge where groupid=? and top='0' order by updateTime desc,createTime desc limit " + pageIndex * pagesize + "," + pagesize;

			cursor = db.rawQuery(rawStr, new String[]{String.valueOf(groupId)});

			// Column indexes follow the select list, so adding or reordering columns in the query
			// means shifting every index below.
			while (cursor.moveToNext()) {
				NewsEntity.KnowlogeItemItem entityObj = new NewsEntity.KnowlogeItemItem();
				entityObj.setId(cursor.getString(0));
				entityObj.setPublishedTime(cursor.getString(1));
				entityObj.setTitle(cursor.getString(2));
				entityObj.setTitle2(cursor.getString(3));
				entityObj.setPictureUrl(cursor.getString(4));
				entityObj.setCreateTime(cursor.getString(5));
				entityObj.setUpdateTime(cursor.getString(6));
				entityObj.setGroupId(cursor.getString(7));
				entityObj.setReadState(cursor.getString(8));
				entityObj.setOkCount(cursor.getString(9));
				entityObj.setIsOk(cursor.getString(10));
				dataList.add(entityObj);
			}
		} catch (Exception e) {
			// 查询失败时返回已读取的数据
		} finally {
			// The cursor is still null if rawQuery itself threw.
			if (cursor != null) {
				cursor.close();
			}
		}

		// Never null: an empty list means no rows, or a failure before the first row.
		return dataList;
	}


	//更新和插入资讯数据
	public void updateByCreateAndUpdateTime(List<NewsEntity.KnowlogeItemItem> returnObj) {

		db = dbHelper.getWritableDatabase();
		for (int i = 0; i < returnObj.size(); i++) {

			//判断数据是否删除
			String deleteTime = returnObj.get(i).getDeleteTime();
			String id = returnObj.get(i).getId();
			String top = returnObj.get(i).getTop();
			// A non-empty delete time removes the local row and skips the upsert, so deleted
			// articles disappear from later page reads.
			if(!TextUtils.isEmpty(deleteTime)){
				db.delete("xsjl_knowledge", "id=?", new String[]{id});
			}else {
				String publishedTime = returnObj.get(i).getPublishedTime();
				String zstitle = returnObj.get(i).getTitle();
				String zstitle2 = returnObj.get(i).getTitle2();
				String pictureUrl = returnObj.get(i).getPictureUrl();
				String updateTime = returnObj.get(i).getUpdateTime();
				String createTime = returnObj.get(i).getCreateTime();
				String groupId = returnObj.get(i).getGroupId();
				String okCount = returnObj.get(i).getOkCount();

				ContentValues values = new ContentValues();
				values.put("id", id);
				values.put("publishedTime", publishedTime);
				values.put("zstitle", zstitle);
				values.put("zstitle2", zstitle2);
				values.put("pictureUrl", pictureUrl);
				values.put("createTime", createTime);
				values.put("updateTime", updateTime);
				// Every upsert blanks the cached HTML, so get_content_details returns an empty
				// string until insert_content_details stores the body again.
				values.put("content_details", "");
				values.put("groupid", groupId);
				values.put("okCount", okCount);
				// isRead and isOk are not put, so an update keeps the local read and like flags,
				// while okCount is overwritten with the server value.
				values.put("top",top);


				//已有同id的数据则更新，否则插入
				Cursor cursor = db.query("xsjl_knowledge", new String[]{"_id"}, "id=?", new String[]{id}, null, null, null);
				// -1 means no row has this id; otherwise it holds the _id of the first match, and
				// only that row is updated.
				int ifID = -1;
				if (cursor.moveToNext()) {
					ifID = cursor.getInt(0);
				}
				cursor.close();
				if (ifID >= 0) {
					db.update("xsjl_knowledge", values, "_id=?", new String[]{String.valueOf(ifID)});
				}else {
					db.insert("xsjl_knowledge", null, values);
				}
			}
		}
	}

	/**
	 * 处理收藏
	 * @param entityObj
	 */
	public void insertCollectDateIn(NewsEntity.KnowlogeItemItem entityObj) {
		// Same upsert-by-id as the sync method, but on table_collect, and without groupid, okCount
		// or top.
		db = dbHelper.getWritableDatabase();
		entityObj.getDeleteTime();
		String id = entityObj.getId();
		String publishedTime = entityObj.getPublishedTime();
		String zstitle = entityObj.getTitle();
		String zstitle2 = entityObj.getTitle2();
		String pictureUrl = entityObj.getPictureUrl();
		String updateTime = entityObj.getUpdateTime();
		String createTime = entityObj.getCreateTime();

		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("publishedTime", publishedTime);
		values.put("zstitle", zstitle);
		values.put("zstitle2", zstitle2);
		values.put("pictureUrl", pictureUrl);
		values.put("createTime", createTime);
		values.put("updateTime", updateTime);
		// A favourite is stored with empty HTML.
		values.put("content_details", "");

		Cursor cursor = db.query("table_collect", new String[]{"_id"}, "id=?", new String[]{id}, null, null, null);
		int ifID = -1;
		if (cursor.moveToNext()) {
			ifID = cursor.getInt(0);
		}
		cursor.close();
		if (ifID >= 0) {
			db.update("table_collect", values, "_id=?", new String[]{String.valueOf(ifID)});
		}else {
			db.insert("table_collect", null, values);
		}
	}

	/**
	 * 存取资讯中的html数据
	 * @param body_content
	 * @param fengmian_id
	 */
	public void insert_content_details(String body_content,String fengmian_id,String groupId) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("content_details",body_content);
		// Only changes an existing row matching both id and group; if none matches, nothing is
		// written and no row is inserted.
		db.update("xsjl_knowledge", values, "id=? and groupid=? " ,new String[]{fengmian_id,groupId});
	}

	/**
	 * 设置已读标记
	 * @param id
	 */
	public void setReaded(String id){
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Read state is the string "1"; getReadedState reports "0" when no row exists.
		values.put("isRead","1");
		db.update("xsjl_knowledge", values, "id=? " ,new String[]{id});
	}

	/**
	 * 查询阅读状态
	 * @param item_id
	 * @return
	 */
	public String getReadedState(String item_id) {
		db = dbHelper.getWritableDatabase();
		// Stays "0" when no row has this id.
		String readState = "0";
		Cursor cursor = db.rawQuery("select isRead from xsjl_knowledge where id=?", new String[]{String.valueOf(item_id)});
		if (cursor.moveToNext()) {
			readState = cursor.getString(0);
		}
		cursor.close();
		return readState;
	}

	/**
	 * 设置已经点过赞
	 *  okCount 赞数 okState 是否点过赞
	 * @param id
	 */
	public void setOkAlready(String id) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Uses the same "1" convention as isRead; getOkState reports "0" when no row exists.
		values.put("isOk","1");
		db.update("xsjl_knowledge", values, "id=? " ,new String[]{id});
	}

	/**
	 * 设置点赞数
	 *  okCount 赞数 okState 是否点过赞
	 * @param id
	 */
	public void setOkCount(String id,String count) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("okCount",count);
		// The count is stored as a string, and the next sync overwrites it with the server's
		// value.
		db.update("xsjl_knowledge", values, "id=? " ,new String[]{id});
	}

	public String getOKCount(String id) {
		db = dbHelper.getWritableDatabase();
		String okCount = "0";
		Cursor cursor = db.rawQuery("select okCount from xsjl_knowledge where id=?", new String[]{String.valueOf(id)});
		if (cursor.moveToNext()) {
			okCount = cursor.getString(0);
		}
		cursor.close();
		return okCount;
	}

	/**
	 * 查询是否已赞过
	 * @param id
	 * @return
	 */
	public String getOkState(String id) {
		db = dbHelper.getWritableDatabase();
		String okState = "0";
		Cursor cursor = db.rawQuery("select isOk from xsjl_knowledge where id=?", new String[]{String.valueOf(id)});
		if (cursor.moveToNext()) {
			okState = cursor.getString(0);
		}
		cursor.close();
		return okState;
	}

	/**
	 * 获取资讯中的html数据
	 * @param fengmian_id
	 * @return
	 */
	public String get_content_details(String fengmian_id,String groupId) {
		db = dbHelper.getWritableDatabase();
		// Null when no row matches id and group. An empty string means the row was synced but no
		// body has been stored yet.
		String content_details = null;
		Cursor cursor = db.rawQuery("select content_details from xsjl_knowledge where id=? and groupid=?", new String[]{String.valueOf(fengmian_id), String.valueOf(groupId)});
		if (cursor.moveToNext()) {
			content_details = cursor.getString(0);
		}
		cursor.close();
		return content_details;
	}

	/**
	 * 关闭创建的数据库
	 */
	public void close() {
		// Closes only the handle from the most recent call.
		db.close();
	}

}
