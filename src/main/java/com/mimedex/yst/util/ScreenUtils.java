/*
 * Caches the screen width and height in pixels in static fields. initScreen fills them from an
 * activity's display; otherwise they are taken lazily from the application's resources.
 */
package com.mimedex.yst.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.mimedex.yst.AppApplication;

/** 屏幕宽高（像素） */
public class ScreenUtils {

	/**
	 * 0 means not yet measured.
	 */
	private static int screenW;
	private static int screenH;

	/**
	 * Overwrites any earlier values, so calling it again after rotation updates them.
	 */
	public static void initScreen(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenW = metrics.widthPixels;
		screenH = metrics.heightPixels;
	}

	public static int getScreenW() {
		initLazily();
		return screenW;
	}

	public static int getScreenH() {
		initLazily();
		return screenH;
	}

	/** 未调用initScreen时取应用的显示参数 */
	private static void initLazily() {
		// Runs only while the width is 0 and an application instance exists; otherwise the getters
		// return 0.
		if (screenW == 0 && AppApplication.getInstance() != null) {
			DisplayMetrics metrics = AppApplication.getInstance().getResources().getDisplayMetrics();
			screenW = metrics.widthPixels;
			screenH = metrics.heightPixels;
		}
	}
}
