/*
 * Caches carousel entries per group in the table xsjl_knowledge_Scroll. A refresh is deleteAll,
 * which empties the whole table and resets its autoincrement counter, followed by insertAll.
 * getData lists a group's entries, and getItem looks one up by group and id. Each method opens a
 * writable handle into the shared db field, which close() closes afterwards.
 */
package com.mimedex.yst.xsjl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBKnowledgeScrollDao {

    private SQLHelper dbHelper;
    private SQLiteDatabase db;


    public DBKnowledgeScrollDao(){
    }

    public DBKnowledgeScrollDao(Context context) {
        this.dbHelper = new SQLHelper(context);
    }

    //获取本地的轮播数据
    public List<NewsScrollBean.ScrollData> getData(String groupId) {

        db = dbHelper.getWritableDatabase();
        List<NewsScrollBean.ScrollData> dataList = new ArrayList<NewsScrollBean.ScrollData>();

        Cursor cursor = null;
        try {

            // There is no ORDER BY, so rows come back in SQLite's own order; showOrder is only
            // copied into each item.
            String rawStr = "select id,title,picUrl,showOrder from xsjl_knowledge_Scroll where groupid=? ";

            cursor = db.rawQuery(rawStr, new String[]{String.valueOf(groupId)});

            while (cursor.moveToNext()) {
                NewsScrollBean.ScrollData entityObj = new NewsScrollBean.ScrollData();
                entityObj.setId(cursor.getString(0));
                entityObj.setTitle(cursor.getString(1));
                entityObj.setImageUrl(cursor.getString(2));
                entityObj.setOrder(cursor.getInt(3));

                dataList.add(entityObj);
            }
        } catch (Exception e) {
            // 查询失败时返回已读取的数据
        } finally {
            // Null here means rawQuery threw before returning a cursor.
            if (cursor != null) {
                cursor.close();
            }
        }

        // An empty list on no rows or failure, never null.
        return dataList;
    }

    public void deleteAll() {
        Cursor cursor = null;
        try {

            db = dbHelper.getWritableDatabase();
            // Null where arguments delete the rows of every group, not just one.
            db.delete("xsjl_knowledge_Scroll",null,null);
            // Resets the autoincrement counter so later inserts number from 1 again; this only
            // applies if the table has an AUTOINCREMENT key.
            revertSeq();

        } catch (Exception e) {
            // 删除失败时忽略
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    //(栏目名，id)
    public NewsScrollBean.ScrollData getItem(String groupId,String id) {

        Cursor cursor = null;
        // Stays null when no row matches or the query fails.
        NewsScrollBean.ScrollData entityObj = null;
        try {

            String rawStr = "select id,title,picUrl,showOrder from xsjl_knowledge_Scroll where groupid=? and id=? ";

            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery(rawStr, new String[]{String.valueOf(groupId), String.valueOf(id)});

            if (cursor.moveToNext()) {
                entityObj = new NewsScrollBean.ScrollData();
                entityObj.setId(cursor.getString(0));
                entityObj.setTitle(cursor.getString(1));
                entityObj.setImageUrl(cursor.getString(2));
                entityObj.setOrder(cursor.getInt(3));

            }
        } catch (Exception e) {
            // 查询失败时返回空
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entityObj;
    }

    //插入全部轮播数据
    public void insertAll(List<NewsScrollBean.ScrollData> list) {
        // Inserts one by one, with no transaction and no de-duplication here; call deleteAll first
        // to replace the set.
        for (int i = 0; i < list.size(); i++) {
            NewsScrollBean.ScrollData data = list.get(i);
            insert(data);
        }
    }

    public void insert(NewsScrollBean.ScrollData data) {
        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", data.getId());
        values.put("title", data.getTitle());
        values.put("picUrl", data.getImageUrl());
        // getData finds the row only if the item carries its group id.
        values.put("groupid", data.getGroupId());
        values.put("showOrder", data.getOrder());

        db.insert("xsjl_knowledge_Scroll", null, values);
    }

    /**
     * 关闭创建的数据库
     */
    public void close() {
        db.close();
    }


    // 重置自增序号
    private void revertSeq() {
        String sql = "update sqlite_sequence set seq=0 where name='xsjl_knowledge_Scroll'";
        // Uses a local handle, so the db field that close() uses is left unchanged.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(sql);
    }
}
