/*
 * Collects a password for the phone number passed in the "phonenum" extra, checks its length and
 * posts a registration request. HttpPostSubmit hands the framework an HttpPostSubmitApi, which
 * builds the POST parameters from this activity's fields and handles the reply. On a returnCode of
 * "0" it starts a chat-client login, stores the token, login flag and profile values, then opens
 * RegisterResultActivity and closes itself. The pwStr field is set in onClick before the request
 * starts, and both getPostParamMap and onRequestCompleted read it.
 */
package com.mimedex.yst.newdowith;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsBaseActivity;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.ToastUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.security.MD5;
import rd.framework.core.security.SecurityFactory;
import rd.framework.core.util.android.PhoneInfoUtils;

/**
 * The activity is its own toggle and click listener, so initView registers this for both the
 * show-password toggle and the submit button.
 */
public class RegisterPasswordActivity extends AbsBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    EditText passWord,invitaCode;
    ToggleButton mToggleButton;
    TextView phoneNum;
    /**
     * phoneNumStr comes from the intent extra; pwStr holds the trimmed password captured at submit
     * time and is read later by the request callbacks.
     */
    String phoneNumStr,pwStr;
    Button submit;
    /**
     * onRequestCompleted builds its own local SharedPreferencesUtil of the same name instead of
     * using this field.
     */
    private SharedPreferencesUtil build;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_register_password);
        setNavigationBarTitleText("设置密码");
        build = SharedPreferencesUtil.Build(this);
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra must be present and hold at least 11 characters, because initView passes it
        // straight to formatPhoneNum.
        phoneNumStr=getIntent().getStringExtra("phonenum");
        initView();

    }

    public void initView(){
        mToggleButton=(ToggleButton) findViewById(R.id.onoff);
        mToggleButton.setOnCheckedChangeListener(this);
        passWord=(EditText) findViewById(R.id.password);
        invitaCode=(EditText) findViewById(R.id.invitacode);
        phoneNum=(TextView) findViewById(R.id.phonenum);
        phoneNum.setText(formatPhoneNum(phoneNumStr));
        submit=(Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                // Trimming happens before the check, so leading and trailing spaces neither count
                // toward the length nor get sent.
                pwStr=passWord.getText().toString().trim();
                // Accepted lengths are 6 to 14 inclusive: "abc12" (5) is rejected, while "abc123"
                // (6) goes on to CheckPd.
                if (pwStr.length()<6||pwStr.length()>14){
                    Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
                }else{
                    CheckPd();
                }
                break;
        }
    }
    /**
     * Each submit builds a new request object with caching turned off (false) and starts it.
     */
    public void CheckPd(){
        HttpPostSubmit postSubmit=new HttpPostSubmit(this, false);
        postSubmit.excute();
    }

    /**
     * The cache hooks all return null and the request passes false for caching, so the URL,
     * parameters and response handling all come from HttpPostSubmitApi.
     */
    class HttpPostSubmit extends AbsBaseRequestData<String> {
        public HttpPostSubmit(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpPostSubmitApi();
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
    class HttpPostSubmitApi implements HttpPostRequestInterface {
        @Override
        public String bulidUrl() {
            return "https://clinic-app.example/newRegister.json";
        }

        @Override
        public void onRequestCompleted(String responseData) {
            Log.d("uuu","register response received");
            JSONObject jsonObject = null;
            try {
                // If the reply is not valid JSON, or any key read below is missing, the
                // JSONException is caught and only printed, so no message is shown and the screen
                // stays open.
                jsonObject = new JSONObject(responseData);
                if (jsonObject.getString("returnCode").equals("0")) {
                    // The chat login runs through its own callback, and its outcome does not
                    // affect the storing and navigation that follow.
                    loginEsase();
                    SharedPreferencesUtil build=SharedPreferencesUtil.Build(RegisterPasswordActivity.this);
                    String token = jsonObject.getString("token");
                    // token and points are read from the top level of the reply, while isCert,
                    // auditPhotoUrl and fullName come from the nested returnObj.
                    JSONObject reJsonObject = jsonObject.getJSONObject("returnObj");
                    String isCert = reJsonObject.getString("isCert");
                    build.putStringValue("isCert", isCert);
                    String points = jsonObject.getString("points");
                    AppConstants.putToken(RegisterPasswordActivity.this, token);
                    AppConstants.putIsLogin(RegisterPasswordActivity.this,true);
                    AppConstants.putDocImageUrl(RegisterPasswordActivity.this, reJsonObject.getString("auditPhotoUrl"));
                    AppConstants.putPatientName(RegisterPasswordActivity.this, reJsonObject.getString("fullName"));
                    build.putStringValue("pwd",pwStr);
                    build.putStringValue("username",phoneNumStr);
                    ToastUtils.showLongToast(RegisterPasswordActivity.this,"恭喜您注册成功，获得"+points+"个59豆!");

                    build.putStringValue("pwd",pwStr);
                    build.putStringValue("username",phoneNumStr);

                    // The points value is passed on as an extra, and finish() removes this screen
                    // so Back does not return to it.
                    Intent intent = new Intent(RegisterPasswordActivity.this, RegisterResultActivity.class);
                    intent.putExtra("points", points);

                    startActivity(intent);
                    finish();
                } else {
                    // Any other returnCode shows the server's returnMsg and leaves the form filled
                    // in so the user can try again.
                    Toast.makeText(RegisterPasswordActivity.this, jsonObject.getString("returnMsg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailured(String requestErrorMsg) {
            // A transport failure only shows the framework's error text; nothing is stored.
            ToastUtils.showToast(RegisterPasswordActivity.this,requestErrorMsg);
        }

        @Override
        public Map<String, String> getPostParamMap() {
            // Values are read when the request builds its parameters: the password is sent as its
            // MD5 form from SecurityFactory, loginname is always empty, and the invite code is
            // trimmed.
            Map<String, String> map = new HashMap<String, String>();
            map.put("loginname", "");
            MD5 md5 = SecurityFactory.getMD5();
            String password = md5.encrypt(pwStr);
            map.put("pwd", password);
            map.put("telephone",phoneNumStr);
            map.put("via", "android");
            map.put("code",invitaCode.getText().toString().trim());
            map.put("osversion",PhoneInfoUtils.getInstance(RegisterPasswordActivity.this).getOSVersionNum());
            return map;
        }
    }
    /**
     * Both the chat user name and the chat password are built from phoneNumStr with fixed affixes.
     * A successful login loads all groups and conversations, and an error is shown as a toast
     * through runOnUiThread.
     */
    public void loginEsase(){
        String EaseName=phoneNumStr;
        EMClient.getInstance().login(  EaseName+"d2",  "d2"+EaseName,new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d("uuu", "login: onProgress");
            }

            @Override
            public void onError(int code, final String message) {
                Log.d("uuu", "login: onError: " + code);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text and unchecked masks it; in both cases the
        // cursor is moved back to the end of the text.
        if (isChecked) {
            passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passWord.setSelection(passWord.getText().toString().length());
        } else {
            passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passWord.setSelection(passWord.getText().toString().length());
        }
    }
    public String formatPhoneNum(String phoneStr){
        // The input needs at least 11 characters or substring throws; "13812345678" becomes
        // "138-1234-5678", and any characters after the eleventh are dropped.
        String Str=phoneStr.substring(0,3)+"-"+phoneStr.substring(3,7)+"-"+phoneStr.substring(7,11);
        return Str;
    }
}
