/*
 * Reuses the shared share popup and hides one of its entries once the base constructor has built
 * the content view.
 */
package com.mimedex.yst.hjzl;

import android.app.Activity;
import android.view.View;

import com.mimedex.yst.R;

/**
 * 资讯分享弹窗：即widgets.SharePopupWindow，但资讯只分享到微信，不显示"我的患者"。
 */
public class SharePopupWindow extends com.mimedex.yst.widgets.SharePopupWindow {

	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick);
		// GONE rather than INVISIBLE, so the hidden entry takes no space.
		getContentView().findViewById(R.id.ll_huanzhe).setVisibility(View.GONE);
	}
}
