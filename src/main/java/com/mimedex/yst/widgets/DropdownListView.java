/*
 * ListView whose first row is a header whose height follows the finger. onTouchEvent grows the
 * header while the list is at the top, and on release either snaps it to its layout height and
 * starts a refresh, or collapses it. mRefreshing blocks new pulls until onRefreshCompleteHeader.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mimedex.yst.R;

/**
 * 聊天记录列表：在顶部下拉松手后回调 OnRefreshListenerHeader.onRefresh()（加载更早的消息），
 * 加载时刷新头显示转圈，加载完由 onRefreshCompleteHeader() 收起。刷新头是第0行。
 */
public class DropdownListView extends ListView {

	/** 下拉距离与手指移动距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	public interface OnRefreshListenerHeader {
		void onRefresh();
	}

	private OnRefreshListenerHeader mRefreshListener;
	private LinearLayout mHeaderView;
	private View mHeaderProgress;
	private int mHeaderContentHeight;
	private boolean mRefreshing;
	/**
	 * -1 marks no previous Y, so the first move measures from its own position and produces no
	 * jump.
	 */
	private float mLastY = -1;

	public DropdownListView(Context context) {
		super(context);
		initHeader(context);
	}

	public DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void initHeader(Context context) {
		mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dropdown_lv_head, this, false);
		mHeaderProgress = mHeaderView.findViewById(R.id.loading);
		// Natural header height from its layout; pulling past it is what triggers a refresh.
		mHeaderContentHeight = mHeaderView.getLayoutParams().height;
		// Collapsed to zero before being added, so the list starts with the header hidden.
		setHeaderHeight(0);
		// false makes the header row unselectable.
		addHeaderView(mHeaderView, null, false);
	}

	public void setOnRefreshListenerHead(OnRefreshListenerHeader listener) {
		mRefreshListener = listener;
	}

	/** 下拉加载结束，收起刷新头 */
	public void onRefreshCompleteHeader() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			// Tracked incrementally: each event adds only its change since the previous one.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderView.getLayoutParams().height;
			// Grows only at the top of the list; once the header is open (height > 0), upward
			// moves shrink it too.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// Divided by OFFSET_RADIO: a 90 px drag adds 50 px of header.
				setHeaderHeight(height + (int) (deltaY / OFFSET_RADIO));
				// Keeps the header row in view while its height changes.
				setSelection(0);
			}
			break;
		default:
			// Any other action, including up and cancel, ends the drag.
			mLastY = -1;
			if (!mRefreshing) {
				// e.g. content height 60: released at 75 it refreshes and settles at 60; released
				// at 40 it collapses to 0.
				if (mHeaderView.getLayoutParams().height > mHeaderContentHeight) {
					mRefreshing = true;
					mHeaderProgress.setVisibility(View.VISIBLE);
					setHeaderHeight(mHeaderContentHeight);
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
