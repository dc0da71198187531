/*
 * Only null and length zero count as empty; whitespace-only strings do not.
 */
package rd.framework.core.util;

public class StringUtil {

	/** null或空字符串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
