// Stand-in for the WeChat open SDK's WXAPIFactory. WeChat isn't on the device: the api accepts every
// request and keeps it (getSentReqs), and handleIntent reads an answer put in an Intent by BaseResp.toBundle.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	private static final List<BaseReq> SENT = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				synchronized (SENT) {
					SENT.add(req);
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
					return false;
				}
				// Every answer is read as a SendMessageToWX.Resp. The SDK picks the class from the
				// intent's command type.
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.fromBundle(intent.getExtras());
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** The requests sent so far, oldest first. */
	public static List<BaseReq> getSentReqs() {
		synchronized (SENT) {
			return new ArrayList<BaseReq>(SENT);
		}
	}
}
