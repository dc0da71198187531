/*
 * EditText subclass that adds no behavior; its three constructors mirror EditText so it can be
 * created in code or inflated from XML with or without a style.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框（input_sms）：文字由界面上的发送按钮发出
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
