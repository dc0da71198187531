// Stand-in for the Hyphenate chat SDK's EMLog: logs through android.util.Log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
