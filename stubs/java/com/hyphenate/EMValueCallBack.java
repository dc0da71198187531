// Stand-in for the Hyphenate chat SDK's EMValueCallBack (used by the EaseUI stand-in to join a chat room).
package com.hyphenate;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
