/*
 * Update prompt dialog with a fixed layout. Callers fill it by setting the title text and the
 * listeners for its two buttons, and touching outside does not close it.
 */
package com.mimedex.yst.appversion;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.mimedex.yst.R;

/**
 * 新版本提示对话框：显示更新说明，“立即更新”与“以后再说”。
 */
public class DialogVersion extends Dialog {

	private TextView titleText;

	public DialogVersion(Activity context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.dialog_app_version);
		setCanceledOnTouchOutside(false);
		titleText = (TextView) findViewById(R.id.title);
	}

	/**
	 * Writes into the layout's title view rather than the window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		findViewById(R.id.positiveButton).setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		findViewById(R.id.negativeButton).setOnClickListener(listener);
	}
}
