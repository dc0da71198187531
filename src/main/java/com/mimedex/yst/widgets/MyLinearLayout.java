/*
 * LinearLayout that, while clickable, takes every touch away from its children.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 整行可点的LinearLayout：触摸事件由自己处理，不交给里面的子控件，点击哪里都算点这一行
 */
public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true on the down event sends the whole gesture to this layout's own
		// onTouchEvent, so children never see it; when not clickable, children get touches as
		// usual.
		return isClickable();
	}
}
