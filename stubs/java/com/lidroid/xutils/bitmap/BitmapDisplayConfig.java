// Stand-in for xUtils 2's BitmapDisplayConfig: how BitmapUtils decodes and what it shows on failure.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	private BitmapSize bitmapMaxSize;
	private Drawable loadFailedDrawable;

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}

	public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
		this.loadFailedDrawable = loadFailedDrawable;
	}

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}
}
