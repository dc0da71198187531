/*
 * Records collected knowledge entries as id and type rows, and reads them back joined with their
 * content. Type 1 rows join xsjl_knowledge and type 2 rows join xsjl_group_summary. Most methods
 * store the database they open in the db field. deleteAll and close use that field without opening
 * it, so they depend on an earlier call. The no-argument constructor leaves dbHelper null, so any
 * method that opens the database needs the Context constructor.
 */
package com.mimedex.yst.xsjl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBKnowledgeCollectDao {
	
	/**
	 * Holds the database opened most recently by any method of this object.
	 */
	private SQLiteDatabase db;
	private SQLHelper dbHelper;

	public DBKnowledgeCollectDao() {
	}

	public DBKnowledgeCollectDao(Context context) {
		dbHelper = new SQLHelper(context);
	}
	
	/**
	 * Returns true when any collect row has this id. isExist stays -1 only when the query finds
	 * nothing.
	 */
	public boolean SearchIsCollect(String id) {
		
		db = dbHelper.getWritableDatabase();
		int isExist=-1;
		Cursor cursor = db.query("xsjl_knowledge_collect",
				new String[]{ "_id" },
				"id=?", new String[]{ id },
				null, null, null);
		if (cursor.moveToNext()) {
			isExist = cursor.getInt(0);
		}
		if (isExist >= 0) {
			return true;
		}
		return false;

	} 
	/**
	 * Tries xsjl_knowledge first. If nothing matches, it closes that cursor and repeats the query
	 * against xsjl_group_summary. It returns null when neither table matches or an exception
	 * occurs, and the stored type does not choose which table is tried.
	 */
	public NewsEntity.KnowlogeItemItem getDataById(String sid) {
		NewsEntity.KnowlogeItemItem knowlogeItem = null;
		db = dbHelper.getWritableDatabase();
		Cursor cursor=null;
		try {
	 String sql ="select b.id,b.publishedTime,b.zstitle,b.zstitle2,b.pictureUrl,b.createTime,b.updateTime,b.groupid ,a.type from   xsjl_knowledge_collect as  a,xsjl_knowledge as b where a.id=b.id and a.id=?";
	cursor= db.rawQuery(sql, new String[]{ sid });
		if (cursor.moveToNext()) {
			knowlogeItem = new NewsEntity.KnowlogeItemItem();
			knowlogeItem.setId(cursor.getString(0));
			knowlogeItem.setPublishedTime(cursor.getString(1));
			knowlogeItem.setTitle(cursor.getString(2));
			knowlogeItem.setTitle2(cursor.getString(3));
			knowlogeItem.setPictureUrl(cursor.getString(4));
			knowlogeItem.setCreateTime(cursor.getString(5));
			knowlogeItem.setUpdateTime(cursor.getString(6));
			knowlogeItem.setGroupId(cursor.getString(7));
			knowlogeItem.setType(cursor.getInt(8));
		} else {
		 sql ="select b.id,b.publishedTime,b.zstitle,b.zstitle2,b.pictureUrl,b.createTime,b.updateTime,b.groupid,a.type from   xsjl_knowledge_collect as  a,xsjl_group_summary as b where a.id=b.id and a.id=?";
			
			cursor.close();
			cursor= db.rawQuery(sql, new String[]{ sid });
				if (cursor.moveToNext()) {
					knowlogeItem = new NewsEntity.KnowlogeItemItem();
					knowlogeItem.setId(cursor.getString(0));
					knowlogeItem.setPublishedTime(cursor.getString(1));
					knowlogeItem.setTitle(cursor.getString(2));
					knowlogeItem.setTitle2(cursor.getString(3));
					knowlogeItem.setPictureUrl(cursor.getString(4));
					knowlogeItem.setCreateTime(cursor.getString(5));
					knowlogeItem.setUpdateTime(cursor.getString(6));
					knowlogeItem.setGroupId(cursor.getString(7));
					knowlogeItem.setType(cursor.getInt(8));
				}
		}
				
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return knowlogeItem;
	}
	/**
	 * start is a page index, not a row offset. Example: start=2 and pageSize=10 give LIMIT 20,10,
	 * which is rows 21 to 30. Both kinds are merged and ordered by the collect row's _id, so items
	 * come back in the order they were collected.
	 */
	public List<NewsEntity.KnowlogeItemItem> getData(int start,int pageSize) {
		db = dbHelper.getWritableDatabase();
		List<NewsEntity.KnowlogeItemItem> knowlogeItems = new ArrayList<NewsEntity.KnowlogeItemItem>();
		Cursor cursor=null;
		try {
			String sql = " select * from (select b.id,b.publishedTime,b.zstitle,b.zstitle2,b.pictureUrl,b.createTime,b.updateTime,b.groupid,a._id,a.type ,b.url from   "
					+ "xsjl_knowledge_collect"
					+ " a,"
					+ "xsjl_knowledge"
					+ " b where a.id=b.id and type=1     "
			 + "union all "
			+ "select d.id,d.publishedTime,d.zstitle,d.zstitle2,d.pictureUrl,d.createTime,d.updateTime,d.groupid,c._id,c.type ,d.url from   "
					+ "xsjl_knowledge_collect"
					+ " c,"
					+ "xsjl_group_summary"
					+ " d where c.id=d.id and type=2   "
			
			+")  order by _id asc   "
			+ "limit  " + start*pageSize+ "," +pageSize;
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				NewsEntity.KnowlogeItemItem knowlogeItem = new NewsEntity.KnowlogeItemItem();
				knowlogeItem.setId(cursor.getString(0));
				knowlogeItem.setPublishedTime(cursor.getString(1));
				knowlogeItem.setTitle(cursor.getString(2));
				knowlogeItem.setTitle2(cursor.getString(3));
				knowlogeItem.setPictureUrl(cursor.getString(4));
				knowlogeItem.setCreateTime(cursor.getString(5));
				knowlogeItem.setUpdateTime(cursor.getString(6));
				knowlogeItem.setGroupId(cursor.getString(7));
				// Column 8 (_id) is used only for ordering. Column 9 is the type, and column 10,
				// the url, is stored as the item's content.
				knowlogeItem.setType(cursor.getInt(9));
				knowlogeItem.setContent(cursor.getString(10));
				knowlogeItems.add(knowlogeItem);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return knowlogeItems;
	}

	
	/**
	 * Removes every collect row through the db field, and any exception is swallowed.
	 */
	public void deleteAll() {
		Cursor cursor = null;
		try {
			db.delete("xsjl_knowledge_collect", null, null);
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Deletes only the collect row. The content rows in both joined tables stay.
	 */
	public void delete(String sid) {
		db = dbHelper.getWritableDatabase();
		String sql="delete from xsjl_knowledge_collect where id=?"; 
		db.execSQL(sql, new Object[]{ sid });
	}

	
	/**
	 * Items are inserted in list order, and insert skips ids that are already collected.
	 */
	public void insertAll(List<KnowledgeCollect.CollectItem> collectItems) {
		for (int i = 0; i < collectItems.size(); i++) {
			KnowledgeCollect.CollectItem collectItem = collectItems.get(i);
			insert(collectItem);
		}
	}
/**
 * An existing row with the same id blocks the insert whatever its type. Example: id "7" already
 * stored as type 1 stays type 1 when offered as type 2.
 */
public void insert(KnowledgeCollect.CollectItem collectItem) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", collectItem.getId());
		values.put("type",collectItem.getType());
		int isExist=-1;
		Cursor cursor = db.query("xsjl_knowledge_collect",
				new String[]{ "_id" },
				"id=?", new String[]{ collectItem.getId() },
				null, null, null);
		if (cursor.moveToNext()) {
			isExist = cursor.getInt(0);
		}
		cursor.close();
		if (isExist < 0) {
			db.insert("xsjl_knowledge_collect", null, values);
		}
	}
 /**
  * Same check and insert as the item version, but takes the id and type directly.
  */
 public void insert(String sid,int type) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", sid);
		values.put("type",type);
		int isExist=-1;
		Cursor cursor = db.query("xsjl_knowledge_collect",
				new String[]{ "_id" },
				"id=?", new String[]{sid },
				null, null, null);
		if (cursor.moveToNext()) {
			isExist = cursor.getInt(0);
		}
		cursor.close();
		if (isExist < 0) {
			db.insert("xsjl_knowledge_collect", null, values);
		}
		}
	/**
	 * Closes the database held in the field. A later method call reopens it through the helper.
	 */
	public void close() {
		db.close();
	}
}
