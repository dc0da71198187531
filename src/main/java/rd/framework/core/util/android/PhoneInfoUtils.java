/*
 * Reports the app's version name, the OS release and a device identifier as strings, each from a
 * fresh instance bound to the application context.
 */
package rd.framework.core.util.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 手机及应用信息
 */
public class PhoneInfoUtils {
	private Context context;

	private PhoneInfoUtils(Context context) {
		// Keeping only the application context means a passed Activity is not held by this object.
		this.context = context.getApplicationContext();
	}

	public static PhoneInfoUtils getInstance(Context context) {
		// Nothing is cached, so every call builds a new object.
		return new PhoneInfoUtils(context);
	}

	/** 应用版本名 */
	public String getAppVersionNum() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 系统版本 */
	public String getOSVersionNum() {
		return Build.VERSION.RELEASE;
	}

	/** SIM卡的IMSI；无权限或无SIM卡时用ANDROID_ID代替 */
	public String getImsi() {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm == null ? null : tm.getSubscriberId();
		} catch (SecurityException e) {
			// 没有READ_PHONE_STATE权限
		}
		// This catches both a null result and a missing permission, because imsi stays null when
		// the exception is swallowed.
		if (imsi == null || imsi.length() == 0) {
			imsi = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// When both sources are empty, the caller gets an empty string and never null.
		return imsi == null ? "" : imsi;
	}
}
