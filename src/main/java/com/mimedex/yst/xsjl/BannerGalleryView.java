/*
 * Reuses the hjzl banner view unchanged; the nested interface only gives the widgets banner click
 * listener a name inside this package.
 */
package com.mimedex.yst.xsjl;

import android.content.Context;

/** 与患教资料的轮播图相同：设置图片后自动轮播。 */
public class BannerGalleryView extends com.mimedex.yst.hjzl.BannerGalleryView {

	public interface OnBannerItemClickListener extends com.mimedex.yst.widgets.BannerGalleryView.OnBannerItemClickListener {
	}

	public BannerGalleryView(Context context) {
		super(context);
	}
}
