/*
 * Retains the application context taken from the argument, not the argument itself; passing null
 * throws NullPointerException.
 */
package com.mimedex.yst;

import android.content.Context;

/**
 * 环信联系人的本地数据访问（DemoHelper.init 时创建），持有应用Context；患者昵称头像目前由 DemoHelper.easeMap 提供
 */
public class UserDao {

	private final Context context;

	public UserDao(Context context) {
		this.context = context.getApplicationContext();
	}
}
