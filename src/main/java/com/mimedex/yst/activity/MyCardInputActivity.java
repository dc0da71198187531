/*
 * Shows the code-entry layout under a fixed title, with a back button that only calls finish().
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.view.View;

import com.mimedex.yst.R;

/**
 * 兑换码输入界面
 */
public class MyCardInputActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.mycard_input);
		setNavigationBarTitleText("我的卡券");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
