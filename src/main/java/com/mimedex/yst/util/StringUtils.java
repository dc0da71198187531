/*
 * Null-safe string checks and a mobile-number format test, all static and stateless.
 */
package com.mimedex.yst.util;

import java.util.regex.Pattern;

public class StringUtils {

	/** 手机号：1开头，第二位3/4/5/7/8，共11位 */
	private static final Pattern MOBILE = Pattern.compile("[1][34578]\\d{9}");

	/** null或空串 */
	public static boolean isEmptyOrNull(String str) {
		return str == null || str.length() == 0;
	}

	/** null或只含空白 */
	public static boolean isBlankOrNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isMobileNO(String mobiles) {
		// matches() requires the whole string to fit the pattern, so surrounding spaces or a "+86"
		// prefix make the result false.
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
