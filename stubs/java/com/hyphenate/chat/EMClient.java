// Stand-in for the Hyphenate chat SDK's EMClient. The chat server can't be had: login accepts any
// non-empty user name and password, and the logged-in user is remembered for auto login.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

public class EMClient {
	/** The SDK's EMError.INVALID_USER_NAME and INVALID_PASSWORD. */
	private static final int INVALID_USER_NAME = 101, INVALID_PASSWORD = 102;
	private static final String PREFS = "hyphenate_stand_in", KEY_USER = "current_user";
	private static EMClient instance;

	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private SharedPreferences prefs;
	private boolean debugMode;
	private String currentUser;

	private EMClient() {
	}

	public static synchronized EMClient getInstance() {
		if (instance == null) {
			instance = new EMClient();
		}
		return instance;
	}

	public synchronized void init(Context context, EMOptions options) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (options != null && options.getAutoLogin()) {
			currentUser = prefs.getString(KEY_USER, null);
		}
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMChatRoomManager chatroomManager() {
		return chatroomManager;
	}

	/**
	 * Here this only turns on one log line at login, whereas the SDK turns on its own logging.
	 */
	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/**
	 * Calls back synchronously on the caller's thread; the SDK logs in in the background.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.trim().length() == 0) {
			callback.onError(INVALID_USER_NAME, "invalid user name");
			return;
		}
		if (password == null || password.length() == 0) {
			callback.onError(INVALID_PASSWORD, "invalid password");
			return;
		}
		List<EMConnectionListener> listeners;
		synchronized (this) {
			currentUser = username;
			if (prefs != null) {
				prefs.edit().putString(KEY_USER, username).apply();
			}
			listeners = new ArrayList<EMConnectionListener>(connectionListeners);
		}
		if (debugMode) {
			Log.d("EMClient", "logged in as " + username);
		}
		callback.onSuccess();
		for (EMConnectionListener listener : listeners) {
			listener.onConnected();
		}
	}

	/**
	 * unbindToken is ignored; the SDK uses it to unbind the push token.
	 */
	public void logout(boolean unbindToken) {
		synchronized (this) {
			currentUser = null;
			if (prefs != null) {
				prefs.edit().remove(KEY_USER).apply();
			}
		}
		chatManager.clear();
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		logout(unbindToken);
		callback.onSuccess();
	}
}
