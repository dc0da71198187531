/*
 * Shows a screen with only a navigation title and a back button, whose click finishes the activity
 * and returns to the previous screen.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.view.View;

/**
 * 医界视野
 * 
 */
public class DoctorSeeActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarTitleText("医界视野");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoctorSeeActivity.this.finish();
			}
		});
	}
}
