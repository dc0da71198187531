/*
 * Adds nothing to the hjzl share popup; the constructor forwards the activity and the click
 * listener unchanged.
 */
package com.mimedex.yst.xsjl;

import android.app.Activity;
import android.view.View;

/** 与患教资料的分享弹窗相同：只分享到微信。 */
public class SharePopupWindow extends com.mimedex.yst.hjzl.SharePopupWindow {

	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick);
	}
}
