/*
 * Turns text into upper-case initials with pinyin4j: each Chinese character becomes the first
 * letter of its reading, and ASCII is only upper-cased. PinyinComparator orders strings by the
 * result.
 */
package com.mimedex.yst.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PingYinUtil {

	/**
	 * 取每个汉字拼音的首字母，其它字符原样保留，字母一律大写。例如 "张三" → "ZS"，"Tom" → "TOM"。
	 */
	public static String converterToFirstSpell(String chines) {
		StringBuilder pinyinName = new StringBuilder();
		// Null input gives an empty string, which PinyinComparator counts as not starting with a
		// letter.
		if (chines == null) {
			return "";
		}
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		// Upper case without tones, so each initial is a plain A–Z letter.
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (char c : chines.toCharArray()) {
			// Characters 0 to 128 skip pinyin4j and are only upper-cased, so '3' stays '3' and 'a'
			// becomes 'A'.
			if (c > 128) {
				try {
					// A character with several readings uses only the first reading listed.
					String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, defaultFormat);
					if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
						pinyinName.append(pinyins[0].charAt(0));
					} else {
						// Characters above 128 with no pinyin reading, such as symbols, are kept
						// as they are.
						pinyinName.append(c);
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// A format error keeps the character unchanged.
					pinyinName.append(c);
				}
			} else {
				pinyinName.append(Character.toUpperCase(c));
			}
		}
		return pinyinName.toString();
	}
}
