// Stand-in for EaseUI's EaseUser: a chat user's id, nickname and avatar URL.
package com.hyphenate.easeui.domain;

public class EaseUser {
	private final String username;
	private String nick;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	/** The SDK's contact name; EaseUI shows the same nickname. */
	public void setNickname(String nickname) {
		this.nick = nickname;
	}

	public String getNick() {
		return nick;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}
}
