/*
 * Shows the card screen, titled from the "title" extra when it is non-empty and with the default
 * title otherwise, and opens MyCardInputActivity from btn_input.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mimedex.yst.R;

public class MyCardActivity extends AbsBaseActivity {

	Button btn_input;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.mycard);
		String title = getIntent().getStringExtra("title");
		// The default title is set first and replaced only when the extra is non-null and
		// non-empty.
		setNavigationBarTitleText("我的卡券");
		if (!TextUtils.isEmpty(title)) {
			setNavigationBarTitleText(title);
		}
		
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
	}

	private void initView() {
		btn_input = (Button) findViewById(R.id.btn_input);
		btn_input.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No extras are passed, because MyCardInputActivity sets its own fixed title.
				Intent it = new Intent(MyCardActivity.this,
						MyCardInputActivity.class);
				MyCardActivity.this.startActivity(it);
			}
		});

	}

}
