// Stand-in for the Hyphenate chat SDK's EMImageMessageBody: keeps the picture's local path.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
	private final String localUrl;

	public EMImageMessageBody(File imageFile) {
		this.localUrl = imageFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}
}
