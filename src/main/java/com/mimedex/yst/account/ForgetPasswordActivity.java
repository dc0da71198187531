/*
 * Lets a user set a new password from a phone number and a verification code. The counter button
 * validates the number and, when idle, starts its countdown and sends a code request through the
 * inner HttpPostValidCode, whose HttpPostValidCodeApi names the URL, builds the parameters and
 * handles the reply. Submitting the form goes through the registered Required rules and
 * customCheck, while setPostParamMap and setUrl describe the reset request to the AbsFormActivity
 * base. OnResponseSuccess finishes on code "0" and otherwise shows the server's message.
 */
package com.mimedex.yst.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsFormActivity;
import com.mimedex.yst.sysbeans.HttpResponseData;
import com.mimedex.yst.util.DateTimeUtils;
import com.mimedex.yst.util.StringUtils;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CounterButton;
import com.mimedex.yst.widgets.VerificationInfo;
import com.github.lanvetix.fireeye.Type;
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
import rd.framework.core.security.MD5;
import rd.framework.core.security.SecurityFactory;

public class ForgetPasswordActivity extends AbsFormActivity {
    Button btn_submit;
    EditText et_username;
    EditText et_valid_code;
    EditText et_password;
 EditText et_password_again;
   /**
    * Sends the code request and runs the countdown; a click starts a new request only while its
    * label equals the idle text.
    */
   CounterButton counterButton;
    private LinearLayout form;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_account_forget);
        setNavigationBarTitleText("忘记密码");
        // initView must run before initValidate, because the rules are registered on the EditText
        // fields that initView assigns, which are null until then.
        initView();
        initValidate();
        setNavigationBarBackText("返回", new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSubmitView(btn_submit);
    }
    /**
     * Adds a Required rule with its own prompt to each of the four fields; the mobile format and
     * the match between the two passwords are checked only in customCheck.
     */
    private void initValidate() {
        addValidFeild(et_username, Type.Required.message("请输入用户名"));
        addValidFeild(et_valid_code,Type.Required.message("请输入验证码"));
        addValidFeild(et_password,Type.Required.message("请输入密码"));
        addValidFeild(et_password_again,Type.Required.message("请输入确认密码"));
    }
    private void initView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_username.setHintTextColor(Color.parseColor("#c6c6c6"));
        et_valid_code = (EditText) findViewById(R.id.et_valid_code);
        et_valid_code.setHintTextColor(Color.parseColor("#c6c6c6"));
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setHintTextColor(Color.parseColor("#c6c6c6"));
        et_password_again = (EditText) findViewById(R.id.et_password_again);
        et_password_again.setHintTextColor(Color.parseColor("#c6c6c6"));
        counterButton=(CounterButton) findViewById(R.id.btn_get_code);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        form = (LinearLayout) findViewById(R.id.form);
        // Countdown of 60000 ms in steps of 1000 ms.
        counterButton.setTimeCount(60000L,1000L);
        counterButton.setOnTimerCountClickListener(new CounterButton.OnTimerCountClickListener() {
            @Override
            public VerificationInfo onClick(View v) {
                if (!StringUtils.isMobileNO(et_username.getText().toString())) {
                    ToastUtils.showToast(ForgetPasswordActivity.this, "请输入正确的手机号码");
                } else {
                    if(counterButton.getText().toString().equals("获取验证码")){
                        // The timer starts before the request is sent, and onRequestCompleted
                        // stops it again if the server rejects the request.
                        counterButton.startTimer();
                        HttpPostValidCode postValidCode=new HttpPostValidCode(ForgetPasswordActivity.this, false);
                        postValidCode.excute();
                    }
                }
                return null;
            }
        });
    }


    @Override
    protected Map<String, String> setPostParamMap() {
        // Sends the stored token, the phone number as typed (not trimmed), the MD5 of the new
        // password and the code. et_password_again is only compared in customCheck and is never
        // sent.
        Map<String, String> map = new HashMap<>();
        map.put("token", AppConstants.getToken(this));
        map.put("telephone",et_username.getText().toString());

        MD5 md5 = SecurityFactory.getMD5();
        String password = md5.encrypt(et_password.getText().toString());

        map.put("password", password);
        map.put("verifycode",et_valid_code.getText().toString());


        return map;

    }

    @Override
    protected String setUrl() {
        return "http://yst.example/forgotPassWord.json";
    }

    @Override
    public boolean customCheck() {
        // Checks run in order and stop at the first failure, showing a single toast. For example,
        // a valid phone with an empty code reports only the code, even if both passwords are empty
        // too. The passwords are compared exactly, so a trailing space makes them differ.
        boolean isGo = false;
        if(!StringUtils.isMobileNO(et_username.getText().toString())){
            ToastUtils.showToast(this, "请输入正确的手机号码!");
        }else  if(StringUtils.isEmptyOrNull(et_valid_code.getText().toString())){
            ToastUtils.showToast(this, "请输入验证码!");
        }else if(StringUtils.isEmptyOrNull(et_password.getText().toString())){
            ToastUtils.showToast(this, "请输入密码!");
        }else if(StringUtils.isEmptyOrNull(et_password_again.getText().toString())){
            ToastUtils.showToast(this, "请输入确认密码!");
        }else   if(!et_password.getText().toString().equals(et_password_again.getText().toString())){
            ToastUtils.showToast(this, "两次密码输入不一致!");
        }else{
            isGo=true;
        }
        return isGo;
    }

    @Override
    protected void OnResponseFailure(String json) {

    }

    @Override
    protected void OnResponseSuccess(String json, HttpResponseData responseData) {
        // Code "0" means success: a toast, then finish. Any other code shows the server's message,
        // and a null responseData shows nothing at all.
        if(responseData!=null&&responseData.getResponeseCode().equals("0")){
            ToastUtils.showToast(this, "密码修改成功,请重新登陆!");
            finish();
        }else if(responseData!=null){
            ToastUtils.showToast(this,responseData.getResponeseMessage());
        }
    }

    /**
     * Request wrapper created by the counter button; getHttpRequestInterface supplies the
     * HttpPostValidCodeApi that holds the URL, the parameters and the reply handling.
     */
    class HttpPostValidCode extends AbsBaseRequestData<String>{

        public HttpPostValidCode(Context mcontext,  boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpPostValidCodeApi();
        }

        @Override
        public void requestDataFromNet(Map<String, String> param, AbsUIResquestHandler<String> handler) {
        }

        @Override
        public String getDataFromCache() {
            return null;
        }

        @Override
        protected String resolveJsonToObject(String jsonData) {
            return null;
        }

        @Override
        protected String getCacheFileName() {
            return null;
        }
    }

    /**
     * Inner, non-static class, so it can read et_username and stop counterButton on the enclosing
     * activity.
     */
    class HttpPostValidCodeApi implements HttpPostRequestInterface{

        @Override
        public String bulidUrl() {
            return "http://yst.example/sendPhoneCode.json";
        }

        @Override
        public void onRequestCompleted(String string) {

            try {
                // The reply is JSON with returnCode and returnMsg. "0" confirms the send, and
                // anything else shows returnMsg and stops the countdown started by the click
                // handler.
                JSONObject jb=new JSONObject(string);
                String retStatusCode=jb.getString("returnCode");
                if(retStatusCode.equals("0")){
                    ToastUtils.showToast(ForgetPasswordActivity.this,"验证码已发送");
                }else{
                    ToastUtils.showToast(ForgetPasswordActivity.this,jb.getString("returnMsg"));
                    counterButton.stopTimerCount();
                }
            }catch (JSONException e){
                // A reply that is not JSON or lacks either key is only logged, and the countdown
                // keeps running.
                LogUtil.e(ForgetPasswordActivity.this,e.getMessage());
            }
            // Logs the raw reply on every path, after whichever branch ran.
            LogUtil.e(ForgetPasswordActivity.this,string);
        }

        @Override
        public void onRequestFailured(String erroString) {
            // Only logs; the countdown started by the click is not stopped here.
            LogUtil.e(ForgetPasswordActivity.this,erroString);
        }

        @Override
        public Map<String, String> getPostParamMap() {
            // The phone field carries StrEncrypt.getEncrypt of the trimmed number, with the
            // current date string from DateTimeUtils as the second argument, and the result is
            // URL-encoded.
            String appKey=null;
            String timestamps=null;
            timestamps= DateTimeUtils.getCurDate();
            try {
                appKey= StrEncrypt.getEncrypt(et_username.getText().toString().trim(),timestamps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            appKey= URLEncoder.encode(appKey);
            Map<String,String>map=new HashMap<>();
            map.put("phone", appKey);
            map.put("type","1");
            map.put("apptype","2");
            return map;
        }
    }
}
