/*
 * Runs a four-page intro in a ViewPager. The first three pages each have a skip label, and the
 * fourth page can be clicked as a whole; all of these call redirectActivity, which opens
 * LoginActivity and finishes this activity. An image view outside the pager shows the picture that
 * matches the selected page and is hidden on the last page. The pages are inflated once in init
 * and passed to MyPagerAdapter in list order, which fixes their indices at 0 to 3.
 */
package com.mimedex.yst.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.account.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;

	private List<View> list;

	private View view1;

	private View view2;

	private View view3;

	private View view4;

	TextView tv_pass;

	TextView tv_pass1;

	TextView tv_pass2;

	ImageView verPic;

	/**
	 * Indexed by page position 0 to 2; page 3 has no entry, so onPageSelected hides verPic there
	 * instead of reading the array.
	 */
	int[] arrayPic = { R.drawable.verpageone, R.drawable.verpagetwo, R.drawable.verpagethree };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_activity);
		init();
	}

	public void init() {
		verPic = (ImageView) findViewById(R.id.veragepic);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		list = new ArrayList<View>();

		view1 = LayoutInflater.from(this).inflate(R.layout.view_1, null);
		view2 = LayoutInflater.from(this).inflate(R.layout.view_2, null);
		view3 = LayoutInflater.from(this).inflate(R.layout.view_3, null);
		view4 = LayoutInflater.from(this).inflate(R.layout.view_4, null);

		list.add(view1);
		list.add(view2);
		list.add(view3);
		list.add(view4);

		// The order of list decides the page indices that onPageSelected compares against.
		viewPager.setAdapter(new MyPagerAdapter(this, list));
		viewPager.setOnPageChangeListener(this);

		// 第一屏的跳过按钮
		tv_pass = (TextView) view1.findViewById(R.id.tv_pass);
		tv_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectActivity();
			}
		});
		// 第二屏的跳过按钮
		tv_pass1 = (TextView) view2.findViewById(R.id.tv_pass);
		tv_pass1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectActivity();
			}
		});
		// 第三屏的跳过按钮
		tv_pass2 = (TextView) view3.findViewById(R.id.tv_pass);
		tv_pass2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectActivity();
			}
		});
		// 进入登录页面
		view4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectActivity();
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Only the first page's skip label is toggled here: it is hidden while index 2 is selected
		// and shown for every other index.
		if (arg0 == 2) {
			tv_pass.setVisibility(View.GONE);
		} else
			tv_pass.setVisibility(View.VISIBLE);

		// For example, selecting index 1 sets verpagetwo as the background. Index 3 would run past
		// the array, so that case hides the view instead.
		if (arg0 == 3) {
			verPic.setVisibility(View.GONE);
		} else {
			verPic.setVisibility(View.VISIBLE);
			verPic.setBackgroundResource(arrayPic[arg0]);
		}
	}

	private void redirectActivity() {
		Intent it_one = new Intent(ViewPagerActivity.this, LoginActivity.class);
		startActivity(it_one);
		// Finishing removes the intro from the back stack, so pressing back in the login screen
		// does not return here.
		finish();
	}
}
