/*
 * Drives the account login screen. It checks the username and password form, posts the credentials
 * to the login endpoint, and on a "0" response code stores the token and profile fields through
 * AppConstants before leaving the screen. onCreate wires the views, restores saved credentials
 * from SharedPreferencesUtil and reads the "back" extra. The overridden hooks supply the URL, the
 * POST parameters and an extra form check, and the two response callbacks handle the reply. A
 * successful reply also starts a separate chat-server login, then onAfterLogin either hands
 * RESULT_OK back to the caller or opens the activity named by mNextActivityClassName, and
 * finishes.
 */
package com.mimedex.yst.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.AppApplication;
import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsFormActivity;
import com.mimedex.yst.activity.MainTabMenuBottomActivity;
import com.mimedex.yst.newdowith.RegisterPhoneNumActivity;
import com.mimedex.yst.sysbeans.HttpResponseData;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.util.StringUtils;
import com.mimedex.yst.util.ToastUtils;
import com.github.lanvetix.fireeye.FireEye;
import com.github.lanvetix.fireeye.Type;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.security.MD5;
import rd.framework.core.security.SecurityFactory;
import rd.framework.core.util.android.PhoneInfoUtils;

public class LoginActivity  extends AbsFormActivity implements View.OnClickListener {
    private Button btnLogin;
    private Button btnRegister;
    private View btnLogout;

    private EditText et_username;
    private EditText et_password;
    protected Bundle mContextBuddle;
    /**
     * Default screen opened after login; setmNextActivityClass can replace it before login
     * completes.
     */
    private String mNextActivityClassName = MainTabMenuBottomActivity.class.getName();
    /**
     * tv_remember only mirrors the state of checkBox, and checkBox is the one read when saving the
     * remember choice.
     */
    private CheckBox tv_remember;
    private CheckBox checkBox;
    AppApplication appTion;

