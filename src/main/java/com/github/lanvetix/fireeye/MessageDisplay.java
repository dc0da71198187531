package com.github.lanvetix.fireeye;

import android.widget.TextView;

/**
 * 校验结果的显示方式
 */
public interface MessageDisplay {

	/** 显示field校验失败的信息 */
	void show(TextView field, String message);

	/** 清除field的校验失败信息 */
	void dismiss(TextView field);
}
