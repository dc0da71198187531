// Stand-in for the Hyphenate chat SDK's EMMessageListener.
package com.hyphenate;

import java.util.List;

import com.hyphenate.chat.EMMessage;

public interface EMMessageListener {
	void onMessageReceived(List<EMMessage> messages);

	void onCmdMessageReceived(List<EMMessage> messages);

	void onMessageRead(List<EMMessage> messages);

	void onMessageDelivered(List<EMMessage> messages);

	void onMessageChanged(EMMessage message, Object change);
}
