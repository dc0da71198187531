/*
 * Edits the user's nickname and saves it to their personal data. As on the name screen, a
 * TextWatcher strips every character other than ASCII letters, digits and CJK ideographs, and the
 * "text" extra is loaded through it. Save posts the field as loginName through HttpNcData and
 * HttpNc when it is at most 8 characters. A returnCode of "0" shows a success toast and finishes;
 * unlike the name screen, nothing is stored locally.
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
 * 个人中心昵称的界面
 */
public class Mine_NcActivtiy extends AbsBaseActivity {
    private HttpNcData ncData;
    private EditText et_nc;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.mine_nc);
        setNavigationBarTitleText("修改昵称");
        initView();
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setNavigationBarRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the chars of the filtered text: "abcdefgh" (8) is sent, a ninth character
                // shows the toast, and an empty field is sent.
                if (et_nc.getText().toString().length()<=8){
                    exeuteNcData();
                }else {
                    ToastUtils.showToast(Mine_NcActivtiy.this,"昵称不能超过8个字符");
                }

            }
        });
    }
    public void initView(){
        et_nc= (EditText) findViewById(R.id.mine_nc_edit);
        et_nc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String ee=et_nc.getText().toString();
                String str=stringFilter(ee.toString());
                // setText fires this callback again with the filtered text, which passes the check
                // unchanged, so it does not loop.
                if(!ee.equals(str)){
                    et_nc.setText(str);
                    //设置新的光标所在位置
                    et_nc.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Loaded after the watcher is attached, so a nickname from the extra that contains symbols
        // arrives filtered.
        et_nc.setText(getIntent().getStringExtra("text"));
    }

    /**
     * 屏蔽所有的特殊符号和emoji表情
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        //除了数字，字母，中文之外的字符将被屏蔽掉
        String regEx="[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Same filter as Mine_NameActivity.stringFilter. For example, removing the "@" from "ab@c"
        // gives "abc", and emoji are dropped the same way.
        return m.replaceAll("").trim();
    }

    public void exeuteNcData(){
        // Each Save press builds a new request, and the field keeps the latest one so onDestroy
        // dismisses its dialog.
        ncData=new HttpNcData(Mine_NcActivtiy.this,false);
        ncData.excute();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ncData!=null){
            ncData.dissMissDialog();
        }
    }

    class HttpNcData extends AbsBaseRequestData<String>{

        public HttpNcData(Context mcontext, boolean isCacheData) {
            super(mcontext, isCacheData);
        }

        @Override
        protected String resolveJsonToObject(String s) {
            return null;
        }

        @Override
        public HttpRequestInterface getHttpRequestInterface() {
            return new HttpNc();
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

    class HttpNc implements HttpPostRequestInterface{

        @Override
        public String bulidUrl() {
            return "https://app.example/sec/updatepersonaldata.json";
        }

        @Override
        public void onRequestCompleted(String s) {
            try {
                JSONObject jsonObject=new JSONObject(s);
                // A reply without returnCode throws JSONException, which is only printed, so no
                // toast appears and the screen stays open.
                String returnCode=jsonObject.getString("returnCode");
                if (returnCode.equals("0")){
                    ToastUtils.showToast(Mine_NcActivtiy.this,"修改昵称成功");
                    finish();
                }else {
                    ToastUtils.showToast(Mine_NcActivtiy.this,"修改昵称失败");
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
            map.put("token", AppConstants.getToken(Mine_NcActivtiy.this));
            // Sent untrimmed, unlike fullName on the name screen, though the filter already leaves
            // no spaces to trim.
            map.put("loginName",et_nc.getText().toString());
            return map;
        }
    }
}
