/*
 * Asks ConnectivityManager for the active network and returns true only if one exists and is
 * connected. A missing service counts as offline.
 */
package rd.framework.core.util.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接检测
 */
public class CheckInternet {

	/** 有已连接的网络时返回true */
	public static boolean checkInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
