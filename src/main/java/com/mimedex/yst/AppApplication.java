/*
 * Holds the single application instance and two activity lists. Every AbsBaseActivity registers
 * itself in activityManager, and course screens also join classActivitys; exitApp or exitClassApp
 * then finish a whole list at once. Both lists are copy-on-write, so an activity's onDestroy
 * calling removeActivity does not disturb a loop over them.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用入口：保存全局实例，管理打开的Activity（退出登录、注册完成时统一关闭），
 * 以及课程相关页面（课程结束时统一关闭）。
 */
public class AppApplication extends Application {

	/**
	 * Null until onCreate runs, which is why callers such as AbsBaseActivity check for null.
	 */
	private static AppApplication instance;

	/** 所有打开的Activity，AbsBaseActivity创建时加入、销毁时移除；遍历时可安全finish */
	public List<Activity> activityManager = new CopyOnWriteArrayList<Activity>();

	/** 课程页面（我的课程、课程详情） */
	private List<Activity> classActivitys = new CopyOnWriteArrayList<Activity>();

	public static AppApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 体检、病历等适配器直接使用universal-image-loader显示图片
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 环信聊天初始化（主界面、聊天页面都要用到）
		DemoHelper.getInstance().init(this);
	}

	public void addActivity(Activity activity) {
		// The contains check keeps each activity in the list at most once.
		if (!activityManager.contains(activity)) {
			activityManager.add(activity);
		}
	}

	/** 页面销毁时从两个列表中移除 */
	public void removeActivity(Activity activity) {
		activityManager.remove(activity);
		classActivitys.remove(activity);
	}

	/** 关闭所有打开的页面（不结束进程） */
	public void exitApp() {
		for (Activity activity : activityManager) {
			activity.finish();
		}
		// Clears the list right away, because the activities' onDestroy and removeActivity calls
		// only come later.
		activityManager.clear();
	}

	public void AddClassActivity(Activity activity) {
		if (!classActivitys.contains(activity)) {
			classActivitys.add(activity);
		}
	}

	/** 课程结束，关闭所有课程页面 */
	public void exitClassApp() {
		for (Activity activity : classActivitys) {
			activity.finish();
		}
		classActivitys.clear();
	}
}
