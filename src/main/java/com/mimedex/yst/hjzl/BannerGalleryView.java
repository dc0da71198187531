/*
 * Banner gallery for channel pages that can be built from code alone and starts scrolling by
 * itself once it receives images.
 */
package com.mimedex.yst.hjzl;

import android.content.Context;
import android.widget.SpinnerAdapter;

/**
 * 资讯栏目页的轮播图（代码里创建）：即widgets.BannerGalleryView，设置图片后就开始自动轮播。
 */
public class BannerGalleryView extends com.mimedex.yst.widgets.BannerGalleryView {

	/**
	 * Gives the base listener a name inside this package.
	 */
	public interface OnBannerItemClickListener extends com.mimedex.yst.widgets.BannerGalleryView.OnBannerItemClickListener {
	}

	public BannerGalleryView(Context context) {
		// Passes no attribute set because the view is only created in code.
		super(context, null);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		// Starts scrolling only after the base adapter is set, so there are items to move through.
		startAutoScroll();
	}
}
