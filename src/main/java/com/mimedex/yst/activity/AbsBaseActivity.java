/*
 * Base for most screens. onCreate inflates the shared frame with its navigation bar and content
 * area, caches the bar's views and registers the activity with AppApplication, and onDestroy
 * unregisters it. Subclasses fill the content area through setRdContentView and configure the bar
 * through the setNavigationBar methods, which only work after super.onCreate has cached those
 * views.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.AppApplication;
import com.mimedex.yst.R;

/**
 * 所有页面的基类：顶部导航栏（左侧返回、中间标题、右侧文字或图片按钮）加内容区。
 * 子类在super.onCreate之后调用setRdContentView把自己的布局放入内容区。
 */
public abstract class AbsBaseActivity extends FragmentActivity {

	/** 内容区，setRdContentView的布局放在这里 */
	protected ViewGroup mainlayout;
	private View navigationBarLayout;
	private ImageView leftImg;
	private TextView leftText;
	private TextView titleText;
	private View rightLayout;
	private ImageView rightImg;
	private TextView rightText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A subclass calling setContentView afterwards would replace this frame and leave the
		// cached bar views detached, so subclass layouts go through setRdContentView instead.
		setContentView(R.layout.common_basemain);
		mainlayout = (ViewGroup) findViewById(R.id.common_basemain_main_layout);
		navigationBarLayout = findViewById(R.id.common_basemain_navigationbar_layout);
		leftImg = (ImageView) findViewById(R.id.common_base_toptitle_left_img);
		leftText = (TextView) findViewById(R.id.common_base_toptitle_left_text);
		titleText = (TextView) findViewById(R.id.common_base_top_title_textview);
		rightLayout = findViewById(R.id.common_base_toptitle_right_layout);
		rightImg = (ImageView) findViewById(R.id.common_base_toptitle_right_img);
		rightText = (TextView) findViewById(R.id.common_base_toptitle_right_textview);
		// getInstance is null when the running Application has not set it yet, so registration is
		// skipped instead of throwing.
		AppApplication app = AppApplication.getInstance();
		if (app != null) {
			app.addActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppApplication app = AppApplication.getInstance();
		if (app != null) {
			app.removeActivity(this);
		}
	}

	/** 把布局加载到导航栏下方的内容区 */
	public void setRdContentView(int layoutResId) {
		// Clearing first makes a second call replace the content rather than stack it; attaching
		// to mainlayout during inflate lets the layout's root use that parent's layout parameters.
		mainlayout.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResId, mainlayout, true);
	}

	public void setNavigationBarTitleText(String title) {
		titleText.setText(title);
	}

	/** 左侧返回文字，点击只执行传入的监听 */
	public void setNavigationBarBackText(String text, View.OnClickListener listener) {
		leftText.setText(text);
		leftText.setVisibility(View.VISIBLE);
		leftText.setOnClickListener(listener);
	}

	/** 左侧图片返回按钮 */
	public void setNavigationBarBack(int drawableRes, View.OnClickListener listener) {
		leftImg.setImageResource(drawableRes);
		leftImg.setVisibility(View.VISIBLE);
		leftImg.setOnClickListener(listener);
	}

	/**
	 * Shows text only; any listener set earlier by setNavigationBarBackText stays attached.
	 */
	public void setNavigationBarLeftText(String text) {
		leftText.setText(text);
		leftText.setVisibility(View.VISIBLE);
	}

	/**
	 * rightLayout contains both right-hand views and must be made visible too; setting text does
	 * not hide an image set earlier, so both can show at once.
	 */
	public void setNavigationBarRightText(String text, View.OnClickListener listener) {
		rightText.setText(text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(listener);
		rightLayout.setVisibility(View.VISIBLE);
	}

	public void setNavigationBarRightButton(int drawableRes, View.OnClickListener listener) {
		rightImg.setImageResource(drawableRes);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setOnClickListener(listener);
		rightLayout.setVisibility(View.VISIBLE);
	}

	/** 导航栏右侧显示分享按钮 */
	public void setShareBtnView(View.OnClickListener listener) {
		setNavigationBarRightButton(R.drawable.common_navigate_share_btn, listener);
	}

	/**
	 * GONE frees the bar's space for the content area.
	 */
	public void setTopLayoutGone() {
		navigationBarLayout.setVisibility(View.GONE);
	}

	public void setBackColor(int color) {
		mainlayout.setBackgroundColor(color);
	}

	/** A plain View, as the screens were written for: popups' showAtLocation(View, ...) stays unambiguous. */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
