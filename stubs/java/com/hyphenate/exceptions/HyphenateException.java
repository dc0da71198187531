// Stand-in for the Hyphenate chat SDK's HyphenateException.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;

	public HyphenateException(int errorCode, String desc) {
		super(desc);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getDescription() {
		return getMessage();
	}
}
