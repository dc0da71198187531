/*
 * Holds the database file name, schema version and table names that DBHelper builds its tables
 * from.
 */
package com.mimedex.yst.db;

public class DBCall {
	/**
	 * Passed to SQLiteOpenHelper, which compares it with the stored version to decide between
	 * onCreate and onUpgrade.
	 */
	public final static int DB_VERSION = 1;
	public final static String DB_NAME = "yst.db";
	// 收藏知识表名
	public final static String TAB_COLLECT = "table_collect";
	// 管理缓存表
	public final static String TAB_MANAGE = "table_manage";
	// 账户信息
	public final static String TAB_USER = "user_activity";
	// 知识库表名
	public final static String TAB_KNOWLEDGE = "knowledge_activity";
	// 知识库表名
	public final static String TAB_KNOWLEDGE_SCROLL = "knowledge_Scroll";
	// 换角表名
	public final static String TAB_HUANJIAO = "huanjiao_activity";
	// 我的换角表名
	public final static String TAB_HUANJIAO_MINE = "huanjiao_mine_activity";
	
	// 统计条件表名
	public final static String TAB_TONGJI_CONDITION = "tongji_condition_activity";

	// 聊天表名
	public final static String TAB_CHAT = "table_chat";
}
