/*
 * Keeps channels in two SQLite tables opened through SQLHelper: hjzl_channel holds each channel's
 * id and name, and hjzl_channel_relative holds its orderId and selected flag. getUserChannel joins
 * the two to list selected channels in orderId order, and getOtherChannel lists channels that have
 * no row in hjzl_channel_relative. The methods with a try block open the writable database and
 * close it in finally, and they swallow exceptions, so a failure gives false or whatever list was
 * built so far. deleteCacheRelative, clearFeedTable and revertSeq run their SQL without closing
 * the database.
 */
package com.mimedex.yst.hjzl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ChannelDao implements ChannelDaoInface {
	private SQLHelper helper = null;

	public ChannelDao(Context context) {
		helper = new SQLHelper(context);
	}

	@Override
	public boolean addCache(ChannelItem newVersionData) {
		boolean b = false;
		SQLiteDatabase sqlitedb = null;
		try {
			sqlitedb = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("name", newVersionData.getName());
			cv.put("id", newVersionData.getId());

			if (sqlitedb.insert("hjzl_channel", null, cv) != -1) {
				b = true;
			} else {
				b = false;
			}

		} catch (Exception e) {

		} finally {
			if (sqlitedb != null) {
				sqlitedb.close();
			}
		}
		return b;
	}

	/**
	 * 删除所有频道选中状态
	 */
	public void deleteCacheRelative() {
		// With every relative row gone, getUserChannel returns nothing and getOtherChannel returns
		// every channel.
		String sql = "DELETE FROM hjzl_channel_relative;";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}

	

	/**
	 * 返回值只反映插入是否成功，更新已有记录时为false
	 */
	public boolean addCacheRelative(ChannelItem newVersionData) {
		boolean b = false;
		SQLiteDatabase sqlitedb = null;
		try {
			long id = -1;
			sqlitedb = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("id", newVersionData.getId());
			cv.put("orderId", newVersionData.getOrderId());
			cv.put("selected", 1);
			int rowId=-1;
			// Looks for an existing relative row for this channel, so each channel id keeps one
			// row that is updated in place.
			Cursor c=sqlitedb.query("hjzl_channel_relative", new String[]{"_id"}, "id=?", new String[]{newVersionData.getId()+""}, null, null, null);
			if(c.moveToNext()){
				rowId=c.getInt(0);
			}
			// The update branch never assigns id, which is why an update reports false.
			if(rowId>=0){
				sqlitedb.update("hjzl_channel_relative", cv, "_id=?", new String[]{String.valueOf(rowId)});
			}else{
				id=sqlitedb.insert("hjzl_channel_relative", null, cv);
			}
			
			if (id != -1) {
				b = true;
			} else {
				b = false;
			}

		} catch (Exception e) {

		} finally {
			if (sqlitedb != null) {
				sqlitedb.close();
			}
		}
		return b;
	}
	

	/**
	 * 查找所有选中频道
	 */
	public List<ChannelItem> getUserChannel() {
		List<ChannelItem> newversionList = new ArrayList<ChannelItem>();
		SQLiteDatabase sqlitedb = null;
		Cursor cursor = null;
		try {
			sqlitedb = helper.getWritableDatabase();
			// The inner join drops channels with no relative row or with selected other than 1;
			// the rows come back sorted by orderId.
			cursor = sqlitedb
					.rawQuery(
							"select a.id,a.name, b.orderId,b.selected from hjzl_channel a,hjzl_channel_relative b where  a.id=b.id and b.selected=1 order by b.orderId",
							null);
			while (cursor.moveToNext()) {
				ChannelItem item = new ChannelItem();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				item.setOrderId(cursor.getInt(2));
				item.setSelected(cursor.getInt(3));
				newversionList.add(item);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqlitedb != null) {
				sqlitedb.close();
			}
		}
		return newversionList;
	}
	
	/**
	 * 查找所有未选中频道
	 */
	public List<ChannelItem> getOtherChannel() {
		List<ChannelItem> newversionList = new ArrayList<ChannelItem>();
		SQLiteDatabase sqlitedb = null;
		Cursor cursor = null;
		try {
			sqlitedb = helper.getWritableDatabase();
			// Any relative row excludes a channel here whatever its selected value, so a row with
			// selected 0 would put that channel in neither list.
			cursor = sqlitedb
					.rawQuery(
							"select id,name  from hjzl_channel where  id not in(select id from hjzl_channel_relative)",
							null);
			while (cursor.moveToNext()) {
				ChannelItem item = new ChannelItem();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				// These channels have no relative row, so orderId and selected are fixed at 0.
				item.setOrderId(0);
				item.setSelected(0);
				newversionList.add(item);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqlitedb != null) {
				sqlitedb.close();
			}
		}
		return newversionList;
	}

	



	@Override
	public void clearFeedTable() {

		String sql = "DELETE FROM hjzl_channel;";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}

	private void revertSeq() {

		// Sets the AUTOINCREMENT counter for hjzl_channel back to 0 in sqlite_sequence, so the
		// next generated key starts from 1 again; this is only consistent once the table has been
		// emptied.
		String sql = "update sqlite_sequence set seq=0 where name='hjzl_channel'";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}

	

}
