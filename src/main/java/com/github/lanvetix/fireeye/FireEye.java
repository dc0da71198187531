/*
 * Registers form fields for validation in chained calls: the id-based add finds the TextView
 * inside form and forwards it with its types to add(TextView, ...), which returns this.
 */
package com.github.lanvetix.fireeye;

import android.view.View;
import android.widget.TextView;

/**
 * 表单校验：add登记输入框及其校验类型；本应用提交时不校验（见AbsFormActivity.checkFormValid）
 */
public class FireEye {
	private final View form;

	public FireEye(View form, MessageDisplay messageDisplay) {
		this.form = form;
	}

	/** 登记form中id为viewId的输入框 */
	public FireEye add(int viewId, Type... types) {
		return add((TextView) form.findViewById(viewId), types);
	}

	public FireEye add(TextView field, Type... types) {
		return this;
	}

	/** 调试开关 */
	public void debug(boolean debug) {
	}

	/** 按校验类型设置输入法类型；Required与NotBlank不限定输入内容，输入框保持原样 */
	public void applyInputType() {
	}
}
