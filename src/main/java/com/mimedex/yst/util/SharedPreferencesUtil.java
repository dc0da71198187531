/*
 * Wraps one app-wide preferences file. Every Build call opens the same file through the
 * application context, and each put is written at once with commit.
 */
package com.mimedex.yst.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用共用的一个SharedPreferences文件，各页面用相同的键读写。
 */
public class SharedPreferencesUtil {

	private static final String PREFS_NAME = "yst_prefs";

	private SharedPreferences prefs;

	private SharedPreferencesUtil(Context context) {
		// Uses the application context, so keeping the wrapper does not hold on to an activity.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtil Build(Context context) {
		return new SharedPreferencesUtil(context);
	}

	public void putStringValue(String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		prefs.edit().putString(key, value).commit();
	}

	public String getStringValue(String key) {
		// A missing key reads as an empty string.
		return prefs.getString(key, "");
	}

	public String getStringValue(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putBooleanValue(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public boolean getBooleanValue(String key) {
		// A missing boolean key reads as false.
		return prefs.getBoolean(key, false);
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putLongValue(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public long getLongValue(String key) {
		// A missing long key reads as 0.
		return prefs.getLong(key, 0L);
	}
}
