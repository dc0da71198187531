/*
 * Inflates the banbenupdate layout, sets the navigation title and closes the activity when the
 * back text is tapped.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.view.View;

import com.mimedex.yst.R;

public class BanBenUpdateActivity extends AbsBaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.banbenupdate);
		setNavigationBarTitleText("版本更新");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BanBenUpdateActivity.this.finish();
			}
		});
}

}
