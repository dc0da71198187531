/*
 * Keeps context.getApplicationContext() rather than the given context; a null argument throws
 * NullPointerException.
 */
package com.mimedex.yst;

import android.content.Context;

/**
 * 环信好友邀请消息的本地数据访问（DemoHelper.init 时创建），持有应用Context；好友申请目前走服务器的申请列表
 */
public class InviteMessgeDao {

	private final Context context;

	public InviteMessgeDao(Context context) {
		this.context = context.getApplicationContext();
	}
}
