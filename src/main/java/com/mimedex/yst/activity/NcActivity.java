/*
 * Edits a nickname. The "nickName" extra fills the field, and the back button returns the edited
 * text under the same key with RESULT_OK.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mimedex.yst.R;

/**
 * 昵称
 *
 */
public class NcActivity extends AbsBaseActivity {
    String nickName;
    private EditText et_nc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.nc);
        setNavigationBarTitleText("昵称");
        loadIntentData();
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Every ASCII space is removed, inner ones too. For example, "Dr Li" becomes
                // "DrLi", while tabs stay.
                intent.putExtra("nickName", et_nc.getText().toString().replace(" ", ""));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Runs after loadIntentData so nickName is already set when the field is filled.
        initView();

    }

    private void loadIntentData() {
        nickName = getIntent().getStringExtra("nickName");
    }

    public void initView() {
        et_nc = (EditText) findViewById(R.id.edit_nc);
        et_nc.setText(nickName);
    }


}
