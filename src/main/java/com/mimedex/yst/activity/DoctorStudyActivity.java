/*
 * Sets the doctor_study layout, a navigation title and a back button whose click finishes the
 * activity, so the previous screen shows again.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.view.View;

import com.mimedex.yst.R;

/**
 * 转诊平台
 * 
 */
public class DoctorStudyActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.doctor_study);
		setNavigationBarTitleText("转诊平台");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoctorStudyActivity.this.finish();
			}
		});
	}
}
