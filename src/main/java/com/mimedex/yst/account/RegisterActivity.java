/*
 * Registers a new account by phone number, SMS code and a password typed twice. The send-code
 * button posts the phone through HttpPostValidCode and HttpPostValidCodeApi, and starts its
 * countdown only when that reply carries returnCode "0". The submit button posts a new Post once
 * checkFormValid passes, with setUrl and setPostParamMap giving the endpoint and body. The reply
 * reaches OnResponseSuccess: code "0" saves the token, login flag and credentials, then opens
 * WsPersonActivity. Other codes only show a toast.
 */
package com.mimedex.yst.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsFormActivity;
import com.mimedex.yst.activity.WsPersonActivity;
import com.mimedex.yst.sysbeans.HttpResponseData;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.StringUtils;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CounterButton;
import com.mimedex.yst.widgets.VerificationInfo;
import com.github.lanvetix.fireeye.FireEye;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.exception.LogUtil;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.security.MD5;
import rd.framework.core.security.SecurityFactory;
import rd.framework.core.util.android.PhoneInfoUtils;

/**
 * 注册
 */

public class RegisterActivity extends AbsFormActivity {
    /**
     * The send-code button; its caption is read in initView to tell whether another code may be
     * requested.
     */
    private CounterButton counterButton; //验证码

