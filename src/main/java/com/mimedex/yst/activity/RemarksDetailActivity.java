/*
 * Shows the text of the "remarks" extra read-only in a text view; the back icon just closes the
 * screen and returns no result.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mimedex.yst.R;

public class RemarksDetailActivity extends AbsBaseActivity{

    TextView remarksdetail_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.remarksdetail);
        setNavigationBarTitleText("备注详情");
        setNavigationBarBack(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        remarksdetail_text= (TextView) findViewById(R.id.remarksdetail_text);
        remarksdetail_text.setText(getIntent().getStringExtra("remarks"));
    }
}
