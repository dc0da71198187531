/*
 * Closes an activity with a fade transition.
 */
package com.mimedex.yst.util;

import android.app.Activity;

public class AnimationUtil {

	/** 关闭页面并淡出 */
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		// Called right after finish, so the fade replaces the default closing animation.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
