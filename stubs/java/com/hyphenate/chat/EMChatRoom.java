// Stand-in for the Hyphenate chat SDK's EMChatRoom: a room id with its members and muted members.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMChatRoom {
	private final String id;
	final Set<String> members = new LinkedHashSet<String>();
	final Set<String> muted = new LinkedHashSet<String>();

	EMChatRoom(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public synchronized List<String> getMemberList() {
		return new ArrayList<String>(members);
	}
}
