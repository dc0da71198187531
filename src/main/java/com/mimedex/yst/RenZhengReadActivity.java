/*
 * Shows the certification must-read page: sets its layout through the base activity, then its
 * title, and makes the back text close the screen.
 */
package com.mimedex.yst;

import android.os.Bundle;
import android.view.View;

import com.mimedex.yst.activity.AbsBaseActivity;

/**
 * 认证必读
 *
 */
public class RenZhengReadActivity extends AbsBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_ren_zheng_read);
        setNavigationBarTitleText("认证必读");
        setNavigationBarBackText("返回", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing removes this screen and returns to the one that opened it.
                RenZhengReadActivity.this.finish();
            }
        });
    }
}
