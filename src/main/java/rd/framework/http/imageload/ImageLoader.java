/*
 * Queues url-to-ImageView pairs on a named loader and, in doTask, hands each pair to
 * universal-image-loader with the current default image and with memory and disk caching. Loaders
 * are shared per cache name through a synchronized registry. The underlying library is global and
 * is configured only once, by whichever loader first reaches init.
 */
package rd.framework.http.imageload;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 异步图片加载：addTask排队，doTask开始加载。
 * 按缓存名共享实例；下载、内存和磁盘缓存交给universal-image-loader
 */
public class ImageLoader {
	private static final String DEFAULT_CACHE = "img_cache";
	private static final Map<String, ImageLoader> instances = new HashMap<String, ImageLoader>();

	private final String cacheName;
	/** 待加载的任务，同一个ImageView只保留最后一次的url */
	private final Map<ImageView, String> tasks = new LinkedHashMap<ImageView, String>();
	private int defaultImageRes;

	private ImageLoader(String cacheName) {
		this.cacheName = cacheName;
	}

	public static synchronized ImageLoader getInstance(String cacheName) {
		// The same cacheName always returns the same loader, so tasks queued through one lookup
		// are run by doTask from another.
		ImageLoader loader = instances.get(cacheName);
		if (loader == null) {
			loader = new ImageLoader(cacheName);
			instances.put(cacheName, loader);
		}
		return loader;
	}

	public static ImageLoader getInstance(Activity activity) {
		ImageLoader loader = getInstance(DEFAULT_CACHE);
		loader.init(activity);
		return loader;
	}

	public void addTask(String url, ImageView imageView) {
		// Adding a view again replaces its url but keeps its first place in the insertion order.
		tasks.put(imageView, url);
	}

	/** 加载中和加载失败时显示的图片，对还未执行的任务同样有效 */
	public void setDefaultImageResource(int resId) {
		this.defaultImageRes = resId;
	}

	public void doTask() {
		// The options are built at this call, so a default image set just before doTask also
		// applies to tasks queued earlier.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImageRes)
				.showImageForEmptyUri(defaultImageRes)
				.showImageOnFail(defaultImageRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		for (Map.Entry<ImageView, String> task : tasks.entrySet()) {
			init(task.getKey().getContext());
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(task.getValue(), task.getKey(), options);
		}
		// Because the queue is cleared here, a second doTask with no new addTask displays nothing.
		tasks.clear();
	}

	/** 第一次使用时初始化universal-image-loader，磁盘缓存放在cacheName目录 */
	private void init(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		synchronized (ImageLoader.class) {
			// Only the first call configures the library, so its disk cache sits under that
			// loader's cacheName, and later loaders with other names share it.
			if (!uil.isInited()) {
				Context app = context.getApplicationContext();
				uil.init(new ImageLoaderConfiguration.Builder(app)
						.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(app, cacheName)))
						.build());
			}
		}
	}
}
