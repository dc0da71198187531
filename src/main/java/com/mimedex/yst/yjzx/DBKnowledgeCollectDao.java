/*
 * Stores the user's collected items in table yjsy_knowledge_collect as id and type pairs, and
 * reads them back joined with their content rows. Most methods reopen the database through
 * dbHelper and keep it in the shared db field, which deleteAll and close use as they find it. A
 * collected id is resolved against yjsy_knowledge or yjsy_group_summary. getData chooses the table
 * by type (1 or 2), while getDataById tries yjsy_knowledge first and falls back to
 * yjsy_group_summary. Both insert overloads look for an existing row first, so through them each
 * id is stored at most once.
 */
package com.mimedex.yst.yjzx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBKnowledgeCollectDao {
	
	
	private SQLiteDatabase  db;	
	private SQLHelper  dbHelper;
	
	

	/**
	 * Leaves dbHelper unset, so only the Context constructor gives an instance whose methods can
	 * open the database.
	 */
	public DBKnowledgeCollectDao(){}	
	
	public DBKnowledgeCollectDao(Context context){
		dbHelper = new SQLHelper(context);
	}
	
	
     /**
      * Returns true when at least one collect row has this id; a missing row leaves _id at -1,
      * which gives false.
      */
     public boolean SearchIsCollect(String id){
		
		db = dbHelper.getWritableDatabase();
		Cursor cur = null;
		int _id = -1;
		cur = db.query("yjsy_knowledge_collect", new String[]{"_id"}, "id=?", new String[]{id}, null, null,
				null);
		
		if(cur.moveToNext()) {
			_id = cur.getInt(0);
		}
        if(_id >= 0){
        	return true;
        }else{
        	return false;
        }
		
		
		
	}
	
	
	/**
	 * @param id
	 * @return
	 */
	public NewsEntity.KnowlogeItemItem getDataById(String id){
		db = dbHelper.getWritableDatabase();
		NewsEntity.KnowlogeItemItem tm = null;
		// Inner join on id, so a collected id with no matching yjsy_knowledge row yields nothing
		// here and falls through to the group summary lookup; the type always comes from the
		// collect row, not from the content table.
		String sql = ""
				+ "select b.id,b.publishedTime,b.zstitle,b.zstitle2,b.pictureUrl,b.createTime,b.updateTime,b.groupid ,a.type from   "
				+ " yjsy_knowledge_collect as "
				+ " a,yjsy_knowledge as b where "
				+ " a.id=b.id "
				+ "  " + "and a.id=?";
		Cursor cur=null;
		try {
			cur = db.rawQuery(sql, new String[]{id});
			if(cur.moveToNext()) {
				tm = new NewsEntity.KnowlogeItemItem();
				tm.setId(cur.getString(0));
				tm.setPublishedTime(cur.getString(1));
				tm.setTitle(cur.getString(2));

				tm.setTitle2(cur.getString(3));

				tm.setPictureUrl(cur.getString(4));
				tm.setCreateTime(cur.getString(5));
				tm.setUpdateTime(cur.getString(6));
				tm.setGroupId(cur.getString(7));
				tm.setType(cur.getInt(8));
			} else {
				 // Second lookup against yjsy_group_summary with the same column list, so both
				 // branches fill the entity the same way.
				 sql = ""
						+ "select b.id,b.publishedTime,b.zstitle,b.zstitle2,b.pictureUrl,b.createTime,b.updateTime,b.groupid,a.type from   "
						+ "yjsy_knowledge_collect as "
						+ " a,yjsy_group_summary as b where "
						+ "a.id=b.id and a.id=?";
				cur = db.rawQuery(sql, new String[]{id});
				if(cur.moveToNext()) {
					tm = new NewsEntity.KnowlogeItemItem();
					tm.setId(cur.getString(0));
					
					tm.setPublishedTime(cur.getString(1));
					
					tm.setTitle(cur.getString(2));
					
					tm.setTitle2(cur.getString(3));
										
					tm.setPictureUrl(cur.getString(4));
					tm.setCreateTime(cur.getString(5));
					tm.setUpdateTime(cur.getString(6));
					tm.setGroupId(cur.getString(7));
					tm.setType(cur.getInt(8));
				}
			}
		} catch (Exception e) {
		} finally {
			if (cur != null ) {
				cur.close();
			}
		}
		// Null when neither table has a row joined to this id, or when a query throws, since the
		// exception is caught and tm is never set.
		return tm;
		
	}
	
	

	
	/**
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public List<NewsEntity.KnowlogeItemItem> getData(int pageIndex,int pageSize){
		db = dbHelper.getWritableDatabase();
		List<NewsEntity.KnowlogeItemItem> tmlist = new ArrayList<NewsEntity.KnowlogeItemItem>();
		// Unions type 1 rows joined to yjsy_knowledge with type 2 rows joined to
		// yjsy_group_summary, ordered by the collect table's _id; a collected id whose type is
		// neither 1 nor 2 never appears. The offset is pageIndex*pageSize, so pageIndex 2 with
		// pageSize 10 gives "limit 20,10", which returns rows 21 to 30; pageIndex is zero-based.
		String sql = " select * from (select b.id,b.publishedTime,b.zstitle,b.zstitle2,b.pictureUrl,b.createTime,b.updateTime,b.groupid,a._id,a.type ,b.url from   "
				+ "yjsy_knowledge_collect a,yjsy_knowledge b where a.id=b.id "
				+ "and type=1"
				+ " "
				+ "   "
				+ "  union all select d.id,d.publishedTime,d.zstitle,d.zstitle2,d.pictureUrl,d.createTime,d.updateTime,d.groupid,c._id,c.type ,d.url from   yjsy_knowledge_collect c,yjsy_group_summary d where c.id=d.id "
				+ "and type=2"
				+ " "
				+ "   " 
				+ " )  order by _id asc   limit "
				+ " "
				+ pageIndex * pageSize + "," + pageSize;

		Cursor cur=null;
		try {
			cur = db.rawQuery(sql, null);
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
				// Column 8 is the collect row's _id, which is selected only for ordering, so the
				// type is read from column 9 and the url in column 10 is stored as the content.
				tm.setType(cur.getInt(9));
				tm.setContent(cur.getString(10));
				tmlist.add(tm);
			}
		} catch (Exception e) {
		} finally { 
			if (cur != null ) cur.close();
		}
		return tmlist;
	}
	
	/**
	 * 刪除所有数据
	 */
	public void deleteAll(){
		String tabelName="yjsy_knowledge_collect";
		Cursor cur=null;
		try {
			// Uses db as left by an earlier opening call on this instance, because this method
			// does not open the database itself; the null where clause deletes every row.
			db.delete(tabelName, null, null);
		} catch (Exception e) {
		} finally {
			if (cur != null ) cur.close();
		}
	}
	
	/**
	 * 刪除一条数据
	 * @param id
	 */
	public void delete(String id){
		db = dbHelper.getWritableDatabase();
		String sql = "delete from yjsy_knowledge_collect where id=?";
		// Removes every collect row with this id; an id that is not present changes nothing.
		db.execSQL(sql, new Object[]{id});
	}
	
	
	/**
	 * Goes through insert for each element, so ids already stored, or repeated within the list,
	 * are kept only once.
	 */
	public void insertAll(List<KnowledgeCollect.CollectItem> itemeList){
		KnowledgeCollect.CollectItem item;
		for (int i = 0; i < itemeList.size(); i++) {
			item = itemeList.get(i);

			insert(item);
		}
	}

	
	/**
	 * 添加一个条目
	 * @param item
	 */
	public void insert(KnowledgeCollect.CollectItem item){
		db = dbHelper.getWritableDatabase();
		
		String matterid = item.getId();
		int type = item.getType();
	
		ContentValues cv = new ContentValues();
		cv.put("id", matterid);
		cv.put("type", type);
		
		String tableName = "yjsy_knowledge_collect";
		String whereClause = "id=?";
		String[] param = {matterid};
		Cursor cur = null;
		int _id = -1;
			cur = db.query(tableName, new String[]{"_id"}, whereClause, param, null, null,
				null);
		if (cur.moveToNext()) {
			_id = cur.getInt(0);
		}
		cur.close();
		// An existing row for this id leaves the table untouched, so the type from the earlier
		// collection is kept and not replaced by the new one.
		if (_id >= 0) {
			
		} else {
			db.insert(tableName, null, cv);
		}
		
	}
	/**
	 * Same duplicate-checked insert as the CollectItem overload, but taking the id and type
	 * directly.
	 */
	public void insert(String matterid,int type){
		db = dbHelper.getWritableDatabase();
		

		ContentValues cv = new ContentValues();
		cv.put("id", matterid);
		cv.put("type", type);
		

		String tableName = "yjsy_knowledge_collect";
		String whereClause = "id=?";
		String[] param = {matterid};
		Cursor cur = null;
		int _id = -1;
			cur = db.query(tableName, new String[]{"_id"}, whereClause, param, null, null,
				null);
		if(cur.moveToNext()) {
			_id = cur.getInt(0);
		}
		if (_id >= 0) {
			
		} else {
			db.insert(tableName, null, cv);
		}
		
	}
	 
	 public void close(){
		 // Closes whatever database the last opening call stored in db.
		 db.close();
	 }
}
