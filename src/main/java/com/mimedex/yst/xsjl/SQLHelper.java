/*
 * Defines the schema of the local SQLite database xsjl_blyt.db as SQL strings and builds its
 * tables through SQLiteOpenHelper. Each table with a create statement also has a matching drop
 * statement. onCreate runs the nine create statements on a fresh database. onUpgrade runs all nine
 * drops and then calls onCreate, so raising VERSION discards every cached row. These callbacks run
 * when a caller first opens the database through an instance of this helper.
 */
package com.mimedex.yst.xsjl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.util.SharedPreferencesUtil;

public class SQLHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "xsjl_blyt.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * database. Lowering it below an installed version reaches the default onDowngrade, which
     * throws.
     */
    public static final int VERSION = 7;

    public static final String TAB_MANAGE = "xsjl_table_manage";
    /**
     * Per-table bookkeeping, one row per table_name and groupid, holding three timestamp strings.
     * onUpgrade wipes it, so every cache timestamp resets after an upgrade.
     */
    public static final String SQL_MANAGE_CREATE = "create table if not exists " + TAB_MANAGE
            + "(_id Integer primary key autoincrement,table_name varchar(20),"
            + "updatetime_cache varchar(20),updatetime_cache_begin varchar(20),updatetime_cache_local varchar(20)," +
            "groupid varchar(20))";// 服务器更新的时间戳，业务界面下拉刷新事件，接口加载最新知识中的时间
    public static final String SQL_MANAGE_DROP = "drop table if exists " + TAB_MANAGE;

    // 订阅频道
    public static final String TAB_CHANNEL = "xsjl_channel";// tab
    public static final String CHANNEL_ID = "id";
    public static final String CHANNEL_NAME = "name";
    /**
     * Plain channel list. _id is a local row number, and id is the channel's own identifier, which
     * the relative tables match on.
     */
    public static final String SQL_CHANNEL_CREATE = "create table if not exists " + TAB_CHANNEL
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER , name TEXT )";
    public static final String SQL_CHANNEL_DROP = "drop table if exists " + TAB_CHANNEL;

    public static final String TAB_CHANNEL_RELATIVE = "xsjl_channel_relative";// tab
    public static final String CHANNEL_ORDERID = "orderId";
    public static final String CHANNEL_SELECTED = "selected";
    /**
     * Subscription rows: each links a channel id to its display orderId and a selected flag.
     */
    public static final String SQL_CHANNEL_RELATIVE = "create table if not exists " + TAB_CHANNEL_RELATIVE
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER ,orderId INTEGER , selected SELECTED)";
    public static final String SQL_CHANNEL_RELATIVE_DROP = "drop table if exists " + TAB_CHANNEL_RELATIVE;

    // 微信频道
    public static final String TAB_CHANNEL_WEIXIN = "xsjl_channel_weixin";// tab
    public static final String SQL_CHANNEL_WEIXIN = "create table if not exists " + TAB_CHANNEL_WEIXIN
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER , name TEXT )";
    public static final String SQL_CHANNEL_WEIXIN_DROP = "drop table if exists " + TAB_CHANNEL_WEIXIN;

    // 微信频道关联
    public static final String TAB_CHANNEL_WEIXIN_RELATIVE = "xsjl_channel_weixin_relative";// tab
    public static final String SQL_CHANNEL_WEIXIN_RELATIVE = "create table if not exists " + TAB_CHANNEL_WEIXIN_RELATIVE
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER ,orderId INTEGER , selected SELECTED)";
    public static final String SQL_CHANNEL_WEIXIN_RELATIVE_DROP = "drop table if exists " + TAB_CHANNEL_WEIXIN_RELATIVE;

    // 知识
    public static final String TAB_KNOWLEDGE = "xsjl_knowledge";
    /**
     * Knowledge rows keep ids and times as strings. The flags top, isRead and isOk are
     * one-character strings defaulting to '0', so writers must store '0' or '1' as text.
     */
    public static final String SQL_KNOWLEDGE_CREATE = "create table if not exists " + TAB_KNOWLEDGE
            + "(_id Integer primary key autoincrement," +
            "id varchar(15),publishedTime varchar(20),zstitle varchar(30),zstitle2 varchar(100)," +
            "pictureUrl varchar(200),createTime varchar(20),updateTime varchar(20)," +
            "url varchar(500),contentfile varchar(200),content_details text,groupid varchar(15)" +
            ",top varchar(1) default '0' ,isRead varchar(1) default '0',okCount varchar(20),isOk varchar(1) default '0')";
    public static final String SQL_KNOWLEDGE_DROP = "drop table if exists " + TAB_KNOWLEDGE;

    // 滚动知识表
    public static final String TAB_KNOWLEDGE_SCROLL = "xsjl_knowledge_Scroll";
    public static final String SQL_KNOWLEDGE_SCROLL_CREATE = "create table if not exists " + TAB_KNOWLEDGE_SCROLL
            + "(_id Integer primary key autoincrement," +
            "id varchar(15),title varchar(30),picUrl varchar(100),showOrder Integer  default 0,groupid varchar(20))";
    public static final String SQL_KNOWLEDGE_SCROLL_DROP = "drop table if exists " + TAB_KNOWLEDGE_SCROLL;

    // 知识收藏
    public static final String TAB_KNOWLEDGE_COLLECT = "xsjl_knowledge_collect";
    /**
     * Collected items are keyed by knowledge id, and type is 1 unless the insert gives another
     * value.
     */
    public static final String SQL_KNOWLEDGE_COLLECT_CREATE = "create table if not exists " + TAB_KNOWLEDGE_COLLECT
            + "(_id Integer primary key autoincrement," +
            "id varchar(15),type Integer  default 1 )";
    public static final String SQL_KNOWLEDGE_COLLECT_DROP = "drop table if exists " + TAB_KNOWLEDGE_COLLECT;

    // 群斋首页
    public static final String TAB_QUNZHAI = "xsjl_qunzhai";

    // 群斋历史纪录
    public static final String TAB_GROUP_SUMMARY = "xsjl_group_summary";
    /**
     * Mirrors the knowledge table columns, but holds source where that table has contentfile and
     * has no top column.
     */
    public static final String SQL_GROUP_SUMMARY_CREATE = "create table if not exists " + TAB_GROUP_SUMMARY
            + "(_id Integer primary key autoincrement," +
            "id varchar(15),publishedTime varchar(20),zstitle varchar(30),zstitle2 varchar(100)," +
            "pictureUrl varchar(200),createTime varchar(20),updateTime varchar(20)," +
            "url varchar(500),source varcha(50),content_details text,groupid varchar(15),isRead varchar(1) default '0'" +
            ",okCount varchar(20),isOk varchar(1) default '0')";
    public static final String SQL_GROUP_SUMMARY_DROP = "drop table if exists " + TAB_GROUP_SUMMARY;

    private Context context;

    SharedPreferencesUtil sPreferencesUtil;

    public SQLHelper(Context context) {
        // A null factory makes SQLite use its default cursor factory. DB_NAME and VERSION decide
        // which file is opened and whether onCreate or onUpgrade runs.
        super(context, DB_NAME, null, VERSION);
        this.context = context;
        // Kept only as a field. No shown method reads it.
        sPreferencesUtil = SharedPreferencesUtil.Build(this.context);
    }

    public Context getContext() {
        return context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The "if not exists" guards let these statements run safely even when a table is already
        // present.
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
        // Raises the first-load flag before the tables are emptied, so the next channel load knows
        // the cache is gone.
        AppConstants.putXHJLlIsFirstLoad(context, true);//初始化第一次加载频道标志
        db.execSQL(SQL_MANAGE_DROP);
        db.execSQL(SQL_CHANNEL_DROP);
        db.execSQL(SQL_CHANNEL_RELATIVE_DROP);
        db.execSQL(SQL_KNOWLEDGE_DROP);
        db.execSQL(SQL_KNOWLEDGE_COLLECT_DROP);
        db.execSQL(SQL_KNOWLEDGE_SCROLL_DROP);
        db.execSQL(SQL_GROUP_SUMMARY_DROP);
        db.execSQL(SQL_CHANNEL_WEIXIN_DROP);
        db.execSQL(SQL_CHANNEL_WEIXIN_RELATIVE_DROP);
        // Recreates the just-dropped tables with the current schema. No rows are carried across
        // from the old version.
        onCreate(db);
    }

}
