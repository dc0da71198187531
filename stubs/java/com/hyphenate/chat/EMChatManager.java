// Stand-in for the Hyphenate chat SDK's EMChatManager: conversations live in memory, sending always
// succeeds (there is no chat server), and receiveMessage is where an incoming message enters.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMConversation.EMConversationType;
import com.hyphenate.exceptions.HyphenateException;

public class EMChatManager {
	/** The SDK's EMError.USER_MUTED. */
	private static final int USER_MUTED = 215;
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();

	EMChatManager() {
	}

	/**
	 * Completes synchronously and calls the message's callback before returning, whereas the SDK
	 * sends in the background and calls back later.
	 */
	public void sendMessage(EMMessage message) {
		message.setStatus(EMMessage.Status.INPROGRESS);
		conversationOf(message).appendMessage(message);
		boolean muted = message.getChatType() == EMMessage.ChatType.ChatRoom
				&& EMClient.getInstance().chatroomManager().isMuted(message.getTo(), message.getFrom());
		message.setStatus(muted ? EMMessage.Status.FAIL : EMMessage.Status.SUCCESS);
		if (message.messageStatusCallBack != null) {
			if (muted) {
				message.messageStatusCallBack.onError(USER_MUTED, "muted in chat room " + message.getTo());
			} else {
				message.messageStatusCallBack.onSuccess();
			}
		}
		for (EMMessageListener listener : listeners()) {
			listener.onMessageChanged(message, message.status());
		}
	}

	/** What the SDK does when a message arrives: store it and tell the listeners. */
	public void receiveMessage(EMMessage message) {
		conversationOf(message).appendMessage(message);
		for (EMMessageListener listener : listeners()) {
			listener.onMessageReceived(Collections.singletonList(message));
		}
	}

	private EMConversation conversationOf(EMMessage message) {
		EMConversationType type = message.getChatType() == EMMessage.ChatType.ChatRoom ? EMConversationType.ChatRoom
				: message.getChatType() == EMMessage.ChatType.GroupChat ? EMConversationType.GroupChat
						: EMConversationType.Chat;
		return getConversation(message.conversationId(), type, true);
	}

	public synchronized EMConversation getConversation(String id, EMConversationType type, boolean createIfNotExists) {
		EMConversation conversation = conversations.get(id);
		if (conversation == null && createIfNotExists) {
			conversation = new EMConversation(id, type);
			conversations.put(id, conversation);
		}
		return conversation;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations);
	}

	/**
	 * deleteMessages is ignored; the SDK keeps the stored messages when it is false.
	 */
	public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
		return conversations.remove(username) != null;
	}

	/** Conversations are kept in memory only, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/**
	 * Only marks the matching messages as acked locally; the SDK sends the read receipt to the
	 * server.
	 */
	public void ackMessageRead(String to, String messageId) throws HyphenateException {
		EMConversation conversation = getConversation(to, EMConversationType.Chat, false);
		if (conversation == null) {
			throw new HyphenateException(500, "no conversation with " + to);
		}
		for (EMMessage message : conversation.getAllMessages()) {
			if (message.getMsgId().equals(messageId)) {
				message.setAcked(true);
			}
		}
	}

	public synchronized void addMessageListener(EMMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	private synchronized List<EMMessageListener> listeners() {
		return new ArrayList<EMMessageListener>(listeners);
	}

	synchronized void clear() {
		conversations.clear();
	}
}
