/*
 * Checks by SMS code that the user holds the logged-in phone number, and on success returns
 * RESULT_OK to the calling screen and closes. Both buttons first require a well-formed mobile
 * number equal to the "username" value in shared preferences. Each request pairs an
 * AbsBaseRequestData subclass, whose only working hook names its API object, with an
 * HttpPostRequestInterface that supplies the URL, the POST parameters and the response handling.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.StringUtils;
import com.mimedex.yst.util.ToastUtils;
import com.mimedex.yst.widgets.CounterButton;
import com.mimedex.yst.widgets.VerificationInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.exception.LogUtil;
import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

public class ForgetGestureActivity extends AbsBaseActivity {

    EditText et_phone;
    EditText et_validcode;
    CounterButton btn_get_code;
    Button btn_next;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_forget_gesture);
        setNavigationBarTitleText("忘记手势密码");
        setNavigationBarBackText("返回", new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                finish();
            }
        });
        initView();
    }

    public void initView() {
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_validcode = (EditText)findViewById(R.id.et_validcode);
        btn_get_code = (CounterButton)findViewById(R.id.btn_get_code);
        btn_next = (Button)findViewById(R.id.btn_next);
        //倒计时60秒，时间间隔1秒
        btn_get_code.setTimeCount(60 * 1000L, 1000L);
        // Returns null on every path; the listener's work is the validation and the request it may
        // start.
        btn_get_code.setOnTimerCountClickListener(new CounterButton.OnTimerCountClickListener() {

            @Override
            public VerificationInfo onClick( View view ) {
                if ( !StringUtils.isMobileNO(et_phone.getText().toString())) {
                    ToastUtils.showToast(ForgetGestureActivity.this, "请输入正确的手机号码");
                } else {
                    SharedPreferencesUtil util = SharedPreferencesUtil.Build(ForgetGestureActivity.this);
                    // Comparing against the stored login name means a code is only requested for
                    // the phone already used to log in.
                    if ( !et_phone.getText().toString().equals(util.getStringValue("username", ""))) {
                        ToastUtils.showToast(ForgetGestureActivity.this, "请输入登录的手机号码");
                    } else {
                        // The request goes out only while the button shows this label, so taps
                        // while it shows other text send nothing. The timer starts before the
                        // request, whatever the request's outcome.
                        if (btn_get_code.getText().toString().equals("获取验证码")) {
                            btn_get_code.startTimer();
                            HttpPostValidCode postValidCode = new HttpPostValidCode(ForgetGestureActivity.this, false);
                            postValidCode.excute();
                        }
                    }
                }
                return null;
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                if ( !StringUtils.isMobileNO(et_phone.getText().toString())) {
                    ToastUtils.showToast(ForgetGestureActivity.this, "请输入正确的手机号码");
                } else {
                    SharedPreferencesUtil util = SharedPreferencesUtil.Build(ForgetGestureActivity.this);
                    if ( !et_phone.getText().toString().equals(util.getStringValue("username", ""))) {
                        ToastUtils.showToast(ForgetGestureActivity.this, "请输入登录的手机号码");
                    } else {
                        // Only emptiness is checked here; whether the code is correct is decided
                        // by the server in HttpPostDataApi.
                        if (et_validcode.getText().toString().equals("")) {
                            ToastUtils.showToast(ForgetGestureActivity.this, "请输入验证码");
                        } else {
                            HttpPostData postData = new HttpPostData(ForgetGestureActivity.this, false);
                            postData.excute();
                        }

                    }
                }
            }
        });
    }

    /**
     * Only getHttpRequestInterface does work; the cache and JSON hooks return null, so results are
     * handled in HttpPostDataApi.
     */
    class HttpPostData extends AbsBaseRequestData<String> {

        public HttpPostData( Context mcontext, boolean isCacheData ) {
            super(mcontext, isCacheData);
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpPostDataApi();
        }

        @Override
        public void requestDataFromNet(
                Map<String, String> params, AbsUIResquestHandler<String> rquestHandler ) {
            // 暂不做处理

        }

        @Override
        public String getDataFromCache() {

            return null;
        }

        @Override
        protected String resolveJsonToObject( String jsonData ) {
            return null;

        }

        @Override
        protected String getCacheFileName() {
            return null;
        }
    }

    class HttpPostDataApi implements HttpPostRequestInterface {

        @Override
        public String bulidUrl() {
            return "https://api.example/sec/verification.json";
        }

        @Override
        public void onRequestCompleted( String responseData ) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                // setResult comes before finish so the caller receives RESULT_OK. Any other code
                // keeps the screen open and shows returnMsg.
                if (jsonObject.getString("returnCode").equals("0")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showToast(ForgetGestureActivity.this, jsonObject.getString("returnMsg"));
                }
            } catch (JSONException e) {
                // A malformed response is only logged, and the raw response is logged afterwards
                // in every case.
                LogUtil.e(ForgetGestureActivity.this, e.getMessage());
            }
            LogUtil.e(ForgetGestureActivity.this, responseData);
        }

        @Override
        public void onRequestFailured( String requestErrorMsg ) {
            // Network failures are only logged, with no message shown to the user.
            LogUtil.e(ForgetGestureActivity.this, requestErrorMsg);
        }

        @Override
        public Map<String, String> getPostParamMap() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("verifycode", et_validcode.getText().toString());
            map.put("token", AppConstants.getToken(ForgetGestureActivity.this));
            return map;
        }
    }

    /**
     * Built the same way as HttpPostData, but points at HttpPostValidCodeApi for sending the code.
     */
    class HttpPostValidCode extends AbsBaseRequestData<String> {

        public HttpPostValidCode( Context mcontext, boolean isCacheData ) {
            super(mcontext, isCacheData);
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpPostValidCodeApi();
        }

        @Override
        public void requestDataFromNet(
                Map<String, String> params, AbsUIResquestHandler<String> rquestHandler ) {
            // 暂不做处理

        }

        @Override
        public String getDataFromCache() {

            return null;
        }

        @Override
        protected String resolveJsonToObject( String jsonData ) {
            return null;

        }

        @Override
        protected String getCacheFileName() {
            return null;
        }
    }

    class HttpPostValidCodeApi implements HttpPostRequestInterface {
        @Override
        public String bulidUrl() {
            return "https://api.example/sendPhoneCode.json";
        }

        @Override
        public void onRequestCompleted( String responseData ) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                if (jsonObject.getString("returnCode").equals("0")) {
                    // A toast confirms the send, and a failure shows the server's returnMsg; the
                    // countdown already started either way.
                    ToastUtils.showToast(ForgetGestureActivity.this, "验证码已发送");
                } else {
                    ToastUtils.showToast(ForgetGestureActivity.this, jsonObject.getString("returnMsg"));
                }
            } catch (JSONException e) {
                LogUtil.e(ForgetGestureActivity.this, e.getMessage());
            }
            LogUtil.e(ForgetGestureActivity.this, responseData);
        }

        @Override
        public void onRequestFailured( String requestErrorMsg ) {
            // As with the code check, a network failure only goes to the log.
            LogUtil.e(ForgetGestureActivity.this, requestErrorMsg);
        }

        @Override
        public Map<String, String> getPostParamMap() {
            Map<String, String> map = new HashMap<String, String>();
            // Sends the phone as typed, already checked against the stored login name, together
            // with fixed type and apptype values.
            map.put("phone", et_phone.getText().toString());
            map.put("type", "4");
            map.put("apptype", "2");
            return map;
        }
    }
}
