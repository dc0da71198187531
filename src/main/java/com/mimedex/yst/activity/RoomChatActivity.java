/*
 * Adds the chat fragment in onCreate and registers the activity in AppApplication's course list;
 * onStart then adjusts the fragment's views once they exist.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mimedex.yst.AppApplication;
import com.mimedex.yst.R;
import com.mimedex.yst.fragment.RoomChatFragment;

/**
 * 课程聊天室：承载RoomChatFragment，intent的extras（chatType=3、userId=聊天室id、cid=课程id、
 * issendmessage）原样作为fragment参数。issendmessage为"no"（课程已结束）时只能看消息，隐藏输入栏。
 * 课程结束时随其他课程页面一起关闭（AppApplication.exitClassApp）。
 */
public class RoomChatActivity extends FragmentActivity {
	private RoomChatFragment chatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_chat);
		AppApplication.getInstance().AddClassActivity(this);
		chatFragment = new RoomChatFragment();
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after super.onStart, when the fragment committed in onCreate has its views; only
		// the exact value "no" hides the bar, and a missing input_menu is skipped.
		if ("no".equals(getIntent().getStringExtra("issendmessage"))) {
			View inputMenu = findViewById(R.id.input_menu);
			if (inputMenu != null) {
				inputMenu.setVisibility(View.GONE);
			}
		}
	}
}
