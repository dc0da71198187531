/*
 * Bottom share sheet: inflates the share layout, hooks the three share items to one caller
 * listener, and dismisses itself on cancel. The listener tells the items apart by view id and
 * decides for itself whether to dismiss.
 */
package com.mimedex.yst.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mimedex.yst.R;

/**
 * 分享弹窗：微信好友、微信朋友圈、我的患者三项的点击交给调用者，"取消"关闭弹窗。
 * 调用者用 showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0) 从底部弹出。
 */
public class SharePopupWindow extends PopupWindow {

	private View mMenuView;

	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated without a parent; the width and height set on the window below size it.
		mMenuView = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
		setClick(R.id.ll_weixin, itemsOnClick);
		setClick(R.id.ll_weixin_friends, itemsOnClick);
		// 第三项"我的患者"：添患者页用它把二维码发给患者
		setClick(R.id.ll_huanzhe, itemsOnClick);
		mMenuView.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the back key dismisses it.
		setFocusable(true);
		// 半透明背景，点弹窗外面即关闭
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B0000000")));
		setOutsideTouchable(true);
	}

	private void setClick(int id, View.OnClickListener l) {
		mMenuView.findViewById(id).setOnClickListener(l);
	}
}
