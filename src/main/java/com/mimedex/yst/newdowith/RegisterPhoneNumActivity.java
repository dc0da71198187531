/*
 * First registration screen. It takes a phone number, checks it with StringUtils.isMobileNO, and
 * asks the send-code endpoint to text a verification code. HttpPostValidCode runs the request
 * while HttpPostValidCodeApi builds an encrypted phone parameter and handles the reply. returnCode
 * "0" opens RegisterVerCodeActivity with the number under "phonenum" and closes this screen.
 * Otherwise the server message appears in showText, the inline error line that any edit to the
 * number hides again. A separate link opens UserActivity.
 */
package com.mimedex.yst.newdowith;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsBaseActivity;
import com.mimedex.yst.activity.UserActivity;
import com.mimedex.yst.util.DateTimeUtils;
import com.mimedex.yst.util.StringUtils;
import com.mimedex.yst.util.ToastUtils;
import com.telsanex.cloudplat.encrypt.StrEncrypt;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.exception.LogUtil;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class RegisterPhoneNumActivity extends AbsBaseActivity implements View.OnClickListener{
    Button submit;
    EditText phoneNumEt;
    TextView showText;
    TextView xieYiText;
    /**
     * Captured when Submit is tapped and forwarded to the verification-code screen on success.
     */
    String phoneNumStr;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_register_phone_num);
        setNavigationBarTitleText("注册");
        initView();
    }

    private void initView(){
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phoneNumEt=(EditText) findViewById(R.id.phonenumtext);
        showText=(TextView) findViewById(R.id.showtext);
        submit=(Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        xieYiText=(TextView) findViewById(R.id.xieyi);
        xieYiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it_user = new Intent(RegisterPhoneNumActivity.this, UserActivity.class);
                startActivity(it_user);
            }
        });

        // Only onTextChanged does any work. It hides the error line on every keystroke, so a
        // message from an earlier attempt does not stay next to edited input.
        phoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showText.setVisibility(View.INVISIBLE);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                phoneNumStr=phoneNumEt.getText().toString().trim();
                // A number that fails the check or is empty shows the inline message and sends no
                // request.
                if (!StringUtils.isMobileNO(phoneNumStr)||phoneNumStr.equals("")){
                    showText.setVisibility(View.VISIBLE);
                    showText.setText("请输入正确的手机号");
                }else{
                    HttpPostValidCode postValidCode=new HttpPostValidCode(RegisterPhoneNumActivity.this, false);
                    postValidCode.excute();
                }
                break;
        }
    }

    /**
     * Like the password screen's request class, it caches nothing and parses nothing. The result
     * is handled only in HttpPostValidCodeApi.onRequestCompleted.
     */
    class HttpPostValidCode extends AbsBaseRequestData<String> {
        public HttpPostValidCode(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }
        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpPostValidCodeApi();
        }
        @Override
        protected String resolveJsonToObject(String jsonData) {
            return null;
        }
        @Override
        protected String getCacheFileName() {
            return null;
        }

        @Override
        public String getDataFromCache() {
            return null;
        }

        @Override
        public void requestDataFromNet(Map<String, String> paramMap, AbsUIResquestHandler<String> requestHandler) {

        }
    }
    class HttpPostValidCodeApi implements HttpPostRequestInterface {
        @Override
        public String bulidUrl() {
            return "http://clinic-app.example/sendPhoneCode.json";
        }

        @Override
        public void onRequestCompleted(String responseData) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                if (jsonObject.getString("returnCode").equals("0")) {
                    // On success the next screen gets the number captured at submit, and finish
                    // keeps Back from returning to this form.
                    Intent i=new Intent(RegisterPhoneNumActivity.this,RegisterVerCodeActivity.class);
                    i.putExtra("phonenum",phoneNumStr);
                    startActivity(i);
                    finish();
                } else {
                    // A non-zero returnCode keeps the user here with the server's returnMsg in the
                    // inline error line, not in a toast.
                    showText.setVisibility(View.VISIBLE);
                    showText.setText(jsonObject.getString("returnMsg"));
                }
            } catch (JSONException e) {
                LogUtil.e(RegisterPhoneNumActivity.this, e.getMessage());
            }
            // The raw response is logged on every path, including after a JSON failure.
            LogUtil.e(RegisterPhoneNumActivity.this, responseData);

        }

        @Override
        public void onRequestFailured(String requestErrorMsg) {
            ToastUtils.showToast(RegisterPhoneNumActivity.this,requestErrorMsg);
        }
        @Override
        public Map<String, String> getPostParamMap() {
            // The phone number is not sent as entered. StrEncrypt combines the trimmed field text
            // with the current date string from DateTimeUtils, so the same number gives a
            // different parameter on a different date.
            String dateStr = DateTimeUtils.getCurDate();
            String appSession = null;
            try {
                appSession = StrEncrypt.getEncrypt(phoneNumEt.getText().toString().trim(), dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The single-argument URLEncoder.encode uses the platform default charset to
            // percent-encode the encrypted value before it is put in the map.
            appSession = URLEncoder.encode(appSession);
            Log.d("uuu","appSession=="+appSession);
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", appSession);
            // type and apptype are always sent as the fixed value "2".
            params.put("type", "2");
            params.put("apptype", "2");
            return params;
        }
    }
}
