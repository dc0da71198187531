// Stand-in for EaseUI's EaseConstant (the Hyphenate UI kit the app extends): the chat fragment's argument keys.
package com.hyphenate.easeui;

public class EaseConstant {
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;

	public static final String EXTRA_CHAT_TYPE = "chatType";
	public static final String EXTRA_USER_ID = "userId";
}
