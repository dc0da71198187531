/*
 * Formats today's date, or the current year, in the device's default time zone.
 */
package com.mimedex.yst.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	/** 当天日期 yyyy-MM-dd */
	public static String getCurDate() {
		// Builds a new formatter on each call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** 当前年份 yyyy */
	public static String getCurDateYear() {
		return new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());
	}
}
