/*
 * Loading dialog built only through createDialog, which applies the theme and layout and centers
 * the window. The animation starts once the window gains focus.
 */
package com.mimedex.yst.cityplace;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.yst.R;

/**
 * 加载中对话框：转动的加载图和一行提示文字。
 */
public class CustomProgressDialog extends Dialog {

	/**
	 * Private, so every instance gets its layout from createDialog.
	 */
	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * An AnimationDrawable cannot run before its window is attached, so starting it here, rather
	 * than in the factory, makes it animate.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		Drawable background = imageView.getBackground();
		if (background instanceof AnimationDrawable) {
			((AnimationDrawable) background).start();
		}
	}

	public void setMessage(String msg) {
		TextView msgText = (TextView) findViewById(R.id.id_tv_loadingmsg);
		msgText.setText(msg);
	}
}
