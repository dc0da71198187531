/*
 * Builds a full-width bottom menu from R.layout.alert_dialog and attaches the caller's single
 * click listener to all three buttons, so that listener must tell them apart by view id.
 * set_btn_take_photo and set_btn_pick_photo only relabel buttons.
 */
package com.mimedex.yst.account;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mimedex.yst.R;

/**
 * 底部弹出的选择菜单：拍照、从相册选择、取消，三个按钮都交给调用者的监听器；点菜单外面关闭。
 */
public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated without a parent, so the popup's size comes from setWidth and setHeight below.
		View mMenuView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A non-null background is set together with focusable and outside-touchable, so touches
		// outside the window reach the popup and dismiss it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void set_btn_take_photo(String text) {
		btn_take_photo.setText(text);
	}

	public void set_btn_pick_photo(String text) {
		btn_pick_photo.setText(text);
	}
}