    @Override
    protected void OnResponseSuccess(String strJson, HttpResponseData respondeData) {

        try {
            JSONObject jb=new JSONObject(strJson);
            // A null respondeData or any code other than "0" takes the else branch, which shows
            // the server's returnMsg.
            if(respondeData!=null&&respondeData.getResponeseCode().equals("0")){
                ToastUtils.showToast(getApplicationContext(), "登录成功");
                // The chat login starts before the profile is parsed, so it runs even if a later
                // getString throws.
                loginEsase();
                JSONObject myMessage=jb.getJSONObject("User");
                Log.d("uuu","myMessage="+myMessage.toString());
                User user=new User();
                user.fromJson(myMessage);
                // getString throws JSONException when a key is missing. The catch below only
                // prints it, so onAfterLogin is not reached and the user stays on this screen.
                String token=jb.getString("token");
                String isAuth=myMessage.getString("isCert");
                String PatientName=user.getFullName();
                String userId=user.getUser_id();
                user.getAuditPhotoUrl();
                String jobtitle=myMessage.getString("jobtitle");
                String hopital=myMessage.getString("hospital");
                build.putStringValue("isCert",isAuth);
                AppConstants.putToken(this, token);
                AppConstants.putIsLogin(this, true);
                AppConstants.putIsAuth(this,isAuth);
                AppConstants.putPatientName(this,PatientName);
                AppConstants.putDocImageUrl(this,user.getAvator());
                AppConstants.putUserIdNum(this, userId);
                Log.d("uuu", "--"+jobtitle+"--"+hopital);
                AppConstants.putJobtitle(this,jobtitle);
                AppConstants.putHospital(this, hopital);
                // The credentials are written on every successful login, whatever the checkbox
                // says, and loadRememberInfo refills the fields whenever both stored values are
                // non-empty.
                build.putStringValue("pwd", et_password.getText().toString());
                build.putStringValue("username", et_username.getText().toString().trim());
                onAfterLogin();
            }else{
                ToastUtils.showToast(LoginActivity.this,jb.getString("returnMsg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void OnResponseFailure(String json) {
        ToastUtils.showToast(this,json);
    }

    private SharedPreferencesUtil build;
    boolean isBack = false;

    /**
     * 环信登录部分内容
     */
    public void loginEsase(){

        // The chat account name and password are both built from this trimmed username, not from
        // the password field.
        final String EaseName = et_username.getText().toString().trim();
        et_password.getText().toString().trim();
        Log.d("uuu", "username=" + EaseName+"d2");
        // 调用sdk登陆方法登陆聊天服务器
       EMClient. getInstance().login(EaseName+"d2","d2"+EaseName, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Groups and conversations are loaded only after the chat login succeeds.
                EMClient. getInstance().groupManager().loadAllGroups();
                EMClient. getInstance().chatManager().loadAllConversations();
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d("uuu", "login: onProgress");
            }

            @Override
            public void onError(final int code, final String message) {
                Log.d("uuu", "login: onError:code "+code);
                Log.d("uuu", "login:message onError: "+message);
                // The Toast is posted through runOnUiThread so it is shown on the UI thread
                // whichever thread the SDK calls back on.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed)+message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_account_login);
        setNavigationBarTitleText("登录");
        appTion = (AppApplication) getApplication();
        appTion.addActivity(this);
        // build must exist before loadRememberInfo, which reads the saved values from it.
        build=SharedPreferencesUtil.Build(this);
        initView();
        // initView has already attached the username watcher, which matters for the order in which
        // fields are refilled.
        loadRememberInfo();
        isBack = getIntent().getBooleanExtra("back", false);
        formCheckHelper = new FireEye(findViewById(R.id.ll_form), messageDisplay);
        mContextBuddle = getIntent().getExtras();
        setViewEvent();
    }

    protected void loadRememberInfo(){
        Boolean isChecked=build.getBooleanValue("is_remember",false);
        if(isChecked){
            checkBox.setChecked(isChecked);
        }
        String pwd=build.getStringValue("pwd","");
        String name=build.getStringValue("username","");
        // The username is set before the password because setting it fires the username watcher,
        // which can clear the password. Reversing the two lines would wipe the restored password.
        if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(pwd)){

            et_username.setText(name);
            et_password.setText(pwd);
        }
    }

    /**
     * Unchecking stores "" for both values, which the emptiness check in loadRememberInfo treats
     * as nothing saved.
     */
    public void rememberPwd(Boolean isChecked){
        String pwd=et_password.getText().toString();
        String username=et_username.getText().toString();
        build.putBooleanValue("is_remember",isChecked);
        if(isChecked){
            build.putStringValue("pwd",pwd);
            build.putStringValue("username",username);
        }else{
            build.putStringValue("pwd","");
            build.putStringValue("username","");
        }
    }
    public void setmNextActivityClass(Class<?> clazz) {
        // A null class is ignored and the previous target is kept.
        if (clazz != null) {
            mNextActivityClassName = clazz.getName();
        }
    }

    private void setViewEvent() {
        btnRegister.setOnClickListener(this);
        setSubmitView(btnLogin);
    }

    private void initView() {
        checkBox = (CheckBox) findViewById(R.id.ch_remember);
        tv_remember = (CheckBox) findViewById(R.id.tv_remember);
        tv_remember.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        RelativeLayout rl_remember = (RelativeLayout) findViewById(R.id.rl_remember);
        rl_remember.setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnLogin = (Button) findViewById(R.id.btn_login);


        et_username = (EditText) findViewById(R.id.et_username);
        et_username.setHintTextColor(Color.parseColor("#c6c6c6"));
        et_password = (EditText) findViewById(R.id.et_password);
        et_password.setHintTextColor(Color.parseColor("#c6c6c6"));

        // The password gets two validators, Required and NotBlank, while the username only gets
        // Required.
        addValidFeild(R.id.et_username, Type.Required.message("请输入用户名"));
        addValidFeild(et_password, Type.Required.message("请输入密码"));
        addValidFeild( et_password,Type.NotBlank);
        setSubmitView(btnLogin);
        TextView forgetinfo=(TextView) findViewById(R.id.ll_forget);
        forgetinfo.setOnClickListener(this);
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any username change, including a programmatic setText, can clear the password
                // field.
                if(!et_username.getText().equals("")){
                    et_password.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    protected void callNextActivity() {

        getIntent();
        // When the "back" extra was true, the launching intent is returned as the result instead
        // of starting a new screen, and onAfterLogin then finishes this one.
        if (isBack) {
            setResult(RESULT_OK,getIntent());
        } else if (null != mNextActivityClassName) {
            try {
                Intent mIntent = new Intent(this, Class.forName(mNextActivityClassName));
                startActivity(mIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    protected void onAfterLogin() {
        callNextActivity();
        finish();
    }

    @Override
    protected Map<String, String> setPostParamMap() {
        Map<String, String> map = new HashMap<>();
        // The username is sent untrimmed here, while the chat login and the saved name use the
        // trimmed text.
        map.put("commusername", et_username.getText().toString());

        MD5 md5 = SecurityFactory.getMD5();
        // Only the MD5 helper's output of the typed password is sent, never the raw text.
        String password = md5.encrypt(et_password.getText().toString());

        map.put("passwd", password);
        map.put("uuid","android");
        map.put("version", PhoneInfoUtils.getInstance(this).getAppVersionNum());
        map.put("via","android");
        map.put("osVersion",PhoneInfoUtils.getInstance(this).getOSVersionNum());
        return map;

    }

    @Override
    protected String setUrl() {
        return "https://yst.example/login.json";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_remember:
            case R.id.rl_remember:
                // Clicking the label or the row flips the real checkbox, then copies its state
                // back to tv_remember so the two stay in sync. Clicks on ch_remember itself fall
                // through to default and only let the box toggle itself.
                checkBox.setChecked(!checkBox.isChecked());
                tv_remember.setChecked(checkBox.isChecked());
                break;
            case R.id.btn_login:
                callNextActivity();
                break;

            case R.id.btn_register:
                Intent intent = new Intent(this, RegisterPhoneNumActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_forget:
                Intent intent2=new Intent(this,ForgetPasswordActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean customCheck() {
        boolean isGo = false;
        // The fields are checked in order and the first blank one stops the check. For example, if
        // both are blank, only "请输入用户名" is shown.
        if (StringUtils.isBlankOrNull(et_username.getText().toString())) {
            ToastUtils.showLongToast(this, "请输入用户名");
        } else if (StringUtils.isBlankOrNull(et_password.getText().toString())) {
            ToastUtils.showLongToast(this, "请输入密码");
        } else {
           // The remember choice is saved only once both fields pass.
           rememberPwd(checkBox.isChecked());
            isGo = true;
        }
        return isGo;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refills the fields the same way as loadRememberInfo, but leaves the checkbox untouched.
        // The username again goes first so the watcher cannot clear the restored password.
        String pwd=build.getStringValue("pwd","");
        String name=build.getStringValue("username","");
        if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(pwd)){

            et_username.setText(name);
            et_password.setText(pwd);
        }
    }
}
