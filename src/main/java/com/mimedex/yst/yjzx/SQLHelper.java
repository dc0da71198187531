/*
 * Opens the yjsy_blyt.db SQLite database through SQLiteOpenHelper and holds the SQL that creates
 * and drops its tables. SQLiteOpenHelper calls onCreate when the database file does not exist yet,
 * and onUpgrade when the stored schema version is lower than VERSION. onUpgrade drops every table
 * and its rows, then calls onCreate again, so no rows are carried over from one version to the
 * next. Each create statement uses "if not exists" and each drop uses "if exists", so neither
 * sequence throws when a table is already present or already gone.
 */
package com.mimedex.yst.yjzx;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.util.SharedPreferencesUtil;

public class SQLHelper extends SQLiteOpenHelper {
	private Context context;
	/**
	 * Name of the database file; changing it makes the helper open a new, empty file and leaves
	 * the old file in place.
	 */
	public static final String DB_NAME = "yjsy_blyt.db";
	/**
	 * Schema version passed to SQLiteOpenHelper; raising it makes onUpgrade run on the next open,
	 * which rebuilds the tables and discards their rows.
	 */
	public static final int VERSION = 7;
	SharedPreferencesUtil sPreferencesUtil;

	public static final String TAB_QUNZHAI = "yjsy_qunzhai";
	public static final String TAB_KNOWLEDGE = "yjsy_knowledge";
	public static final String TAB_KNOWLEDGE_SCROLL = "yjsy_knowledge_Scroll";
	public static final String TAB_GROUP_SUMMARY = "yjsy_group_summary";
	public static final String TAB_CHANNEL = "yjsy_channel";
	public static final String TAB_CHANNEL_RELATIVE = "yjsy_channel_relative";
	public static final String TAB_KNOWLEDGE_COLLECT = "yjsy_knowledge_collect";
	public static final String TAB_CHANNEL_WEIXIN = "yjsy_channel_weixin";
	public static final String TAB_CHANNEL_WEIXIN_RELATIVE = "yjsy_channel_weixin_relative";
	public static final String TAB_MANAGE = "yjsy_table_manage";
	// 表
	public static final String SQL_KNOWLEDGE_CREATE = "create table if not exists "
			+ TAB_KNOWLEDGE
			+ "(_id Integer primary key autoincrement,id varchar(15),publishedTime varchar(20),"
			+ "zstitle varchar(30),zstitle2 varchar(100),pictureUrl varchar(200),createTime varchar(20),"
			+ "updateTime varchar(20),url varchar(500),contentfile varchar(200),content_details text,"
			+ "groupid varchar(15),top varchar(1) default '0' ,isRead varchar(1) default '0',okCount varchar(20),isOk varchar(1) default '0')";

	/**
	 * Scroll entries are sorted by showOrder, which is stored as 0 when an insert leaves it out.
	 */
	public static final String SQL_KNOWLEDGE_SCROLL_CREATE = "create table if not exists "
			+ TAB_KNOWLEDGE_SCROLL
			+ "(_id Integer primary key autoincrement,id varchar(15),title varchar(30),"
			+ "picUrl varchar(100),showOrder Integer  default 0,groupid varchar(20))";

	public static final String SQL_GROUP_SUMMARY_CREATE = "create table if not exists "
			+ TAB_GROUP_SUMMARY
			+ "(_id Integer primary key autoincrement,id varchar(15),publishedTime varchar(20),"
			+ "zstitle varchar(30),zstitle2 varchar(100),pictureUrl varchar(200),createTime varchar(20),"
			+ "updateTime varchar(20),url varchar(500),source varcha(50),content_details text,"
			+ "groupid varchar(15),isRead varchar(1) default '0',okCount varchar(20),isOk varchar(1) default '0')";

	/**
	 * Each collected row holds only an id and an integer type, which is 1 when an insert omits it.
	 */
	public static final String SQL_KNOWLEDGE_COLLECT_CREATE = "create table if not exists "
			+ TAB_KNOWLEDGE_COLLECT + "(_id Integer primary key autoincrement,"
			+ "id varchar(15),type Integer  default 1 )";// type区分知识库 还是群宅

