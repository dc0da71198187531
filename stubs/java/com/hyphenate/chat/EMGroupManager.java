// Stand-in for the Hyphenate chat SDK's EMGroupManager: the app keeps no groups.
package com.hyphenate.chat;

public class EMGroupManager {
	EMGroupManager() {
	}

	/** Groups would be loaded from the local store; the stand-in keeps none. */
	public void loadAllGroups() {
	}
}
