// Stand-in for EaseUI's EaseNotifier (new-message notifications). The app only hands it out through
// DemoHelper.getNotifier() and never asks it to notify, so it holds just the application context.
package com.hyphenate.easeui.model;

import android.content.Context;

public class EaseNotifier {
	protected Context appContext;

	public EaseNotifier init(Context context) {
		appContext = context.getApplicationContext();
		return this;
	}
}
