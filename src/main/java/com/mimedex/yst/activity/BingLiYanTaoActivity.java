/*
 * Inflates the bingliyantao layout, sets its navigation title and closes the activity when the
 * back text is tapped.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.view.View;

import com.mimedex.yst.R;

public class BingLiYanTaoActivity extends AbsBaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.bingliyantao);
		setNavigationBarTitleText("病历研讨");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BingLiYanTaoActivity.this.finish();
			}
		});
}
}
