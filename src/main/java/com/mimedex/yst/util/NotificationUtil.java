package com.mimedex.yst.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationUtil {
	private Context mContext;
	/**
	 * Only ever 0, so each notify replaces the previous notification instead of stacking a new
	 * one.
	 */
	private int notificatinId;
	private NotificationManager notificationManager;
	private Notification notification;

	public NotificationUtil(Context context) {
		this.mContext = context;
		this.notificatinId = 0;
		this.notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 带声音的消息提示
	 * 
	 * @param claszz
	 *            跳转页面
	 * @param icon
	 *            消息的图标
	 * @param tickerText
	 *            消息提示内容
	 * @param contentText
	 *            消息内容
	 */
	public void notifySound(Class<?> claszz, int icon, CharSequence tickerText,
			CharSequence contentText) {
		notify(claszz, icon, tickerText, contentText, Notification.DEFAULT_SOUND);
	}

	/**
	 * 通知
	 * 
	 * @param claszz
	 *            跳转页面
	 * @param icon
	 *            消息的图标
	 * @param tickerText
	 *            消息提示内容
	 * @param contentText
	 *            消息内容
	 * @param remindType
	 *            提醒类型，可以提示响铃或者震动
	 */
	protected void notify(Class<?> claszz, int icon, CharSequence tickerText,
			CharSequence contentText, int remindType) {
		// 定义一下通知信息
		notification = new Notification(icon, tickerText,
				System.currentTimeMillis());

		Intent intent = new Intent(mContext, claszz); // 指定的跳转处理目标
		// The request code is the same fixed id; FLAG_UPDATE_CURRENT refreshes the extras of a
		// matching PendingIntent rather than keeping stale ones.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext,
				notificatinId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Assigned, not OR'ed: only the chosen sound or vibration default applies.
		notification.defaults = remindType;
		notification.setLatestEventInfo(mContext, tickerText, contentText,
				contentIntent);
		// Also assigned outright, so auto-cancel is the only flag and tapping the notification
		// dismisses it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(notificatinId, notification);
	}

	/**
	 * 带震动的消息提示
	 * 
	 * @param claszz
	 *            跳转页面
	 * @param icon
	 *            消息的图标
	 * @param tickerText
	 *            消息提示内容
	 * @param contentText
	 *            消息内容
	 */
	public void notifyVibrate(Class<?> claszz, int icon,
			CharSequence tickerText, CharSequence contentText) {
		notify(claszz, icon, tickerText, contentText, Notification.DEFAULT_VIBRATE);
	}
}
