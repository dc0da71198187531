/*
 * Creates the local SQLite database and its eight tables the first time it is opened. Each CREATE
 * statement is built from a shared prefix plus a table name from DBCall. onUpgrade has an empty
 * body, so raising DBCall.DB_VERSION leaves existing tables as they are.
 */
package com.mimedex.yst.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * The trailing space lets the table name follow directly, and "if not exists" makes running a
	 * statement again harmless.
	 */
	private final static String SQLITE_CREATE_TABLE = "create table if not exists ";

	/**
	 * Uses the same column list as SQL_KNOWLEDGE, so both tables can hold identical rows.
	 */
	public final static String SQL_COLLECT = SQLITE_CREATE_TABLE
			+ DBCall.TAB_COLLECT
			+ "(_id Integer primary key autoincrement,id varchar(15),publishedTime varchar(20),zstitle varchar(30),"
			+ "zstitle2 varchar(100),pictureUrl varchar(200),createTime varchar(20),"
			+ "updateTime varchar(20),contentfile varchar(200),content_details text)";

	public final static String SQL_TAB_MANAGE = SQLITE_CREATE_TABLE
			+ DBCall.TAB_MANAGE
			+ "(_id Integer primary key autoincrement,table_name varchar(20),"
			+ "updatetime_cache varchar(20),updatetime_cache_begin varchar(20),"
			+ "updatetime_cache_local varchar(20))";

	public final static String SQL_USER = SQLITE_CREATE_TABLE
			+ DBCall.TAB_USER
			+ "(_id Integer primary key autoincrement,id varchar(10),username varchar(30),"
			+ "realname varchar(30),sex varchar(1),birthdayStr varchar(20), picture varchar(20),"
			+ "tel varchar(20),pharmacyId varchar(20),pharmacy varchar(20),pharmacyDetailAddress varchar(50))";

	public final static String SQL_KNOWLEDGE = SQLITE_CREATE_TABLE
			+ DBCall.TAB_KNOWLEDGE
			+ "(_id Integer primary key autoincrement,id varchar(15),publishedTime varchar(20),zstitle varchar(30),"
			+ "zstitle2 varchar(100),pictureUrl varchar(200),createTime varchar(20),"
			+ "updateTime varchar(20),contentfile varchar(200),content_details text)";

	public final static String SQL_KNOWLEDGE_SCROLL = SQLITE_CREATE_TABLE
			+ DBCall.TAB_KNOWLEDGE_SCROLL
			+ "(_id Integer primary key autoincrement,id varchar(15),title varchar(30),"
			+ "picUrl varchar(100))";

	/**
	 * hospital, jobTitle and name have no declared type, so SQLite stores whatever is given
	 * without converting it. The flag column appears only in this table and not in the "mine"
	 * variant.
	 */
	public final static String SQL_HUANJIAO = SQLITE_CREATE_TABLE
			+ DBCall.TAB_HUANJIAO
			+ "(_id Integer primary key autoincrement,id varchar(15),publishedTime varchar(20),zstitle varchar(30),"
			+ "zstitle2 varchar(100),pictureUrl varchar(200),createTime varchar(20),"
			+ "updateTime varchar(20),hospital,jobTitle,name, "
			+ "contentfile varchar(200),content_details text,flag varchar(1))";

	public final static String SQL_HUANJIAO_MINE = SQLITE_CREATE_TABLE
			+ DBCall.TAB_HUANJIAO_MINE
			+ "(_id Integer primary key autoincrement,id varchar(15),publishedTime varchar(20),zstitle varchar(30),"
			+ "zstitle2 varchar(100),pictureUrl varchar(200),createTime varchar(20),"
			+ "updateTime varchar(20),hospital,jobTitle,name, "
			+ "contentfile varchar(200),content_details text)";
	public final static String SQL_CHAT = SQLITE_CREATE_TABLE
			+ DBCall.TAB_CHAT
			+ "(_id Integer primary key autoincrement,id varchar(15),doctorId varchar(10),"
			+ "patientId varchar(10),direction varchar(5),chatType varchar(5),"
			+ "chatContent varchar(200),sendTime varchar(20),isRead varchar(10))";
	/**
	 * The null factory gives default cursors, and the name and version come from DBCall.
	 */
	public DBHelper(Context context) {
		super(context, DBCall.DB_NAME, null, DBCall.DB_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet; none of the tables reference each
	 * other, so the order of these statements does not matter.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_COLLECT);
		db.execSQL(SQL_TAB_MANAGE);
		db.execSQL(SQL_USER);
		db.execSQL(SQL_KNOWLEDGE);
		db.execSQL(SQL_KNOWLEDGE_SCROLL);
		db.execSQL(SQL_HUANJIAO);
		db.execSQL(SQL_HUANJIAO_MINE);
		db.execSQL(SQL_CHAT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
