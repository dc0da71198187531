/*
 * Shows the static 59豆明细 layout under a titled navigation bar whose back button closes the
 * activity; it loads no data and handles no other input.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.view.View;

import com.mimedex.yst.R;

/**
 * 59豆明细
 * 
 */
public class MyDouDetailActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.my_dou_detail);
		setNavigationBarTitleText("59豆明细");
		setNavigationBarBackText("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
