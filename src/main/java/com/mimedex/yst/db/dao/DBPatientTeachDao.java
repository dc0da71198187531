/*
 * Caches patient-teaching articles in the huanjiao_activity SQLite table, with hospital, job title
 * and name alongside the article fields. updateByCreateAndUpdateTime applies a server list by
 * deleting items that carry a delete time and upserting the rest by id. getDataByPageAndPageSize
 * reads them back newest first. Page HTML and a flag are stored per id and read back by their own
 * getters. DBManagerDao clears this same table and reads its earliest updateTime.
 */
package com.mimedex.yst.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mimedex.yst.bean.PatientTeachBean;
import com.mimedex.yst.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *患教信息操作Dao
 */
public class DBPatientTeachDao {	
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public DBPatientTeachDao() {}

	public DBPatientTeachDao(Context context) {
		dbHelper = new DBHelper(context);
	}
	/**
	 * 按分页查询数据，按更新时间倒序
	 * @param page
	 * @param pagesize
	 */
	@SuppressWarnings("unused")
	public List<PatientTeachBean.PatientTeachItemItem> getDataByPageAndPageSize(int page, int pagesize) {
		// Pages count from zero: page 0 with pagesize 15 gives "limit 0,15", and page 1 gives
		// "limit 15,15".
		db = dbHelper.getWritableDatabase();
		String sql="select id,publishedTime,zstitle,zstitle2,pictureUrl,createTime,updateTime,hospital,jobTitle,name from huanjiao_activity "
						+ "order by updateTime desc "
						+ "limit "+page*pagesize+","+pagesize;
		Cursor cursor = null;
		List<PatientTeachBean.PatientTeachItemItem> list = new ArrayList<PatientTeachBean.PatientTeachItemItem>();
		// Any exception stops reading and returns the rows already collected.
		try {
			cursor = db.rawQuery(sql, null);
			PatientTeachBean.PatientTeachItemItem huanjiaoItem=null;
			while (cursor.moveToNext()) {
				huanjiaoItem=new PatientTeachBean.PatientTeachItemItem();
				// Indexes follow the select list, so reordering the columns means renumbering
				// these calls.
				huanjiaoItem.setId(cursor.getString(0));
				huanjiaoItem.setPublishedTime(cursor.getString(1));
				huanjiaoItem.setZstitle(cursor.getString(2));
				huanjiaoItem.setZstitle2(cursor.getString(3));
				huanjiaoItem.setPictureUrl(cursor.getString(4));
				huanjiaoItem.setCreateTime(cursor.getString(5));
				huanjiaoItem.setUpdateTime(cursor.getString(6));
				huanjiaoItem.setHospital(cursor.getString(7));
				huanjiaoItem.setJobTitle(cursor.getString(8));
				huanjiaoItem.setName(cursor.getString(9));
				list.add(huanjiaoItem);
			}
		}  catch (Exception e) {
			// 查询失败时返回已读取的数据
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}


	/**
	 * 更新患教表
	 * @param returnObj
	 */
	public void updateByCreateAndUpdateTime(List<PatientTeachBean.PatientTeachItemItem> returnObj) {
		db = dbHelper.getWritableDatabase();
		for (int i = 0; i < returnObj.size(); i++) {
			
			String delete=returnObj.get(i).getDeleteTime();
			String id=returnObj.get(i).getId();
			// A null or empty delete time leads to the upsert branch; only a non-empty one removes
			// the rows with this id.
			if (!TextUtils.isEmpty(delete)) {
				db.delete("huanjiao_activity", "id=?", new String[] { id });
			}else
			{
				String publishedTime=returnObj.get(i).getPublishedTime();
				String zstitle=returnObj.get(i).getZstitle();
				String zstitle2=returnObj.get(i).getZstitle2();
				String pictureUrl=returnObj.get(i).getPictureUrl();
				String updateTime=returnObj.get(i).getUpdateTime();
				String createTime=returnObj.get(i).getCreateTime();
				String hospital=returnObj.get(i).getHospital();
				String jobTitle=returnObj.get(i).getJobTitle();
				String name=returnObj.get(i).getName();
				ContentValues values=new ContentValues();
				values.put("id", id);
				values.put("publishedTime", publishedTime);
				values.put("zstitle", zstitle);
				values.put("zstitle2", zstitle2);
				values.put("pictureUrl", pictureUrl);
				values.put("createTime", createTime);
				values.put("updateTime", updateTime);
				
				values.put("hospital", hospital);
				values.put("jobTitle", jobTitle);
				values.put("name", name);
				// content_details is reset to "" on every upsert, but flag is not in values, so an
				// update keeps the stored flag.
				values.put("content_details", "");
				// The value stays at -1 when no row has this id, which leads to an insert; only
				// the first matching _id is updated.
				int _id=-1;
				Cursor query = db.query("huanjiao_activity", new String[] { "_id" }, "id=?", new String[] { id }, null, null, null);
				if(query.moveToNext()){
					_id=query.getInt(0);
				}
				query.close();
				if(_id >= 0){
					db.update("huanjiao_activity", values, "_id=?", new String[] { String.valueOf(_id) });
				}else{
					db.insert("huanjiao_activity", null, values);
				}
			}
			
		}
	}
	
	/**
	 * 向huanjiao_activity数据库中存入h5页面内容
	 * @param content_details
	 * @param flag
	 * @param id
	 */
	public void insert_content_details(String content_details,String flag,String id) {
		// Sets the page and its flag on every row with this id; when no row has the id, nothing is
		// stored.
		db = dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("content_details", content_details);
		values.put("flag", flag);
		db.update("huanjiao_activity", values, "id=?", new String[] { id });
	}

	/**
	 * 查询huanjiao_activity数据库中存入h5页面内容
	 * @param id
	 */
	public String get_content_details(String id) {
		// Returns null when no row has this id, and "" after an upsert has reset the cache.
		db = dbHelper.getWritableDatabase();
		String sql="select content_details from huanjiao_activity where id=?";
		Cursor query = db.rawQuery(sql,new String[] { String.valueOf(id) });
		String content_details = null;
		if(query.moveToNext())
		{
			content_details=query.getString(0);
		}
		return content_details;
	}
	/**
	 * 查询huanjiao_activity数据库中存入的flag
	 * @param id
	 */
	public String get_content_flag(String id) {
		// Returns null when no row has this id or the row holds no flag.
		db = dbHelper.getWritableDatabase();
		String sql="select flag from huanjiao_activity where id=?";
		Cursor query = db.rawQuery(sql,new String[] { String.valueOf(id) });
		String content_details = null;
		if(query.moveToNext())
		{
			content_details=query.getString(0);
		}
		return content_details;
	}

	/**
	 * Closes the connection held in db, so a method that sets the field must have run first.
	 */
	public void close() {
		db.close();
	}

}
