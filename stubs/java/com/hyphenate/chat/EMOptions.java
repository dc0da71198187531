// Stand-in for the Hyphenate chat SDK's EMOptions (chat options given to EMClient.init).
package com.hyphenate.chat;

public class EMOptions {
	private boolean autoLogin = true;
	private boolean acceptInvitationAlways = true;
	private boolean requireAck = true;
	private boolean requireDeliveryAck;

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean getAutoLogin() {
		return autoLogin;
	}

	public void setAcceptInvitationAlways(boolean value) {
		this.acceptInvitationAlways = value;
	}

	public void setRequireAck(boolean requireAck) {
		this.requireAck = requireAck;
	}

	public void setRequireDeliveryAck(boolean requireDeliveryAck) {
		this.requireDeliveryAck = requireDeliveryAck;
	}
}
