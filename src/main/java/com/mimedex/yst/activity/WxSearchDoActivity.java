/*
 * Shows the literature search layout under its title, with a back action that closes the screen;
 * nothing is loaded here.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.view.View;

import com.mimedex.yst.R;

public class WxSearchDoActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.wxsearch_new);
		setNavigationBarTitleText("文献检索");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	

}
