// Stand-in for EaseUI's EaseCustomChatRowProvider: lets the app give its own row views for some messages.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
	/** How many custom row types there are. */
	int getCustomChatRowTypeCount();

	/** The custom type (any positive number, at most count different ones) of this message, or 0 for a built-in row. */
	int getCustomChatRowType(EMMessage message);

	EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
