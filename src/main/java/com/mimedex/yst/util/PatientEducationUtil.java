/*
 * Packs four patient-education fields into one comma-joined string and splits it back into exactly
 * four slots.
 */
package com.mimedex.yst.util;

import java.text.MessageFormat;
import java.util.Arrays;

public abstract class PatientEducationUtil {

	public static String wrap(String id, String img, String title, String description) {
		return MessageFormat.format("{0},{1},{2},{3}", id, img, title, description);
	}

	public static String[] unwrap(String wchatContent) {
		String[] ss;
		if (wchatContent == null)
			ss = new String[] { "", "", "", "" };
		else {
			// A limit of 4 keeps later commas in the description, so "1,a.png,T,x,y" gives the
			// description "x,y".
			String[] ws = wchatContent.split(",", 4);
			// Shorter input is padded with nulls, so "1,a" yields ["1","a",null,null].
			ss = ws.length < 4 ? Arrays.copyOf(ws, 4) : ws;
		}
		return ss;
	}

}
