/*
 * Edits a real name passed in as the "realName" extra and returns it. The back button puts the
 * edited text, with every space removed (so "a b" becomes "ab"), under the same key with
 * RESULT_OK; loadIntentData must run before initView so the field is prefilled.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mimedex.yst.R;

public class RealNameActivity extends AbsBaseActivity{

    private EditText et_realname;
    String realName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.realname);
        loadIntentData();
        setNavigationBarTitleText("真实姓名");
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data=new Intent();
                data.putExtra("realName",et_realname.getText().toString().replace(" ",""));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        initView();
    }

    private void loadIntentData() {
        realName=getIntent().getStringExtra("realName");
    }

    public void initView(){
        et_realname= (EditText) findViewById(R.id.edit_realname);
        et_realname.setText(realName);
    }
}
