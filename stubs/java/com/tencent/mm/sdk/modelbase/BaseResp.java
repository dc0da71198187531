// Stand-in for the WeChat open SDK's BaseResp: WeChat's answer, carried to the app's WXEntryActivity in
// the Intent's extras (toBundle / fromBundle).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;

	public void toBundle(Bundle bundle) {
		bundle.putInt("_wxapi_baseresp_errcode", errCode);
		bundle.putString("_wxapi_baseresp_errstr", errStr);
		bundle.putString("_wxapi_baseresp_transaction", transaction);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("_wxapi_baseresp_errcode");
		errStr = bundle.getString("_wxapi_baseresp_errstr");
		transaction = bundle.getString("_wxapi_baseresp_transaction");
	}

	/**
	 * Only three codes are defined here. WeChat's SDK also has ERR_COMM, ERR_SENT_FAILED and
	 * ERR_UNSUPPORT.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
