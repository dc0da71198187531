/*
 * Compares strings by their pinyin initials. Strings whose initials start with A–Z come before all
 * others, and ties fall back to the original text.
 */
package com.mimedex.yst.pinyin;

import java.util.Comparator;

/**
 * 按拼音首字母排序，首字母不是字母的（数字、符号）排在最后，同首字母时按原文比较
 */
public class PinyinComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		String s1 = PingYinUtil.converterToFirstSpell(o1);
		String s2 = PingYinUtil.converterToFirstSpell(o2);
		// Empty or null input has no first letter, so it sorts with digits and symbols.
		boolean l1 = s1.length() > 0 && s1.charAt(0) >= 'A' && s1.charAt(0) <= 'Z';
		boolean l2 = s2.length() > 0 && s2.charAt(0) >= 'A' && s2.charAt(0) <= 'Z';
		if (l1 != l2) {
			// "张三" (initials "ZS") comes before "3号" (initials "3H") even though '3' has the
			// smaller char code.
			return l1 ? -1 : 1;
		}
		// Plain char-code comparison of the initials, so "LS" comes before "ZS".
		int c = s1.compareTo(s2);
		if (c != 0) {
			return c;
		}
		// String.valueOf turns null into "null", so two nulls compare as equal.
		return String.valueOf(o1).compareTo(String.valueOf(o2));
	}
}
