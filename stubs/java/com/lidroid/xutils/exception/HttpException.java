// Stand-in for xUtils 2's HttpException: a failed request, with the server's status message.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		// The exceptionCode is dropped here, while xUtils keeps it for getExceptionCode.
		super(detailMessage);
	}
}
