/*
 * Keeps a local SQLite table, huanjiao_mine_activity, of personally created patient-education
 * items, keyed by the item's server id. It can read one page of rows with the most recently
 * updated first. It can apply a list from the server by deleting, updating or inserting rows, and
 * it can store and read a per-item content_details body. Every method opens the writable database
 * from DBHelper into the shared db field, and close() closes whatever that field last held. The
 * no-argument constructor leaves dbHelper unset, so only the Context constructor gives an instance
 * whose methods can reach the database.
 */
package com.mimedex.yst.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mimedex.yst.bean.PatientTeachBean.PatientTeachItemItem;
import com.mimedex.yst.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**患教-个人创建-数据访问对象*/
public class DBPatientTeachMineDao {
	/**
	 * Reassigned by every data method; close() acts on the handle stored by the last such call.
	 */
	private SQLiteDatabase db;
	private DBHelper dbHelper;
	
	public DBPatientTeachMineDao() {
	}
	
	public DBPatientTeachMineDao(Context context) {
		dbHelper = new DBHelper(context);
	}
	
	/**根据页码、页大小获取每页数据*/
	public List<PatientTeachItemItem> getDataByPageAndPageSize(int pageIndex, int pagesize){
		db =dbHelper.getWritableDatabase();
		Cursor cursor = null;
		PatientTeachItemItem item;
		List<PatientTeachItemItem> temp = new ArrayList<PatientTeachItemItem>();
		try {
			// Pages are zero-based: the offset is pageIndex*pagesize, so pageIndex 2 with pagesize
			// 10 gives "limit 20,10", which is rows 21 to 30 of the sorted list.
			cursor = db.rawQuery("select id,publishedTime,zstitle,zstitle2,pictureUrl,"
					+"createTime,updateTime,hospital,jobTitle,name from huanjiao_mine_activity"
					+" order by updateTime desc limit "+(pageIndex*pagesize)+","+pagesize, null);
			while(cursor.moveToNext()){
				item = new PatientTeachItemItem();
				// Columns are read by position, so these indices must follow the order of the
				// select list above.
				item.setId(cursor.getString(0));
				item.setPublishedTime(cursor.getString(1));
				item.setZstitle(cursor.getString(2));
				item.setZstitle2(cursor.getString(3));
				item.setPictureUrl(cursor.getString(4));
				item.setCreateTime(cursor.getString(5));
				item.setUpdateTime(cursor.getString(6));
				item.setHospital(cursor.getString(7));
				item.setJobTitle(cursor.getString(8));
				item.setName(cursor.getString(9));
				temp.add(item);
			}
			return temp;
		} catch (Exception e) {
			// Any failure returns the rows collected so far, which may be an empty list but is
			// never null.
			return temp;
		} finally{
			// Runs on both the normal and the exception path, so the cursor is always released.
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/** 根据id删除数据*/
	public void deleteItemById(String id) {
		db = dbHelper.getWritableDatabase();
		db.delete("huanjiao_mine_activity","id=?", new String[]{id});
	}
	
	/**同步数据：有删除时间的删除，其余已存在则更新，否则插入*/
	public void updateByCreateAndUpdateTime(List<PatientTeachItemItem> data) {
		String id;
		db =dbHelper.getWritableDatabase();
		for(int i=0;i<data.size();i++){
			String deleteTime = data.get(i).getDeleteTime();
			id = data.get(i).getId();
			// A non-empty deleteTime marks an item removed on the server, so its row goes; a null
			// or empty deleteTime falls through to the update-or-insert branch.
			if(!TextUtils.isEmpty(deleteTime)){
				db.delete("huanjiao_mine_activity","id=?", new String[]{id});
			}else{
				String publishedTime = data.get(i).getPublishedTime();
				String zsTitle = data.get(i).getZstitle();
				String zsTitle2 = data.get(i).getZstitle2();
				String pictureUrl = data.get(i).getPictureUrl();
				String updateTime = data.get(i).getUpdateTime();
				String createTime = data.get(i).getCreateTime();
				String hospital = data.get(i).getHospital();
				String jobTitle = data.get(i).getJobTitle();
				String name = data.get(i).getName();
				
				ContentValues values = new ContentValues();
				values.put("id", id);
				values.put("publishedTime", publishedTime);
				values.put("zstitle", zsTitle);
				values.put("zstitle2", zsTitle2);
				values.put("pictureUrl", pictureUrl);
				values.put("createTime", createTime);
				values.put("updateTime", updateTime);
				values.put("hospital", hospital);
				values.put("jobTitle", jobTitle);
				values.put("name", name);
				// Each sync resets content_details to "", so a body saved by
				// insert_content_details is cleared whenever the item is synced again.
				values.put("content_details", "");
				// Finds the local _id for this server id; if several rows share the id, only the
				// first one found is updated.
				Cursor cursor = db.query("huanjiao_mine_activity", new String[] { "_id" }, "id=?", new String[] { id }, null, null, null);
				int recordId = -1;
				if (cursor.moveToNext()) {
					recordId = cursor.getInt(0);
				}
				cursor.close();
				// -1 means no row was found, which leads to an insert instead of an update.
				if (recordId >= 0) {
					db.update("huanjiao_mine_activity", values, "_id=?", new String[] { String.valueOf(recordId) });
				} else {
					db.insert("huanjiao_mine_activity", null, values);
				}
			}
		}
	}
	
	/**
	 * Only updates an existing row; if this id was never synced, no row matches and nothing is
	 * stored.
	 */
	public void insert_content_details(String content_details,String id){
		db =dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("content_details",content_details);
		db.update("huanjiao_mine_activity", values, "id=?", new String[]{id});
	}
	
	public String get_content_details(String id){
		String content_details = null;
		
		db =dbHelper.getWritableDatabase();
		// Returns null when no row has this id, and "" for a row whose body was reset by a sync.
		Cursor cursor = db.rawQuery("select content_details from huanjiao_mine_activity"+" where id=?", new String[]{String.valueOf(id)});
		if (cursor.moveToNext()) {
			content_details = cursor.getString(0);
		} 
		cursor.close();
		return content_details;
	}
	
	/**关闭数据库*/
	public void close(){
		db.close();
	}
}
