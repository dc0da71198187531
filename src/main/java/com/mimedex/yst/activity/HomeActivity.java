/*
 * Shows one TextView holding a fixed string as the whole screen, with no other behavior.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

public class HomeActivity extends FragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("bbbbbbsfdasdgasdfasdasdfasdasdasdasdfasdfasdfasdasdasdfasddasasdfsdaf");
		setContentView(tv);
	}
}
