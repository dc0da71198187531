/*
 * Caches user profiles in the local user_activity table: rows are keyed by id and can be looked up
 * by tel. insertUser adds a user only if isExist finds no row with that id, and it writes through
 * the db handle that isExist just opened. updateUser overwrites the profile columns of an existing
 * id. selectUser rebuilds a User from the first seven selected columns; the pharmacy columns are
 * selected but never read.
 */
package com.mimedex.yst.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mimedex.yst.account.User;
import com.mimedex.yst.db.DBHelper;

public class DBUserDao {
	private SQLiteDatabase db;
	private DBHelper dbHelper;
	
	public DBUserDao(Context context) {
		dbHelper = new DBHelper(context);
	}
	
	/**判断该用户是否存在*/
	public boolean isExist(User temp) {
		boolean isExist = false;
		db =dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// Only whether a row exists matters here; any query error is swallowed and reported as
			// "not existing".
			cursor = db.rawQuery("select id,username,realname,sex,birthdayStr,picture,tel,pharmacyId,pharmacy,pharmacyDetailAddress"
					+" from user_activity where id=?", new String[]{String.valueOf(temp.getUser_id())});
			if(cursor.moveToNext()){
				isExist = true;
			}
		} catch (Exception e) {
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return isExist;
	}
	
	/**保存用户在数据库中*/
	public void insertUser(User temp) {
		// Never changes an existing row; callers use updateUser for that. The insert below relies
		// on isExist having set db.
		if (!isExist(temp)) {
			ContentValues values = new ContentValues();
			values.put("id", temp.getUser_id());
			values.put("username", temp.getLoginName());
			values.put("realname", temp.getFullName());
			values.put("sex", temp.getSex());
			values.put("birthdayStr", temp.getBirthday());
			values.put("picture", temp.getAvator());
			values.put("tel", temp.getPhone());
			db.insert("user_activity", null, values);
		}
	}
	
	/**根据用户id更新用户信息*/
	public void updateUser(User tempUser) {
		ContentValues values = new ContentValues();
		values.put("username", tempUser.getLoginName());
		values.put("realname", tempUser.getFullName());
		values.put("sex", tempUser.getSex());
		values.put("birthdayStr", tempUser.getBirthday());
		values.put("picture", tempUser.getAvator());
		values.put("tel", tempUser.getPhone());
		db =dbHelper.getWritableDatabase();
		// If no row has this id, nothing changes; unlike insertUser, this never creates a row.
		db.update("user_activity", values, "id=?", new String[] {tempUser.getUser_id() });
	}
	
	/**根据手机号查询用户*/
	public User selectUser(String phoneNum) {
		User temp = null;
		db =dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select id,username,realname,sex,birthdayStr,picture,tel,pharmacyId,pharmacy,pharmacyDetailAddress"
					+" from user_activity where tel=?", new String[]{String.valueOf(phoneNum)});
			// Takes only the first row with this tel; if there is no match or the query fails, the
			// method returns null.
			if(cursor.moveToNext()){
				temp = new User();
				temp.setUser_id(cursor.getString(0));
				temp.setLoginName(cursor.getString(1));
				temp.setFullName(cursor.getString(2));
				temp.setSex(cursor.getString(3));
				temp.setBirthday(cursor.getString(4));
				temp.setAvator(cursor.getString(5));
				temp.setPhone(cursor.getString(6));
			}
		} catch (Exception e) {
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return temp;
	}
	
	/**
	 * 关闭数据库
	 */
	public void close(){
		db.close();
	}
}
