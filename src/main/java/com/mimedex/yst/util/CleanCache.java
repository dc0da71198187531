/*
 * Deletes the contents of the app's internal cache, of the external cache when storage is mounted,
 * or of a given directory. It recurses into subfolders, and the starting directory itself is kept.
 */
package com.mimedex.yst.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** 清除缓存：应用内部缓存、外部缓存和指定目录 */
public class CleanCache {

	/** /data/data/包名/cache */
	public void cleanInternalCache(Context context) {
		deleteFilesIn(context.getCacheDir());
	}

	/** /mnt/sdcard/Android/data/包名/cache */
	public void cleanExternalCache(Context context) {
		// The external cache is touched only when storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteFilesIn(context.getExternalCacheDir());
		}
	}

	/** 指定目录下的文件 */
	public void cleanCustomCache(String filePath) {
		if (filePath != null) {
			deleteFilesIn(new File(filePath));
		}
	}

	private void deleteFilesIn(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		// listFiles returns null on an I/O error, and then nothing is deleted.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Empties a subfolder first, because File.delete removes only empty directories.
				deleteFilesIn(file);
			}
			file.delete();
		}
	}
}
