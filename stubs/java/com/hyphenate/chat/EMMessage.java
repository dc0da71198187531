// Stand-in for the Hyphenate chat SDK's EMMessage: a chat message kept in memory (no server).
package com.hyphenate.chat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.hyphenate.EMCallBack;

public class EMMessage {
	/**
	 * Only text and image messages exist in this stub; the SDK also has voice, video, location,
	 * file and command messages.
	 */
	public enum Type { TXT, IMAGE }

	public enum Direct { SEND, RECEIVE }

	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	public enum ChatType { Chat, GroupChat, ChatRoom }

	private final Type type;
	private final Direct direct;
	private ChatType chatType = ChatType.Chat;
	private Status status = Status.CREATE;
	private String msgId = UUID.randomUUID().toString();
	private long msgTime = System.currentTimeMillis();
	private String from;
	private String to;
	private boolean acked;
	private boolean unread;
	private EMMessageBody body;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	EMCallBack messageStatusCallBack;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage message = createSendMessage(Type.TXT, username);
		message.addBody(new EMTextMessageBody(content));
		return message;
	}

	/**
	 * sendOriginalImage is ignored in this stub; in the SDK it chooses between sending the
	 * original picture and a compressed copy.
	 */
	public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String username) {
		EMMessage message = createSendMessage(Type.IMAGE, username);
		message.addBody(new EMImageMessageBody(new File(imagePath)));
		return message;
	}

	private static EMMessage createSendMessage(Type type, String username) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMClient.getInstance().getCurrentUser();
		message.to = username;
		return message;
	}

	/** A message arriving from another user; the receiver fills from, to and the body. */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.to = EMClient.getInstance().getCurrentUser();
		message.unread = true;
		return message;
	}

	/** The other party: the peer of a one-to-one chat, or the group / room id. */
	public String conversationId() {
		return direct == Direct.RECEIVE && chatType == ChatType.Chat ? from : to;
	}

	public void addBody(EMMessageBody body) {
		this.body = body;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public Direct direct() {
		return direct;
	}

	public Status status() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public boolean isAcked() {
		return acked;
	}

	public void setAcked(boolean acked) {
		this.acked = acked;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	/**
	 * Only string values can be set in this stub; the SDK also takes int, long, boolean and JSON
	 * attributes.
	 */
	public void setAttribute(String attribute, String value) {
		attributes.put(attribute, value);
	}

	public String getStringAttribute(String attribute, String defaultValue) {
		Object value = attributes.get(attribute);
		return value instanceof String ? (String) value : defaultValue;
	}

	public void setMessageStatusCallback(EMCallBack callback) {
		this.messageStatusCallBack = callback;
	}
}
