// Stand-in for EaseUI's EaseUI controller: starts the chat SDK and keeps the user profile provider.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
	private static EaseUI instance;
	private boolean sdkInited;
	private EaseUserProfileProvider userProvider;
	private EaseNotifier notifier;

	private EaseUI() {
	}

	public static synchronized EaseUI getInstance() {
		if (instance == null) {
			instance = new EaseUI();
		}
		return instance;
	}

	public synchronized boolean init(Context context, EMOptions options) {
		if (!sdkInited) {
			EMClient.getInstance().init(context, options);
			notifier = new EaseNotifier().init(context);
			sdkInited = true;
		}
		// Always true in this stub; EaseUI's own init returns false when called outside the app's
		// main process.
		return true;
	}

	public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
		this.userProvider = userProvider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}

	public EaseNotifier getNotifier() {
		return notifier;
	}

	/** Gives EaseUI the nickname and avatar of a chat user. */
	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}
}
