// Stand-in for the Hyphenate (easemob) chat SDK's EMCallBack; the SDK's server can't be had.
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
