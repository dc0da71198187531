/*
 * Shows the 59豆兑换 page, whose single image opens MyCardActivity with "59豆兑换" passed as the "title"
 * extra.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mimedex.yst.R;

/**
 * 说明:59豆 兑换
 */
public class PointChangeActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.pointchange);
		setNavigationBarTitleText("59豆兑换");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The image's click handler is set in initView after the layout is in place.
		initView();

		
	}
	
	private void initView(){
		ImageView iv_59dou = (ImageView) findViewById(R.id.iv_59dou);
		iv_59dou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it_wx = new Intent(PointChangeActivity.this,MyCardActivity.class);
				// The "title" extra tells MyCardActivity which heading to show.
				it_wx.putExtra("title", "59豆兑换");
				startActivity(it_wx);
			}
		});
	}

}
