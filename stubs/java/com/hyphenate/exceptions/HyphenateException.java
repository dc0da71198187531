// Stand-in for the Hyphenate chat SDK's HyphenateException.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * The errorCode is dropped here, while the SDK's exception keeps it.
	 */
	public HyphenateException(int errorCode, String desc) {
		super(desc);
	}

	public String getDescription() {
		return getMessage();
	}
}
