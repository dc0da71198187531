/*
 * AdapterView that lays its items side by side and scrolls them by hand. On each data or size
 * change every adapter item becomes a child, with no recycling, and is measured once to sum
 * mContentWidth. scrollContent is the one place that positions children: it clamps mScrollX to
 * between 0 and content width minus view width and lays children left to right starting at
 * -mScrollX. The GestureDetector feeds drags into scrollContent and maps taps to the child under
 * the finger.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表（病历详情的缩略图），左右拖动滚动，点击某项回调 OnItemClickListener。
 * 各项的宽取其 LayoutParams 的宽（未指定时按内容），高与本控件相同。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 已向左滚动的像素 */
	private int mScrollX;
	/** 所有项的总宽度 */
	private int mContentWidth;
	private boolean mDataChanged;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only flags and requests layout; the rebuild happens in the next onLayout.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is needed for the detector to go on reporting scrolls and
				// taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which increases mScrollX and
				// reveals items further right.
				scrollContent((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// Child index equals adapter position because every item is a child, in
						// order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at the left edge.
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// getLeft is relative to the current scroll, so adding it brings that child to the
			// left edge, clamped at the end; e.g. mScrollX 100 and a child at left 150 gives 250.
			scrollContent(getChildAt(position).getLeft());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// changed covers size changes, where children must be remeasured to the new height.
		if (mDataChanged || changed) {
			removeAllViewsInLayout();
			mContentWidth = 0;
			int height = bottom - top;
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				// convertView is always null, so the adapter builds a new view each time.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
				// An explicit width is used exactly; MATCH_PARENT and WRAP_CONTENT are negative,
				// so both measure unconstrained and the child takes its content width.
				int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				mContentWidth += child.getMeasuredWidth();
			}
			mDataChanged = false;
		}
		// Runs on every layout, re-clamping and repositioning with a zero delta.
		scrollContent(0);
	}

	/** 滚动 dx 像素（限制在内容范围内）并重新摆放各项 */
	private void scrollContent(int dx) {
		// Content narrower than the view gives max 0, so it can't scroll.
		int max = Math.max(0, mContentWidth - getWidth());
		mScrollX = Math.max(0, Math.min(max, mScrollX + dx));
		int x = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are placed from the top at their measured height.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		invalidate();
	}
}
