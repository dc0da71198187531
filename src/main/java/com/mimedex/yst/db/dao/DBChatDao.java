/*
 * Stores chat messages in the local SQLite table table_chat and reads them back, through a
 * DBHelper built from a Context. insertDataToTableChat writes each message bean as one row.
 * queryDataToChatByPageAndPagesize reads the rows matching one id back into new item beans, newest
 * sendTime first. Both methods open the writable database themselves and keep it in the db field.
 */
package com.mimedex.yst.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimedex.yst.bean.ChatMessageBean;
import com.mimedex.yst.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *聊天信息操作Dao
 */
public class DBChatDao {
	/**
	 * Only the Context constructor sets this, so both methods need an instance built with a
	 * Context.
	 */
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public DBChatDao() {}

	public DBChatDao(Context context) {
		dbHelper = new DBHelper(context);
	}
	 
	/***
	 * 向数据库插入 聊天信息
	 * @param list
	 */
	public void insertDataToTableChat(List<ChatMessageBean.ChatMessageItemBean> list) {
		// Each bean is a separate insert with no transaction, so rows written before a later
		// failure stay in the table.
		db = dbHelper.getWritableDatabase();
		// An empty list writes nothing, but the database has already been opened above.
		if (list.size()!=0) {
			for (ChatMessageBean.ChatMessageItemBean chatMessageItemBean : list) {
				String id= chatMessageItemBean.getId();
				String doctorId= chatMessageItemBean.getDoctorId();
				String patientId= chatMessageItemBean.getPatientId();
				String direction= chatMessageItemBean.getDirection();
				String chatType= chatMessageItemBean.getChatType();
				String chatContent= chatMessageItemBean.getChatContent();
				String sendTime= chatMessageItemBean.getSendTime();
				String isRead= chatMessageItemBean.getIsRead();
				ContentValues values = new ContentValues();
				values.put("id", id);
				values.put("doctorId", doctorId);
				values.put("patientId", patientId);
				values.put("direction", direction);
				values.put("chatType", chatType);
				values.put("chatContent", chatContent);
				values.put("sendTime", sendTime);
				values.put("isRead", isRead);
				db.insert("table_chat", null, values);
			}
			
		}
	}
	
	/***
	 * 按分页查询 聊天数据
	 * @param chatId
	 * @param pagesize
	 */
	public List<ChatMessageBean.ChatMessageItemBean> queryDataToChatByPageAndPagesize(int chatId, int pagesize) {
		// The offset is fixed at 0, so this always returns the first page: with pagesize 20 the
		// statement ends in "limit 0,20", giving the 20 newest matching rows.
		String sql="select id,doctorId,patientId,direction,chatType,chatContent,sendTime,isRead from table_chat where id= ? "
		+ "order by sendTime desc limit 0,"+pagesize;
		db = dbHelper.getWritableDatabase();
		// chatId is bound as a string argument, for example 7 becomes "7".
		Cursor cursor = db.rawQuery(sql, new String[]{chatId+""});
		ChatMessageBean.ChatMessageItemBean chatMessageItemBean=null;
		List<ChatMessageBean.ChatMessageItemBean>  list=new ArrayList<ChatMessageBean.ChatMessageItemBean>();
		while (cursor.moveToNext()) {
			ChatMessageBean chatMessageBean = new ChatMessageBean();
			// ChatMessageItemBean is an inner class, so each row needs an enclosing
			// ChatMessageBean instance to create it.
			chatMessageItemBean =chatMessageBean.new ChatMessageItemBean();
			// Indexes 0 to 7 follow the order of the select list; if that list changes, these must
			// be renumbered.
			chatMessageItemBean.setId(cursor.getString(0));
			chatMessageItemBean.setDoctorId(cursor.getString(1));
			chatMessageItemBean.setPatientId(cursor.getString(2));
			chatMessageItemBean.setDirection(cursor.getString(3));
			chatMessageItemBean.setChatType(cursor.getString(4));
			chatMessageItemBean.setChatContent(cursor.getString(5));
			chatMessageItemBean.setSendTime(cursor.getString(6));
			chatMessageItemBean.setIsRead(cursor.getString(7));
			list.add(chatMessageItemBean);
		}
		cursor.close();
		return list;
	}

}
