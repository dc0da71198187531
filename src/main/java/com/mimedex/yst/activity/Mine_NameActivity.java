/*
 * Edits the user's full name and saves it to their personal data. initView attaches a TextWatcher
 * that strips, as the user types, every character that is not an ASCII letter, digit or CJK
 * ideograph. It then loads the current name from the "text" extra through that filter. The Save
 * button sends the text only if it is at most 8 characters, using HttpNameData and HttpName, which
 * post the trimmed text as fullName. A returnCode of "0" stores the name locally with
 * AppConstants.putPatientName and finishes.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;

/**
 *个人中心修改姓名的界面
 */
public class Mine_NameActivity extends AbsBaseActivity {
    private HttpNameData nameData;
    private EditText et_name;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.mine_name);
        initView();
        setNavigationBarTitleText("修改姓名");
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setNavigationBarRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length counts chars after filtering: 8 Chinese characters or 8 letters pass,
                // and a ninth shows the toast. An empty field also passes and is sent.
                if (et_name.getText().toString().length()<=8){
                    executeData();
                }else {
                    ToastUtils.showToast(Mine_NameActivity.this,"姓名不能超过8个字符");
                }
            }
        });
    }
    public void initView(){
        et_name= (EditText) findViewById(R.id.mine_name_edit);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String ee=et_name.getText().toString();
                String str=stringFilter(ee.toString());
                // setText re-enters onTextChanged, but the filtered text then equals itself, so it
                // stops after one extra pass. Example: typing "Li Ming!" leaves "LiMing".
                if(!ee.equals(str)){
                    et_name.setText(str);
                    //设置新的光标所在位置
                    et_name.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watcher is attached, so the incoming name is filtered the same way as
        // typed text.
        et_name.setText(getIntent().getStringExtra("text"));
    }

    /**
     * 屏蔽所有的特殊符号和emoji表情
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        //除了数字，字母，中文之外的字符将被屏蔽掉
        String regEx="[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
    //网络请求
    public void executeData(){
        // A new HttpNameData is made on each Save press and stored in nameData, so onDestroy can
        // dismiss its dialog.
        nameData=new HttpNameData(Mine_NameActivity.this,false);
        nameData.excute();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nameData!=null){
            nameData.dissMissDialog();
        }
    }

    class HttpNameData extends AbsBaseRequestData<String>{

        public HttpNameData(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        @Override
        protected String resolveJsonToObject(String s) {
            return null;
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpName();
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

    class HttpName implements HttpPostRequestInterface{

        @Override
        public String bulidUrl() {
            return "https://app.example/sec/updatepersonaldata.json";
        }

        @Override
        public void onRequestCompleted(String s) {
            try {
                JSONObject jsonObject=new JSONObject(s);
                String returnCode=jsonObject.getString("returnCode");
                if (returnCode.equals("0")){
                    ToastUtils.showToast(Mine_NameActivity.this,"修改姓名成功");
                    // The stored name is read again from the field when the reply arrives, trimmed
                    // the same way as the posted fullName.
                    AppConstants.putPatientName(Mine_NameActivity.this,et_name.getText().toString().trim());
                    finish();
                }else {
                    ToastUtils.showToast(Mine_NameActivity.this,"修改姓名失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailured(String s) {

        }

        @Override
        public Map<String, String> getPostParamMap() {
            Map<String,String> map=new HashMap<String,String>();
            map.put("token", AppConstants.getToken(Mine_NameActivity.this));
            // Trimmed so it matches the value putPatientName stores on success.
            map.put("fullName",et_name.getText().toString().trim());
            return map;
        }
    }
}
