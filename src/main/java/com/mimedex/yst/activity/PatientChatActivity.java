/*
 * Hosts one patient conversation in PatientChatFragment, keyed by the "userId" extra.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mimedex.yst.R;
import com.mimedex.yst.fragment.PatientChatFragment;

/**
 * 与患者的环信单聊：承载PatientChatFragment，intent的extras（userId=患者手机号+"p3"）原样作为fragment参数。
 */
public class PatientChatActivity extends FragmentActivity {
	private PatientChatFragment chatFragment;
	private String toChatUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		chatFragment = new PatientChatFragment();
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 已在和别的患者聊天时，换成新的会话
		String username = intent.getStringExtra("userId");
		// The same patient keeps the current fragment. Any other userId, or no recorded one,
		// finishes this activity and restarts it with the new intent, because the fragment's
		// arguments come only from the intent given at creation.
		if (toChatUsername != null && toChatUsername.equals(username)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}
}
