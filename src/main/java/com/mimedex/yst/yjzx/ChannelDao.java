/*
 * Stores and queries channels in yjsy_channel and their subscription rows in
 * yjsy_channel_relative, which share the channel id column. getUserChannel joins the two tables to
 * list subscribed channels in order. getOtherChannel lists channels that have no subscription row
 * at all. The add and get methods open the writable database and close it in finally. Any
 * exception is caught there, leaving false or an empty list.
 */
package com.mimedex.yst.yjzx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道表的数据库操作
 */
public class ChannelDao implements ChannelDaoInface {
	/**
	 * One helper per DAO. Every call opens its database through it.
	 */
	private SQLHelper helper = null;

	public ChannelDao(Context context) {
		helper = new SQLHelper(context);
	}
	
	@Override
	public boolean addCache(ChannelItem channelItem) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("name", channelItem.getName());
			values.put("id", channelItem.getId());
			// insert reports failure by returning -1 instead of throwing, and that value decides
			// the result.
			long rowid = db.insert("yjsy_channel", null, values);
			if (rowid != -1) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
		} finally {
			// Runs even after a caught exception, so the connection is closed on every path.
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	
	
	
	/**
	 * 删除资讯关联表数据
	 * */
	public void deleteCacheRelative() {
		String sql = "DELETE FROM yjsy_channel_relative;";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}
	/**
	 * 将频道加入资讯关联表
	 * */
	public boolean addCacheRelative(ChannelItem channelItem) {
		boolean result = false;
		SQLiteDatabase db = null;
		long rowid = -1;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("id", channelItem.getId());
			values.put("orderId", channelItem.getOrderId());
			// selected is always written as 1, so any channel passed here is stored as subscribed.
			values.put("selected", 1);
			
			// Stays -1 when no subscription row exists for this channel id, which selects the
			// insert branch below.
			int id = -1;
			Cursor cursor = db.query("yjsy_channel_relative",
					new String[] { "_id" }, "id=?",
					new String[] { channelItem.getId() + "" }, null, null,
					null);
			// Only the first matching row is used if several share the channel id.
			if (cursor.moveToNext()) {
				id = cursor.getInt(0);
			}
			// 已存在则更新，否则插入；只有插入成功才返回true
			if (id >=0 ) {
				db.update("yjsy_channel_relative", values,
								"_id=?", new String[] { String.valueOf(id) });
			}else {
				rowid = db.insert("yjsy_channel_relative", null, values);
			}
			
			
			// Example: for a channel already present, the update runs, rowid remains -1, and false
			// is returned even though the row changed.
			if (rowid != -1) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
        
	/**
	 * 获取已选频道
	 * */
	public List<ChannelItem> getUserChannel() {
		List<ChannelItem> items = new ArrayList<ChannelItem>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
                
		
		try {
			db = helper.getWritableDatabase();
			// "id", "name", "orderId", "selected"
			String sql="select a.id,a.name, b.orderId,b.selected from yjsy_channel a,yjsy_channel_relative b" +
							" where  a.id=b.id and b.selected=1" +
									" order by b.orderId";
			// The inner join drops channels without a matching row in either table and rows whose
			// selected is not 1. Results come back in ascending orderId.
			cursor = db.rawQuery(sql, null);

			ChannelItem item;
			while (cursor.moveToNext()) {
				item = new ChannelItem();
				// Column indexes 0 to 3 follow the select list: id, name, orderId, selected.
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				item.setOrderId(cursor.getInt(2));
				item.setSelected(cursor.getInt(3));
				items.add(item);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return items;
	}
	/**
	 * 获取我的订阅之外的其他频道
	 * */
	public List<ChannelItem> getOtherChannel() {
		List<ChannelItem> items = new ArrayList<ChannelItem>();
		SQLiteDatabase db = null;
		Cursor cursor=null;
		try {
			db = helper.getWritableDatabase();
			// NOT IN excludes every channel with any subscription row, whatever its selected
			// value. A row with selected 0 therefore appears in neither this list nor
			// getUserChannel.
			String sql="select id,name  from yjsy_channel"+
			" where  id not in(select id from yjsy_channel_relative)";
			cursor = db.rawQuery(sql, null);
			ChannelItem item;
			while (cursor.moveToNext()) {
				item = new ChannelItem();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				// Channels listed here are reported as unsubscribed with order 0.
				item.setOrderId(0);
				item.setSelected(0);
				items.add(item);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return items;
	}

	/**
	 * 清空所有条目
	 */
	@Override
	public void clearFeedTable() {
		// Empties only the channel list. Subscription rows stay and match again once channels with
		// the same ids are re-added.
		String sql = "DELETE FROM yjsy_channel;";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}

	/**
	 * 置零ID
	 * */
	private void revertSeq() {
		// sqlite_sequence holds the AUTOINCREMENT counter. With seq at 0 on an empty table, the
		// next inserted _id is 1.
		String sql = "update sqlite_sequence set seq=0 where name='yjsy_channel'";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}

}