	/**
	 * Each row records cache timestamps for one table_name and groupid pair, all stored as text.
	 */
	public static final String SQL_MANAGE_CREATE = "create table if not exists "
			+ TAB_MANAGE
			+ "(_id Integer primary key autoincrement,table_name varchar(20),"
			+ "updatetime_cache varchar(20),updatetime_cache_begin varchar(20),updatetime_cache_local varchar(20),groupid varchar(20))";
	/**
	 * Channel rows map an id to a name, and the relative table stores each channel id's orderId
	 * and selected state; the weixin pair below uses the same columns.
	 */
	public static final String SQL_CHANNEL_CREATE = "create table if not exists "
			+ TAB_CHANNEL
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER , name TEXT )";
	public static final String SQL_CHANNEL_RELATIVE = "create table if not exists "
			+ TAB_CHANNEL_RELATIVE
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER ,orderId INTEGER , selected SELECTED)";

	// 微信
	public static final String SQL_CHANNEL_WEIXIN = "create table if not exists "
			+ TAB_CHANNEL_WEIXIN
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER , name TEXT )";
	public static final String SQL_CHANNEL_WEIXIN_RELATIVE = "create table if not exists "
			+ TAB_CHANNEL_WEIXIN_RELATIVE
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER ,orderId INTEGER , selected SELECTED)";

	// 微信表
	public static final String SQL_CHANNEL_WEIXIN_DROP = "drop table if exists "
			+ TAB_CHANNEL_WEIXIN;
	/**
	 * Each drop statement matches one create statement, so onUpgrade can remove a table that
	 * onCreate builds.
	 */
	public static final String SQL_CHANNEL_WEIXIN_RELATIVE_DROP = "drop table if exists "
			+ TAB_CHANNEL_WEIXIN_RELATIVE;

	// 表
	public static final String SQL_MANAGE_DROP = "drop table if exists "
			+ TAB_MANAGE;
	public static final String SQL_KNOWLEDGE_DROP = "drop table if exists "
			+ TAB_KNOWLEDGE;
	public static final String SQL_KNOWLEDGE_SCROLL_DROP = "drop table if exists "
			+ TAB_KNOWLEDGE_SCROLL;
	public static final String SQL_GROUP_SUMMARY_DROP = "drop table if exists "
			+ TAB_GROUP_SUMMARY;
	public static final String SQL_CHANNEL_DROP = "drop table if exists "
			+ TAB_CHANNEL;
	public static final String SQL_CHANNEL_RELATIVE_DROP = "drop table if exists "
			+ TAB_CHANNEL_RELATIVE;
	public static final String SQL_KNOWLEDGE_COLLECT_DROP = "drop table if exists "
			+ TAB_KNOWLEDGE_COLLECT;

	public Context getContext() {
		return context;
	}

	/** 资讯表 */
	public static final String CHANNEL_ID = "id";
	public static final String CHANNEL_NAME = "name";
	public static final String CHANNEL_ORDERID = "orderId";
	public static final String CHANNEL_SELECTED = "selected";

	/**
	 * The database is not opened here; SQLiteOpenHelper opens it, and may call onCreate or
	 * onUpgrade, on the first getWritableDatabase or getReadableDatabase call.
	 */
	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
		sPreferencesUtil = SharedPreferencesUtil.Build(this.context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_MANAGE_CREATE);
		db.execSQL(SQL_CHANNEL_CREATE);
		db.execSQL(SQL_CHANNEL_RELATIVE);
		db.execSQL(SQL_KNOWLEDGE_CREATE);
		db.execSQL(SQL_KNOWLEDGE_SCROLL_CREATE);
		db.execSQL(SQL_KNOWLEDGE_COLLECT_CREATE);
		db.execSQL(SQL_GROUP_SUMMARY_CREATE);

		// 微信创建表
		db.execSQL(SQL_CHANNEL_WEIXIN);
		db.execSQL(SQL_CHANNEL_WEIXIN_RELATIVE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 更新数据库，之前的分类，应该重新加载
		AppConstants.putChannelIsFirstLoad(context, true);
		// A new table needs a drop here as well as a create in onCreate; otherwise its old schema
		// survives the upgrade.
		db.execSQL(SQL_MANAGE_DROP);
		db.execSQL(SQL_CHANNEL_DROP);
		db.execSQL(SQL_CHANNEL_RELATIVE_DROP);
		db.execSQL(SQL_KNOWLEDGE_DROP);
		db.execSQL(SQL_KNOWLEDGE_COLLECT_DROP);
		db.execSQL(SQL_KNOWLEDGE_SCROLL_DROP);
		db.execSQL(SQL_GROUP_SUMMARY_DROP);

		// 微信删除表
		db.execSQL(SQL_CHANNEL_WEIXIN_DROP);
		db.execSQL(SQL_CHANNEL_WEIXIN_RELATIVE_DROP);

		// Runs after all the drops so that every table comes back empty, using the current schema.
		onCreate(db);
	}
}
