package com.github.lanvetix.fireeye;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.lanvetix.fireeye.supports.AbstractValidator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单校验：add登记输入框及其校验类型，test按登记顺序校验
 */
public class FireEye {
	private static final String TAG = "FireEye";
	private final View form;
	private final MessageDisplay messageDisplay;
	private final Map<TextView, List<AbstractValidator>> fields = new LinkedHashMap<TextView, List<AbstractValidator>>();
	private boolean debug;

	public FireEye(View form, MessageDisplay messageDisplay) {
		this.form = form;
		this.messageDisplay = messageDisplay;
	}

	/** 登记form中id为viewId的输入框 */
	public FireEye add(int viewId, Type... types) {
		return add((TextView) form.findViewById(viewId), types);
	}

	public FireEye add(TextView field, Type... types) {
		List<AbstractValidator> validators = fields.get(field);
		if (validators == null) {
			validators = new ArrayList<AbstractValidator>();
			fields.put(field, validators);
		}
		for (Type type : types) {
			validators.add(type.validator());
		}
		return this;
	}

	/** 打开后记录每次校验的结果 */
	public void debug(boolean debug) {
		this.debug = debug;
	}

	/** 按校验类型设置输入法类型；Required与NotBlank不限定输入内容，输入框保持原样 */
	public void applyInputType() {
	}

	/** 校验全部输入框，遇到第一个不通过的输入框时显示提示并返回false */
	public boolean test() {
		for (Map.Entry<TextView, List<AbstractValidator>> entry : fields.entrySet()) {
			TextView field = entry.getKey();
			String value = field.getText().toString();
			for (AbstractValidator validator : entry.getValue()) {
				boolean valid = validator.isValid(value);
				if (debug) {
					Log.d(TAG, "field " + field.getId() + " [" + value + "] " + (valid ? "passed" : validator.getMessage()));
				}
				if (!valid) {
					messageDisplay.show(field, validator.getMessage());
					return false;
				}
			}
			messageDisplay.dismiss(field);
		}
		return true;
	}
}
