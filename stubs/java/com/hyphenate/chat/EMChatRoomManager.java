// Stand-in for the Hyphenate chat SDK's EMChatRoomManager: rooms exist once someone joins them.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

public class EMChatRoomManager {
	/** The SDK's EMError.CHATROOM_INVALID_ID. */
	private static final int CHATROOM_INVALID_ID = 700;
	private final Map<String, EMChatRoom> rooms = new HashMap<String, EMChatRoom>();

	EMChatRoomManager() {
	}

	/**
	 * Calls back synchronously, whereas the SDK joins in the background.
	 */
	public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
		EMChatRoom room;
		synchronized (this) {
			room = rooms.get(roomId);
			if (room == null) {
				room = new EMChatRoom(roomId);
				rooms.put(roomId, room);
			}
			room.members.add(EMClient.getInstance().getCurrentUser());
		}
		callback.onSuccess(room);
	}

	public synchronized EMChatRoom fetchChatRoomFromServer(String roomId, boolean fetchMembers) throws HyphenateException {
		EMChatRoom room = rooms.get(roomId);
		if (room == null) {
			throw new HyphenateException(CHATROOM_INVALID_ID, "chat room " + roomId + " not found");
		}
		return room;
	}

	/**
	 * duration is ignored, so the mute lasts until unmuted; the SDK lifts it after duration.
	 */
	public synchronized EMChatRoom muteChatRoomMembers(String roomId, List<String> members, long duration)
			throws HyphenateException {
		EMChatRoom room = fetchChatRoomFromServer(roomId, false);
		room.muted.addAll(members);
		return room;
	}

	public synchronized EMChatRoom unMuteChatRoomMembers(String roomId, List<String> members) throws HyphenateException {
		EMChatRoom room = fetchChatRoomFromServer(roomId, false);
		room.muted.removeAll(members);
		return room;
	}

	synchronized boolean isMuted(String roomId, String user) {
		EMChatRoom room = rooms.get(roomId);
		return room != null && room.muted.contains(user);
	}
}
