/*
 * Holds the schema for a local SQLite database: a table name plus create and drop statements for
 * each table the hjzl screens cache. SQLiteOpenHelper calls onCreate the first time the database
 * file is opened, and onCreate builds every table. When VERSION is raised above the version stored
 * in the file, onUpgrade runs instead. It sets a channel first-load flag in the app preferences,
 * drops every table and rebuilds them through onCreate, so a schema version change throws away all
 * locally cached rows. Other code uses the TAB_ names and column constants to build its queries.
 */
package com.mimedex.yst.hjzl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.util.SharedPreferencesUtil;

public class SQLHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. Raising it from
     * 1 to 2, for example, makes the next database open call onUpgrade, which wipes and recreates
     * every table.
     */
    public static final int VERSION = 1;
    public static final String DB_NAME = "hjzl_blyt.db";
    /**
     * Kept so that onUpgrade can write the channel first-load flag through AppConstants.
     */
    private Context context;
    SharedPreferencesUtil sPreferencesUtil;

    /**
     * Nothing is opened here. SQLiteOpenHelper waits for the first getReadableDatabase or
     * getWritableDatabase call before creating or upgrading the file, and the null factory means
     * default cursors are used.
     */
    public SQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
        sPreferencesUtil = SharedPreferencesUtil.Build(this.context);
    }

    public Context getContext() {
        return context;
    }

    public static final String TAB_MANAGE = "hjzl_table_manage";
    /**
     * One row per cached table, keyed by table_name and groupid, with three cache timestamps. All
     * of these are stored as varchar text, not as numeric times.
     */
    public static final String SQL_MANAGE_CREATE = "create table if not exists " + TAB_MANAGE
            + "(_id Integer primary key autoincrement,table_name varchar(20),"
            + "updatetime_cache varchar(20),updatetime_cache_begin varchar(20),updatetime_cache_local varchar(20),groupid varchar(20))";
    public static final String SQL_MANAGE_DROP = "drop table if exists "
            + TAB_MANAGE;

    public static final String TAB_CHANNEL = "hjzl_channel";
    /**
     * _id is the local row key and id holds the channel's own id. There is no unique constraint on
     * id, so inserting the same channel twice gives two rows.
     */
    public static final String SQL_CHANNEL_CREATE = "create table if not exists " + TAB_CHANNEL
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER , name TEXT )";
    public static final String SQL_CHANNEL_DROP = "drop table if exists "
            + TAB_CHANNEL;
    public static final String CHANNEL_NAME = "name";
    public static final String CHANNEL_ID = "id";

    public static final String TAB_CHANNEL_RELATIVE = "hjzl_channel_relative";
    /**
     * Holds per-channel ordering and selection, with one row for each channel id in orderId and
     * selected.
     */
    public static final String SQL_CHANNEL_RELATIVE = "create table if not exists " + TAB_CHANNEL_RELATIVE
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER ,orderId INTEGER , selected SELECTED)";
    public static final String SQL_CHANNEL_RELATIVE_DROP = "drop table if exists "
            + TAB_CHANNEL_RELATIVE;
    public static final String CHANNEL_ORDERID = "orderId";
    public static final String CHANNEL_SELECTED = "selected";


    public static final String TAB_KNOWLEDGE = "hjzl_knowledge";
    /**
     * top, isRead and isOk are one-character text flags that default to '0'. Rows inserted without
     * them read as not top, not read and not liked.
     */
    public static final String SQL_KNOWLEDGE_CREATE = "create table if not exists " + TAB_KNOWLEDGE
            + "(_id Integer primary key autoincrement,id varchar(15)," +
            "publishedTime varchar(20),zstitle varchar(30),zstitle2 varchar(100),pictureUrl varchar(200),createTime varchar(20),updateTime varchar(20),url varchar(500),contentfile varchar(200),content_details text,groupid varchar(15),top varchar(1) default '0' ,isRead varchar(1) default '0',okCount varchar(20),isOk varchar(1) default '0')";
    public static final String SQL_KNOWLEDGE_DROP = "drop table if exists " + TAB_KNOWLEDGE;

    public static final String TAB_KNOWLEDGE_COLLECT = "hjzl_knowledge_collect";
    /**
     * type defaults to 1 when an insert leaves it out.
     */
    public static final String SQL_KNOWLEDGE_COLLECT_CREATE = "create table if not exists " + TAB_KNOWLEDGE_COLLECT + "(_id Integer primary key autoincrement,id varchar(15),type Integer  default 1 )";
    public static final String SQL_KNOWLEDGE_COLLECT_DROP = "drop table if exists " + TAB_KNOWLEDGE_COLLECT;

    public static final String TAB_KNOWLEDGE_SCROLL = "hjzl_knowledge_Scroll";
    /**
     * showOrder defaults to 0, so rows inserted without an order all sort together at 0.
     */
    public static final String SQL_KNOWLEDGE_SCROLL_CREATE = "create table if not exists " + TAB_KNOWLEDGE_SCROLL
            + "(_id Integer primary key autoincrement,id varchar(15),title varchar(30),picUrl varchar(100),showOrder Integer  default 0,groupid varchar(20))";
    public static final String SQL_KNOWLEDGE_SCROLL_DROP = "drop table if exists " + TAB_KNOWLEDGE_SCROLL;

    public static final String TAB_GROUP_SUMMARY = "hjzl_group_summary";
    public static final String TAB_QUNZHAI = "hjzl_qunzhai";
    /**
     * Has the same columns as the knowledge table without top and contentfile, plus a source
     * column.
     */
    public static final String SQL_GROUP_SUMMARY_CREATE = "create table if not exists " + TAB_GROUP_SUMMARY +
            "(_id Integer primary key autoincrement,id varchar(15)," +
            "publishedTime varchar(20),zstitle varchar(30),zstitle2 varchar(100),pictureUrl varchar(200),createTime varchar(20),updateTime varchar(20),url varchar(500)," +
            "source varcha(50),content_details text,groupid varchar(15),isRead varchar(1) default '0',okCount varchar(20),isOk varchar(1) default '0')";
    public static final String SQL_GROUP_SUMMARY_DROP = "drop table if exists " + TAB_GROUP_SUMMARY;

    public static final String TAB_CHANNEL_WEIXIN = "hjzl_channel_weixin";
    /**
     * Same layout as TAB_CHANNEL, kept as a separate table for the weixin channel list.
     */
    public static final String SQL_CHANNEL_WEIXIN = "create table if not exists " + TAB_CHANNEL_WEIXIN
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER , name TEXT )";
    public static final String SQL_CHANNEL_WEIXIN_DROP = "drop table if exists "
            + TAB_CHANNEL_WEIXIN;

    public static final String TAB_CHANNEL_WEIXIN_RELATIVE = "hjzl_channel_weixin_relative";
    /**
     * Same layout as TAB_CHANNEL_RELATIVE, holding order and selection for the weixin channels.
     */
    public static final String SQL_CHANNEL_WEIXIN_RELATIVE = "create table if not exists " + TAB_CHANNEL_WEIXIN_RELATIVE
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER ,orderId INTEGER , selected SELECTED)";
    public static final String SQL_CHANNEL_WEIXIN_RELATIVE_DROP = "drop table if exists "
            + TAB_CHANNEL_WEIXIN_RELATIVE;


    /**
     * Every statement uses "if not exists", so calling this again from onUpgrade after the drops,
     * or against a partly built file, does not fail on tables that already exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_MANAGE_CREATE);
        db.execSQL(SQL_CHANNEL_CREATE);
        db.execSQL(SQL_CHANNEL_RELATIVE);
        db.execSQL(SQL_KNOWLEDGE_CREATE);
        db.execSQL(SQL_KNOWLEDGE_SCROLL_CREATE);
        db.execSQL(SQL_KNOWLEDGE_COLLECT_CREATE);
        db.execSQL(SQL_GROUP_SUMMARY_CREATE);
        db.execSQL(SQL_CHANNEL_WEIXIN);
        db.execSQL(SQL_CHANNEL_WEIXIN_RELATIVE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The flag is set before the tables are dropped, so code that reads it treats the next
        // channel load as a first load against the now empty tables.
        AppConstants.putHJZLChannelIsFirstLoad(context, true);
        // oldVersion and newVersion are ignored, so every version step drops all tables the same
        // way. None of the tables declares foreign keys, so the drop order does not matter.
        db.execSQL(SQL_MANAGE_DROP);
        db.execSQL(SQL_CHANNEL_DROP);
        db.execSQL(SQL_CHANNEL_RELATIVE_DROP);
        db.execSQL(SQL_KNOWLEDGE_DROP);
        db.execSQL(SQL_KNOWLEDGE_COLLECT_DROP);
        db.execSQL(SQL_KNOWLEDGE_SCROLL_DROP);
        db.execSQL(SQL_GROUP_SUMMARY_DROP);
        db.execSQL(SQL_CHANNEL_WEIXIN_DROP);
        db.execSQL(SQL_CHANNEL_WEIXIN_RELATIVE_DROP);
        // Rebuilds the empty schema. Without this call the helper would return a database with no
        // tables after an upgrade.
        onCreate(db);
    }

}
