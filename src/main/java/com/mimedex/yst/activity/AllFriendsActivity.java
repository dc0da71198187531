/*
 * Opens the all-contacts screen by setting its layout through the base activity, with no other
 * behaviour.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;

import com.mimedex.yst.R;

/**
 * 全部联系人
 * 
 */
public class AllFriendsActivity extends AbsBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_all_friends);
	}
}
