/*
 * Lets the user edit a department name, prefilled from the "nickName" extra, and returns the
 * edited text to the caller under the same key with RESULT_OK.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mimedex.yst.R;

public class InputOfficeActivity extends AbsBaseActivity {
    private EditText et_nc;
    String nickName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.nc);
        setNavigationBarTitleText("科室");
        loadIntentData();
        setNavigationBarBackText("返回", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving through this back button always returns the field's current text, even
                // when it is unchanged or empty.
                Intent data = new Intent();
                data.putExtra("nickName", et_nc.getText().toString());
                setResult(RESULT_OK, data);
                InputOfficeActivity.this.finish();

            }

        });

        initView();
    }

    private void loadIntentData() {
        nickName = getIntent().getStringExtra("nickName");
    }

    public void initView() {
        et_nc = (EditText) findViewById(R.id.edit_nc);
        // If the extra is missing, the value is null and the field starts empty.
        et_nc.setText(nickName);

    }

}
