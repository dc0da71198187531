/*
 * Keeps a collection table, hjzl_knowledge_collect, of id and type pairs; type 1 rows point into
 * hjzl_knowledge and type 2 rows point into hjzl_group_summary. The read methods join the
 * collection table to those tables to build NewsEntity.KnowlogeItemItem objects. The db field is
 * shared: getDataById, getData and both insert methods open it, while deleteAll, delete and close
 * use whatever db was last opened. One of the opening methods must therefore run first. Only
 * close() ever closes db, and the no-argument constructor creates no helper.
 */
package com.mimedex.yst.hjzl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBKnowledgeCollectDao {
	private SQLHelper dbHelper;
	private  SQLiteDatabase db;

	public DBKnowledgeCollectDao(Context context) {
		dbHelper = new SQLHelper(context);
	}
	public DBKnowledgeCollectDao(){}
	
	/**
	 * 根据id查询收藏项，先查知识表，再查组摘要表
	 */
	public NewsEntity.KnowlogeItemItem getDataById(String id) {
		// The first query ignores type and returns any collected id that exists in hjzl_knowledge.
		db = dbHelper.getWritableDatabase();
		NewsEntity.KnowlogeItemItem entity = null;
		Cursor c = null;
		try {
		 c = db.rawQuery(
				"select b.id,b.publishedTime,b.zstitle,b.zstitle2,b.pictureUrl,b.createTime,b.updateTime,b.groupid ,a.type from   "
						+ "hjzl_knowledge_collect"
						+ " as  a," + "hjzl_knowledge"
						+ " as b where a.id=b.id and a.id=?", new String[] { String.valueOf(id) });
		if (c.moveToNext()) {
			entity = new NewsEntity.KnowlogeItemItem();
			entity.setId(c.getString(0));
			entity.setPublishedTime(c.getString(1));
			entity.setTitle(c.getString(2));
			entity.setTitle2(c.getString(3));
			entity.setPictureUrl(c.getString(4));
			entity.setCreateTime(c.getString(5));
			entity.setUpdateTime(c.getString(6));
			entity.setGroupId(c.getString(7));
			entity.setType(c.getInt(8));
		} else {
			 // Runs only when the knowledge join found nothing; the result stays null if neither
			 // table matches or the query throws.
			 c = db.rawQuery(
					"select b.id,b.publishedTime,b.zstitle,b.zstitle2,b.pictureUrl,b.createTime,b.updateTime,b.groupid,a.type from   "
							+ "hjzl_knowledge_collect"
							+ " as  a," + "hjzl_group_summary"
							+ " as b where a.id=b.id and a.id=?", new String[] { String.valueOf(id) });
			
			
			if (c.moveToNext()) {
				entity = new NewsEntity.KnowlogeItemItem();
				entity.setId(c.getString(0));
				entity.setPublishedTime(c.getString(1));
				entity.setTitle(c.getString(2));
				entity.setTitle2(c.getString(3));
				entity.setPictureUrl(c.getString(4));
				entity.setCreateTime(c.getString(5));
				entity.setUpdateTime(c.getString(6));
				entity.setGroupId(c.getString(7));
				entity.setType(c.getInt(8));
			}
		}
		} catch (Exception e) {

		}finally{
			if(c!=null){
				c.close();
			}
		}
		return entity;
	}

	public List<NewsEntity.KnowlogeItemItem> getData(int index, int bagCount) {
		db = dbHelper.getWritableDatabase();
		NewsEntity.KnowlogeItemItem itemEntity = null;
		// The page index is zero-based. For example, index 2 with bagCount 10 gives startCount 20,
		// and SQLite's "limit 20,10" returns rows 21 to 30.
		int startCount = index * bagCount;
		 List<NewsEntity.KnowlogeItemItem> feedsAtions=new ArrayList<NewsEntity.KnowlogeItemItem>();
		Cursor c = null;
		try {
		// Each branch joins only its own type against its own source table, and UNION ALL merges
		// them. Sorting by the collection row's _id keeps one order across both kinds and across
		// pages.
		String sql=" select * from (select b.id,b.publishedTime,b.zstitle,b.zstitle2,b.pictureUrl,b.createTime,b" +
				".updateTime,b.groupid,a._id,a.type ,b.url from   "
				+ "hjzl_knowledge_collect"
				+ " a,"
				+ "hjzl_knowledge"
				+ " b where a.id=b.id and type=1    "
				+ " union all select d.id,d.publishedTime,d.zstitle,d.zstitle2,d.pictureUrl,d.createTime,d" +
				".updateTime,d.groupid,c._id,c.type ,d.url from   "
				+ "hjzl_knowledge_collect"
				+ " c,"
				+ "hjzl_group_summary"
				+ " d where c.id=d.id and type=2  " 
				+" )  order by _id asc "
				+ "  limit  " + (startCount)
				+ "," + bagCount + "";
		 c = db.rawQuery(sql, null);
		
		while (c.moveToNext()) {
			itemEntity = new NewsEntity.KnowlogeItemItem();
			itemEntity.setId(c.getString(0));
			itemEntity.setPublishedTime(c.getString(1));
			itemEntity.setTitle(c.getString(2));
			itemEntity.setTitle2(c.getString(3));
			itemEntity.setPictureUrl(c.getString(4));
			itemEntity.setCreateTime(c.getString(5));
			itemEntity.setUpdateTime(c.getString(6));
			itemEntity.setGroupId(c.getString(7));
			// Column 8, the collection _id, is used only for sorting and is skipped; column 10,
			// the url, is stored as the content.
			itemEntity.setType(c.getInt(9));
			itemEntity.setContent(c.getString(10));

			feedsAtions.add(itemEntity);
		}
		} catch (Exception e) {

		}finally{
			if(c!=null){
				c.close();
			}
		}
	

		return feedsAtions;
	}

	public void deleteAll(){
		Cursor c=null;
		try {
		// Removes every collection row; the rows in hjzl_knowledge and hjzl_group_summary are left
		// as they are.
		db.delete("hjzl_knowledge_collect", null,null);
		} catch (Exception e) {

		}finally{
			if(c!=null){
				c.close();
			}
		}
		
	}
	public void  delete(String id){
		// Deletes by id whatever the type; the id is passed as a bound argument, not spliced into
		// the SQL.
		db.execSQL("delete from hjzl_knowledge_collect where id=?", new Object[] { String.valueOf(id) });
		
	}

	public void insertAll(List<KnowledgeCollect.CollectItem> _list) {
		// Duplicates are handled inside insert, so ids already collected or repeated in the list
		// are skipped.
		for (int i = 0; i <_list.size(); i++) {
			KnowledgeCollect.CollectItem itemEntity = _list.get(i);
			insert(itemEntity);
		}
	}
	/**
	 * 增加
	 */
	public void insert(KnowledgeCollect.CollectItem _itemEntity) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("id",
				_itemEntity.getId());
		cv.put("type", _itemEntity.getType());
		int rowId = -1;
		// Checks whether this id is already collected; an existing row is left unchanged,
		// including its type.
		Cursor c = db.query(
				"hjzl_knowledge_collect",
				new String[] { "_id" }, "id=?",
				new String[] { _itemEntity.getId() }, null, null, null);

		if (c.moveToNext()) {
			rowId = c.getInt(0);
		}
		c.close();
		// Inserts only when the lookup found no row, so each id is stored at most once.
		if (rowId < 0) {
			db.insert("hjzl_knowledge_collect", null, cv);
		}
	}
	
	/**
	 * 增加
	 */
	public void insert(String id,int type) {
		db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("id",
				id);
		cv.put("type", type);
		int rowId = -1;
		Cursor c = db.query(
				"hjzl_knowledge_collect",
				new String[] { "_id" }, "id=?",
				new String[] { id }, null, null, null);

		if (c.moveToNext()) {
			rowId = c.getInt(0);
		}
		if (rowId < 0) {
			db.insert("hjzl_knowledge_collect", null, cv);
		}
	}
	/**
	 * 关闭
	 */
	public void close(){
		// Closes the shared handle, so delete and deleteAll need one of the opening methods to run
		// again before they are called.
		db.close();
	}
}
