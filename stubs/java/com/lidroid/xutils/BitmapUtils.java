// Stand-in for xUtils 2's BitmapUtils: hands the loading on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class BitmapUtils {
	private BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		synchronized (loader) {
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
			}
		}
	}

	public void configDefaultDisplayConfig(BitmapDisplayConfig config) {
		this.defaultConfig = config;
	}

	public void display(ImageView imageView, String uri) {
		// Memory and disk caching are always on here, whereas xUtils lets BitmapUtils switch
		// either one off.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(defaultConfig.getBitmapConfig())
				.showImageOnFail(defaultConfig.getLoadFailedDrawable()).cacheInMemory(true).cacheOnDisk(true).build();
		ImageSize size = defaultConfig.getBitmapMaxSize() == null ? null
				: new ImageSize(defaultConfig.getBitmapMaxSize().getWidth(), defaultConfig.getBitmapMaxSize().getHeight());
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), options, size, null, null);
	}
}
