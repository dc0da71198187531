/*
 * Stores only context.getApplicationContext(), never the given context itself; a null context
 * throws NullPointerException.
 */
package com.mimedex.yst;

import android.content.Context;

/**
 * 环信聊天的本地设置模型（DemoHelper.init 时创建），持有应用Context
 */
public class DemoModel {

	private final Context context;

	public DemoModel(Context context) {
		this.context = context.getApplicationContext();
	}
}
