/*
 * Downloads an update package on a background thread and shows a single notification whose text
 * and progress bar follow the download, then opens the system installer on success. onStartCommand
 * reads the title, icon and package address from the Intent, creates the low-importance channel on
 * Android 8 and later, and starts the worker. download reports each percent change through
 * showNotification, and the worker then stops the service using its own start id.
 */
package com.mimedex.yst.appversion;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：通知栏显示下载进度（标题titleId、图标icon），下载完成后打开安装界面。
 * Intent参数：titleId 标题字符串id，icon 通知图标，apkUrl 安装包地址。
 */
public class AppUpdateService extends Service {

	/**
	 * Progress, completion and failure all use this one id, so each replaces the same notification
	 * entry.
	 */
	private static final int NOTIFY_ID = 0x1001;
	private static final String CHANNEL_ID = "app_update";

	private NotificationManager notificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null Intent carries no package address, so this start is dropped at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String title = getString(intent.getIntExtra("titleId", 0));
		final int icon = intent.getIntExtra("icon", android.R.drawable.stat_sys_download);
		final String apkUrl = intent.getStringExtra("apkUrl");
		// stopSelf(id) stops the service only if this is still the newest start, so a later
		// request is not cut short.
		final int id = startId;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					title, NotificationManager.IMPORTANCE_LOW));
		}
		new Thread() {
			@Override
			public void run() {
				// Uses the internal cache when external storage is unavailable. The file name is
				// fixed, so each download overwrites the previous one.
				File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
						"update.apk");
				if (download(apkUrl, apk, title, icon)) {
					showNotification(title, icon, "下载完成", 100);
					install(apk);
				} else {
					showNotification(title, icon, "下载失败", -1);
				}
				stopSelf(id);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private boolean download(String apkUrl, File apk, String title, int icon) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// The content length is -1 when the server omits it, and the percent then stays at 0.
			long total = conn.getContentLength();
			long done = 0;
			int lastPercent = -1;
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// Example: 2,000,000 bytes in total with 500,000 read gives 25. Because a
					// notice goes out only when the percent changes, there are at most about 101
					// updates.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						showNotification(title, icon, "正在下载 " + percent + "%", percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** progress为-1时只显示文字，不显示进度条 */
	private void showNotification(String title, int icon, String text, int progress) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
		// The notice is ongoing only from 0 to 99, so the finished (100) and failed (-1) notices
		// can be dismissed and show no bar.
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(text)
				.setOngoing(progress >= 0 && progress < 100);
		if (progress >= 0 && progress < 100) {
			builder.setProgress(100, progress, false);
		}
		notificationManager.notify(NOTIFY_ID, builder.getNotification());
	}

	private void install(File apk) {
		// 安装包以文件地址交给系统安装界面，放开Android 7起对file://地址的限制
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
