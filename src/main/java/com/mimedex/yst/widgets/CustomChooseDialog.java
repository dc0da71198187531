/*
 * Dialog built from a fixed layout; the caller fills the question text and hooks both buttons.
 */
package com.mimedex.yst.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mimedex.yst.R;

/**
 * 确认对话框：一行提问，“取消”和“确定”两个按钮，按钮的动作由调用者设置。
 */
public class CustomChooseDialog extends Dialog {

	private TextView titleText;

	public CustomChooseDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.custom_choose_dialog);
		titleText = (TextView) findViewById(R.id.title);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Writes into the layout's title TextView, not the window title.
		titleText.setText(title);
	}

	/**
	 * The buttons get only the given listener; nothing here dismisses the dialog on click.
	 */
	public void setOnPositiveListener(View.OnClickListener listener) {
		findViewById(R.id.positiveButton).setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		findViewById(R.id.negativeButton).setOnClickListener(listener);
	}
}
