/*
 * Stores channels and the user's chosen channels in two SQLite tables reached through SQLHelper.
 * addCache writes a row to the channel table. addCacheRelative updates or inserts a row in the
 * relative table, keyed by channel id and always marked selected. getUserChannel joins the two
 * tables to list the chosen channels by orderId, and getOtherChannel lists channels that have no
 * relative row.
 */
package com.mimedex.yst.xsjl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ChannelDao implements ChannelDaoInface {
	
	/**
	 * One helper is made per DAO, and every method gets its database from it.
	 */
	private  SQLHelper helper=null;
	
	public ChannelDao(Context mcontext) {
		helper=new SQLHelper(mcontext);
	} 
	@Override
	public boolean addCache(ChannelItem channelItem) {
		SQLiteDatabase db = null; 
		long id=-1;
		boolean rtn=true;
		try {
			db = helper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("name",channelItem.getName());
			values.put("id",channelItem.getId());
		
			id=db.insert("xsjl_channel", null, values); 
			if(id!=-1){
				rtn=true;
			}else{
				rtn=false;
			}
		} catch (Exception e) {
			rtn=false;
		}finally{
			if(db!=null){
				db.close();
			}
		}
		return rtn;
	}

	/**
	 * Empties the relative table. Afterwards getUserChannel returns an empty list and
	 * getOtherChannel returns every channel row.
	 */
	public void deleteCacheRelative() {
		String sql = "DELETE FROM xsjl_channel_relative;";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql); 
	}
/**
 * Updates the existing relative row with the same channel id, or inserts one if there is none, so
 * each channel keeps at most one row here. Example: if id 5 already sits at _id 3, that row gets
 * the new orderId and selected=1.
 */
public boolean addCacheRelative(ChannelItem channelItem) {
		SQLiteDatabase db = null; 
		long id=-1;
		boolean rtn=true;
		try {
			db = helper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("id",channelItem.getId());
			values.put("orderId",channelItem.getOrderId());
			values.put("selected",1);
			//判断是否已存在
			int isExist=-1;
			// isExist stays -1 when no row matches, so any found _id takes the update branch.
			Cursor cursor = db.query("xsjl_channel_relative", new String[] {"_id"},
					"id=?", new String[] { channelItem.getId() + "" }, null, null,null);
			if (cursor.moveToNext()) {
				isExist=cursor.getInt(0);
			}
			if (isExist>=0) {
				id=db.update("xsjl_channel_relative", values, "_id=?", new String[] { isExist+""});
			}else{
				id=db.insert("xsjl_channel_relative", null, values); 
			}
			if(id!=-1){
				rtn=true;
			}else{
				rtn=false;
			}
		} catch (Exception e) {
			rtn=false;
		}finally{
			if(db!=null){
				db.close();
			}
		}
		return rtn;
	}
/**
 * The inner join drops channels that are missing from either table or are not selected. Exceptions
 * are swallowed, so the caller gets whatever rows were read, possibly none.
 */
public List<ChannelItem> getUserChannel(){
	List<ChannelItem> channelItems=new ArrayList<ChannelItem>();
	SQLiteDatabase db = null;
	Cursor cursor=null;
	try {
		db = helper.getWritableDatabase();
		
	       String sql="select a.id,a.name, b.orderId,b.selected from xsjl_channel a,"+
	       "xsjl_channel_relative b where  a.id=b.id and b.selected=1 order by b.orderId";
	       cursor = db.rawQuery(sql,null);  
		    while (cursor.moveToNext()) {
		    	ChannelItem channelItem=new ChannelItem();
		    	channelItem.setId(cursor.getInt(0));
		    	channelItem.setName(cursor.getString(1));
		    	channelItem.setOrderId(cursor.getInt(2));
		    	channelItem.setSelected(cursor.getInt(3));
		    	channelItems.add(channelItem);
			}
	      
	} catch (Exception e) {
	}finally{
		if (cursor != null) {
			cursor.close();
		}
		if(db != null){
			db.close();
		}
	}
	return channelItems;
}
/**
 * A channel is left out once it has any relative row, whatever its selected value. orderId and
 * selected are set to 0 for the items returned.
 */
public List<ChannelItem> getOtherChannel(){
	List<ChannelItem> channelItems=new ArrayList<ChannelItem>();
	SQLiteDatabase db = null;
	Cursor cursor=null;
	try {
		db = helper.getWritableDatabase();
		
	       String sql="select id,name  from xsjl_channel where  id not in(select id from xsjl_channel_relative)";
	       cursor = db.rawQuery(sql,null);  
		    while (cursor.moveToNext()) {
		    	ChannelItem channelItem=new ChannelItem();
		    	channelItem.setId(cursor.getInt(0));
		    	channelItem.setName(cursor.getString(1));
		    	channelItem.setOrderId(0);
		    	channelItem.setSelected(0);
		    	channelItems.add(channelItem);
			}
	      
	} catch (Exception e) {
	}finally{
		if (cursor != null) {
			cursor.close();
		}
		if(db != null){
			db.close();
		}
	}
	return channelItems;
}
	/**
	 * Only channel rows are removed, and relative rows stay in place.
	 */
	@Override
	public void clearFeedTable() {
		String sql = "DELETE FROM xsjl_channel;";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}

	/**
	 * Resets the AUTOINCREMENT counter that SQLite keeps in sqlite_sequence for the channel table.
	 */
	private void revertSeq() {
		String sql = "update sqlite_sequence set seq=0 where name='xsjl_channel'";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}
}
