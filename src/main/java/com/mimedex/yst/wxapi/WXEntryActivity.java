/*
 * Receives results sent back by the WeChat SDK. onCreate registers the app and passes the
 * launching intent to the SDK, which calls onReq or onResp on this activity. onResp turns the
 * result code into a message, shows it as a long toast and closes the activity.
 */
package com.mimedex.yst.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.mimedex.yst.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends FragmentActivity implements
        IWXAPIEventHandler
{
    private IWXAPI api;
    
    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        // The api must exist before handleIntent runs, so registration comes first.
        regToWx();
        api.handleIntent(getIntent(), this);
    }
    
    /**
     * Incoming requests are ignored and do not finish the activity; only onResp closes it.
     */
    @Override
    public void onReq(BaseReq arg0)
    {

    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent when the running activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    
    private void regToWx()
    {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
    
    @Override
    public void onResp(BaseResp resp)
    {
        int result = 0;
        
        // Any code other than success, user cancel and auth denied maps to the unknown message.
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        
        finish();
        
    }
    
}
