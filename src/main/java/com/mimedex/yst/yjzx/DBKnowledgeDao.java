/*
 * Keeps a local copy of knowledge articles in table yjsy_knowledge, synced from item lists and
 * read back page by page for each group. updateByCreateAndUpdateTime applies a batch: items that
 * carry a delete time are removed, and the rest are inserted or updated by id, with
 * content_details cleared on each upsert. Article bodies are then saved and read separately by id
 * and group. Per-article flags for read, liked and like count are set and read by id. Every method
 * except close reopens the database through dbHelper into the shared db field, which close uses.
 */
package com.mimedex.yst.yjzx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DBKnowledgeDao {
	
	
	private SQLiteDatabase  db;	
	private SQLHelper  dbHelper;
	
	

	public DBKnowledgeDao(){}	
	
	public DBKnowledgeDao(Context context){
		dbHelper = new SQLHelper(context);
	}
	
	
	
	
	/**
	 * 分页查询
	 * @param groupid
	 * @return
	 */
	public List<NewsEntity.KnowlogeItemItem> getDataByPageAndPageSize(int index,int pagesize,String groupid){
		db = dbHelper.getWritableDatabase();
		String sql = null;
		String top="0";
		List<NewsEntity.KnowlogeItemItem> tmlist = new ArrayList<NewsEntity.KnowlogeItemItem>();
		// Returns only rows whose top column is '0', newest updateTime first with createTime
		// breaking ties. The offset is index*pagesize, so index 0 with pagesize 20 gives "limit
		// 0,20" and index 1 gives "limit 20,20".
		sql = "select id,publishedTime,zstitle,zstitle2,pictureUrl,createTime,updateTime,groupid,isRead,okCount,isOk from yjsy_knowledge where groupid=?"
				+ " and top='"+top+"' "
				+" order by updateTime desc,createTime desc limit "
				+index*pagesize		
				+","		
				+pagesize;

		Cursor cur = null;
		try {
			cur = db.rawQuery(sql, new String[]{groupid});
			while(cur.moveToNext()) {
				NewsEntity.KnowlogeItemItem tm = new NewsEntity.KnowlogeItemItem();
				tm.setId(cur.getString(0));
				tm.setPublishedTime(cur.getString(1));
				tm.setTitle(cur.getString(2));
				tm.setTitle2(cur.getString(3));
				tm.setPictureUrl(cur.getString(4));
				tm.setCreateTime(cur.getString(5));
				tm.setUpdateTime(cur.getString(6));
				tm.setGroupId(cur.getString(7));
				tm.setReadState(cur.getString(8));
				tm.setOkCount(cur.getString(9));
				tm.setIsOk(cur.getString(10));
				tmlist.add(tm);
			}
		} catch (Exception e) {
		}finally {
			if (cur != null){
				cur.close();
			}
		}
		
		// If querying or reading throws, the items read up to that point are returned, possibly
		// none.
		return tmlist;
	}
	
	
	/**
	 * Applies the batch in list order, so a later entry for the same id overwrites an earlier one.
	 */
	public void updateByCreateAndUpdateTime(List<NewsEntity.KnowlogeItemItem> list){
		db = dbHelper.getWritableDatabase();
		String tablename="yjsy_knowledge";

		for (int i = 0; i < list.size(); i++) {
		
		String deletetime=list.get(i).getDeleteTime();
        String id=list.get(i).getId();
		list.get(i).getTop();
           
	// A non-empty delete time removes every row with this id, and the item's other fields are
	// ignored.
	if(!TextUtils.isEmpty(deletetime)){
		//delete
		  db.delete(tablename, "id=?", new String[]{id});
		  
	}else{
	       String publishedtime=list.get(i).getPublishedTime();
	       String title=list.get(i).getTitle();
	       String title2=list.get(i).getTitle2();
	       String pictureurl=list.get(i).getPictureUrl();
	       String updatetime=list.get(i).getUpdateTime();
	       String createtime=list.get(i).getCreateTime();
	       String groupid=list.get(i).getGroupId();
	       String OKCount=list.get(i).getOkCount();

		
		String whereClause;
		whereClause = "id=?";
		String[] param = {id};
		

		ContentValues cv = new ContentValues();
		cv.put("id", id);          					
		cv.put("publishedTime", publishedtime);          
		cv.put("zstitle", title);  
		cv.put("zstitle2", title2);  
		cv.put("pictureUrl", pictureurl);  
		cv.put("createTime", createtime);  
		cv.put("updateTime", updatetime);  
		// Each upsert resets the stored article body to empty, so insert_content_details must run
		// after the sync for a body to remain.
		cv.put("content_details", "");  		
		cv.put("groupid", groupid); 
		cv.put("okCount", OKCount); 	
		cv.put("top", list.get(i).getTop()); 	
		
		//update标志
		Cursor cur = null;
		int _id = -1;
			// Only the first matching row's _id is taken, and the update is keyed on that _id, so
			// if several rows share the id only one of them changes.
			cur = db.query(tablename, new String[]{"_id"}, whereClause, param, null, null,
				null);
		
		if(cur.moveToNext()) {
			_id = cur.getInt(0);
		}
		cur.close();
		if (_id >= 0) {
			db.update(tablename, cv, "_id=?", new String[]{String.valueOf(_id)});
		} else {		
			db.insert(tablename, null, cv);
		}
		
		}
	}
		
	}
	

	/**
	 * Does the same lookup, then update or insert, but on table_collect and without the group,
	 * like count or top columns; the body column is cleared here too.
	 */
	public void insertCollectDateIn(NewsEntity.KnowlogeItemItem list){
		db = dbHelper.getWritableDatabase();
		String tablename="table_collect";

		
		list.getDeleteTime();
        String id=list.getId();
           
	       String publishedtime=list.getPublishedTime();
	       String title=list.getTitle();
	       String title2=list.getTitle2();
	       String pictureurl=list.getPictureUrl();
	       String updatetime=list.getUpdateTime();
	       String createtime=list.getCreateTime();
	
		String whereClause;
		whereClause = "id=?";
		String[] param = {id};
		
		ContentValues cv = new ContentValues();
		cv.put("id", id);          					
		cv.put("publishedTime", publishedtime);          
		cv.put("zstitle", title);  
		cv.put("zstitle2", title2);  
		cv.put("pictureUrl", pictureurl);  
		cv.put("createTime", createtime);  
		cv.put("updateTime", updatetime);  
		cv.put("content_details", "");  		
		
		//update标志
		Cursor cur = null;
		int _id = -1;
			cur = db.query(tablename, new String[]{"_id"}, whereClause, param, null, null,
				null);
		
		if(cur.moveToNext()) {
			_id = cur.getInt(0);
		}
		if (_id >= 0) {
			db.update(tablename, cv, "_id=?", new String[]{String.valueOf(_id)});
		} else {		
			db.insert(tablename, null, cv);
		}
		
	}

	
	
	/**
	 * 通过ID存入Bean
	 * @param bean
	 * @param id
	 * @param myself_groupid
	 */

	public void insert_content_details(String bean,String id,String myself_groupid){
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("content_details",bean);		
		// Updates only a row matching both id and groupid; when no such row exists nothing is
		// written and no row is created.
		db.update("yjsy_knowledge", cv, "id=? and groupid=? ", new String[]{id,myself_groupid});
	}
	
	
	
	public void setReaded(String id){
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("isRead","1");	 //1已读
		// Matches on id alone, so the read flag is set for this id in every group.
		db.update("yjsy_knowledge", cv, "id=? ", new String[]{id});
	}
	
	/**
	 * Returns "0" when no row has this id; otherwise it returns the isRead text of the first
	 * match.
	 */
	public String getReadedState(String id){
		String state="0";
		db = dbHelper.getWritableDatabase();
		String sql="select isRead from yjsy_knowledge where id=?";
		Cursor cur = db.rawQuery(sql, new String[]{id});
		if(cur.moveToNext()) {
			 state=cur.getString(0);
		}
		cur.close();
		return state;
	}
	
	public void setOkAlready(String id){
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("isOk","1");	  //1已赞
		db.update("yjsy_knowledge", cv, "id=? ", new String[]{id});
	}
	/**
	 * Stores the caller's count as given; the previous value is overwritten, not added to.
	 */
	public void setOkCount(String id,String count){
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("okCount",count);		
		db.update("yjsy_knowledge", cv, "id=? ", new String[]{id});
	}
	
	/**
	 * Defaults to "0" when no row matches, like the read and like state getters.
	 */
	public String getOKCount(String id){
		String state="0";
		db = dbHelper.getWritableDatabase();
		String sql="select okCount from yjsy_knowledge where id=?";
		Cursor cur = db.rawQuery(sql, new String[]{id});
		if(cur.moveToNext()) {
			 state=cur.getString(0);
		}
		cur.close();
		return state;
	}
	
	public String getOkState(String id){
		String state="0";
		db = dbHelper.getWritableDatabase();
		String sql="select isOk from yjsy_knowledge where id=?";
		Cursor cur = db.rawQuery(sql, new String[]{id});
		if(cur.moveToNext()) {
			 state=cur.getString(0);
		}
		cur.close();
		return state;
	}
	
	
	
	/**
	 * 通过id和groupid获取对象值
	 * @param id
	 * @param groupid
	 * @return
	 */
	public String get_content_details(String id,String groupid){
		db = dbHelper.getWritableDatabase();
		String result = null;
		String sql = "select content_details from yjsy_knowledge where id=? and groupid=?";
		
		Cursor cur = db.rawQuery(sql, new String[]{id, groupid});
		
		if(cur.moveToNext()) {
		    result = cur.getString(0);
		}
		cur.close();
		return result;
		
	}

	 public void close(){
		 db.close();
	 }
	
}