    private EditText et_phone;  //手机
    private EditText et_password;   //密码
    private EditText et_password_repeat;
    private EditText et_validCode;  //验证码
    /**
     * The container handed to the form checker built in onCreate.
     */
    LinearLayout ll_form;
    Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_account_register);
        setNavigationBarTitleText("注册");

        ll_form = (LinearLayout) findViewById(R.id.ll_form);
        // Built after setRdContentView, because ll_form can only be found once the layout is
        // inflated; messageDisplay comes from the base form activity.
        formCheckHelper = new FireEye(ll_form,messageDisplay);

        // Runs after the layout is set, since every view lookup in initView depends on it.
        initView();
    }

    private void initView() {
        // The submit button reuses the btn_login id from the layout.
        submitButton = (Button) findViewById(R.id.btn_login);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.setHintTextColor(Color.parseColor("#c6c6c6"));
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setHintTextColor(Color.parseColor("#c6c6c6"));
        et_password_repeat = (EditText) findViewById(R.id.et_password_repeat);
        et_password_repeat.setHintTextColor(Color.parseColor("#c6c6c6"));
        et_validCode = (EditText) findViewById(R.id.et_validcode);
        et_validCode.setHintTextColor(Color.parseColor("#c6c6c6"));
        counterButton = (CounterButton) findViewById(R.id.btn_get_code);

        setSubmitView(submitButton);
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 60000 ms total with 1000 ms ticks gives a 60-step, one-second countdown.
        counterButton.setTimeCount(60000L, 1000L);
        counterButton.setOnTimerCountClickListener(new CounterButton.OnTimerCountClickListener(){
            @Override
            public VerificationInfo onClick(View v) {
                if (!StringUtils.isMobileNO(et_phone.getText().toString())) {
                    ToastUtils.showToast(RegisterActivity.this, "请输入正确的手机号码");
                } else if (counterButton.getText().toString().replace(" ", "").equals("获取验证码")) {
                    HttpPostValidCode postValidCode = new HttpPostValidCode(RegisterActivity.this, false);
                    postValidCode.excute();
                }
                // Nothing is handed back to the button; the reply is handled in
                // HttpPostValidCodeApi.onRequestCompleted.
                return null;
            }

        });
    }

    @Override
    public void setSubmitView(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkFormValid()) {
                    // A fresh Post is created for every valid tap and kept in the inherited post
                    // field.
                    post = new Post(RegisterActivity.this,false);
                    post.excute();
                }
            }
        });
    }

    @Override
    protected void OnResponseFailure(String json) {

    }

    @Override
    protected void OnResponseSuccess(String strJson, HttpResponseData httpResponseData){
        // Codes are checked in order: "0" success, "4" wrong code, "6" phone already registered,
        // any other shows the server message; a null reply does nothing.
        if(httpResponseData!=null&&httpResponseData.getResponeseCode().equals("0")){
            try {
                SharedPreferencesUtil build = SharedPreferencesUtil.Build(this);
                JSONObject jsonObject = new JSONObject(strJson);
                // token and points sit at the top level of the JSON, isCert inside returnObj; a
                // missing key throws and skips every later step, so a reply lacking points still
                // leaves isCert saved but no token.
                String token = jsonObject.getString("token");
                JSONObject passportInfo = jsonObject.getJSONObject("returnObj");
                String isCert = passportInfo.getString("isCert");
                build.putStringValue("isCert", isCert);
                String points = jsonObject.getString("points");
                AppConstants.putToken(this, token);
                AppConstants.putIsLogin(this, true);
                // Clears any stored image URL so none carries over into the new account.
                AppConstants.putDocImageUrl(this,"");

                // Saves the same space-stripped values that setPostParamMap sent, so the stored
                // credentials match the registered ones.
                build.putStringValue("pwd", et_password.getText().toString().replace(" ", ""));
                build.putStringValue("username", et_phone.getText().toString().replace(" ", ""));

                Intent intent = new Intent(this ,WsPersonActivity.class);
                intent.putExtra("points", points);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(httpResponseData!=null&&httpResponseData.getResponeseCode().equals("4")){
            ToastUtils.showToast(this, "验证码错误!");
        }else if(httpResponseData!=null&&httpResponseData.getResponeseCode().equals("6")){
            ToastUtils.showToast(this, "该手机号已经被注册了!");
        }else if(httpResponseData!=null){
            ToastUtils.showToast(this, httpResponseData.getResponeseMessage());
        }

    }

    @Override
    protected Map<String, String> setPostParamMap() {
        Map<String, String> map = new HashMap<String, String>();
        // Sent empty; the account is identified by telephone instead.
        map.put("loginname", "");
        MD5 md5 = SecurityFactory.getMD5();
        // Only the MD5 of the space-stripped password goes in the body, never the typed text.
        String password = md5.encrypt(et_password.getText().toString().replace(" ", ""));
        map.put("pwd", password);
        map.put("verifycode", et_validCode.getText().toString().replace(" ", ""));
        map.put("telephone", et_phone.getText().toString().replace(" ", ""));
        map.put("via", "android");
        map.put("osversion", PhoneInfoUtils.getInstance(this).getOSVersionNum());
        return map;
    }

    @Override
    protected String setUrl() {
        return "https://api.example/register.json";
    }

    /**
     * 验证码
     */
    class HttpPostValidCode extends AbsBaseRequestData<String>{

        public HttpPostValidCode(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        /**
         * The only override that supplies behaviour: the endpoint, body and callbacks live in
         * HttpPostValidCodeApi, while the cache and parse hooks return null or do nothing.
         */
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
        public void requestDataFromNet(Map<String, String> map, AbsUIResquestHandler<String> absUIResquestHandler) {

        }

        @Override
        public String getDataFromCache() {
            return null;
        }
    }

    /**
     * Reads et_phone and drives counterButton directly, so it needs the views set up by initView.
     */
    class HttpPostValidCodeApi implements HttpPostRequestInterface{

        @Override
        public String bulidUrl() {
            return "http://api.example/sendPhoneCode.json";
        }

        @Override
        public void onRequestCompleted(String responseData) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                // Only a "0" returnCode starts the countdown; otherwise the server's returnMsg is
                // shown and the button stays available.
                if (jsonObject.getString("returnCode").equals("0")) {
                    counterButton.startTimer();
                    ToastUtils.showToast(RegisterActivity.this, "验证码已发送");
                } else {
                    ToastUtils.showToast(RegisterActivity.this, jsonObject.getString("returnMsg"));
                }
            }catch (JSONException e){
                // A reply that is not valid JSON is only logged, so neither the timer nor a toast
                // fires.
                LogUtil.e(RegisterActivity.this,e.getMessage());
            }


            // The raw reply is logged whether or not parsing succeeded.
            LogUtil.e(RegisterActivity.this,responseData);
        }

        @Override
        public void onRequestFailured(String requestErrorMsg) {
            ToastUtils.showToast(RegisterActivity.this,requestErrorMsg);
        }

        @Override
        public Map<String, String> getPostParamMap() {
            Map<String, String> map = new HashMap<String, String>();
            // Spaces are stripped, matching the telephone value later sent at registration.
            map.put("phone", et_phone.getText().toString().replace(" ", ""));
            map.put("type", "2");
            map.put("apptype", "2");
            return map;
        }

    }

    @Override
    public boolean customCheck() {
        // Stays false unless every check passes; the first failing check shows its toast and
        // stops. Example: code "12 34" becomes "1234" and counts as filled, and password "ab c"
        // with repeat "abc" both become "abc" and match.
        boolean isValid = false;
        if ( !StringUtils.isMobileNO(et_phone.getText().toString().replace(" ", "")) ) {
            ToastUtils.showToast(this, "请输入正确的手机号码!");
        } else if (StringUtils.isEmptyOrNull(et_validCode.getText().toString().replace(" ", ""))) {
            ToastUtils.showToast(this, "请输入验证码!");
        } else if (StringUtils.isEmptyOrNull(et_password.getText().toString().replace(" ", ""))) {
            ToastUtils.showToast(this, "请输入密码!");
        } else if (!et_password.getText().toString().replace(" ", "").equals(et_password_repeat.getText().toString().replace(" ", ""))) {
            ToastUtils.showToast(this, "两次输入的密码不一致!");
        } else {
            isValid = true;
        }
        return isValid;
    }
}
