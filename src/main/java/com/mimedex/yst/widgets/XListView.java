/*
 * Extends ListView with a pull-down refresh header, added as row 0, and a load-more footer that is
 * attached on the first setAdapter. onTouchEvent drives both. Moves at the top resize the header,
 * moves at the bottom add up a pull-up distance, and the release decides whether startRefresh or
 * startLoadMore calls the listener. mPullRefreshing and mPullLoading block repeat triggers until
 * the caller reports completion, so stopRefresh or stopLoadMore must follow every onRefresh and
 * onLoadMore. The header's visible size is its layout-params height, changed only through
 * setHeaderVisibleHeight.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。刷新头是第0行，所以数据行的position比列表下标大1。
 */
public class XListView extends ListView {

	/** 下拉距离与手指移动距离之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过这个距离（像素）松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	/**
	 * -1 means there is no reference point yet; onTouchEvent then takes the current event's y,
	 * which covers gestures that did not start with ACTION_DOWN here.
	 */
	private float mLastY = -1;
	/**
	 * Upward finger travel in pixels during the current gesture, summed across moves; reset on
	 * down and on release.
	 */
	private float mPullUpDistance;

	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private View mHeaderProgress;
	/**
	 * Read once from the inflated layout's fixed height. It is the "release to refresh" threshold
	 * and also the height held while refreshing.
	 */
	private int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * mIsFooterReady means the footer is currently attached. mFooterRemoved is permanent after
	 * removeLoadMore and keeps both setAdapter and setPullLoadEnable from bringing the footer
	 * back.
	 */
	private boolean mIsFooterReady;
	private boolean mFooterRemoved;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderContentHeight = mHeaderContent.getLayoutParams().height;
		// The header starts collapsed; only its layout height changes during pulls.
		setHeaderVisibleHeight(0);
		addHeaderView(mHeaderView);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// Footer content stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在最后，只加一次
		if (!mIsFooterReady && !mFooterRemoved) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		// Enabling has no effect once removeLoadMore has run.
		mEnablePullLoad = enable && !mFooterRemoved;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Clears a pending load, so the footer responds to clicks again.
			mPullLoading = false;
			showFooterNormal();
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 去掉底部，不再分页 */
	public void removeLoadMore() {
		// Disables first, so the click listener is dropped even if the footer was never attached.
		setPullLoadEnable(false);
		mFooterRemoved = true;
		if (mIsFooterReady) {
			removeFooterView(mFooterView);
			mIsFooterReady = false;
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		// Runs even when no refresh is active, so it also collapses a partly pulled header.
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderVisibleHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			showFooterNormal();
		}
	}

	private void showFooterNormal() {
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		setHeaderVisibleHeight(mHeaderContentHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Blocks a second onLoadMore while one is still pending, whether it came from a click or a
		// pull.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.GONE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped at 0, because a fast upward move can make the computed height negative.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Resizes the header only at the top of the list, and only when the header is already
			// open or the finger moves down, so ordinary upward scrolling is left to ListView.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 下拉：露出刷新头
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				// Example: moving 90 px down grows the header by 50 px (90 / 1.8). With a 60 px
				// content height, the hint switches to "ready" once the total passes 60.
				mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderContentHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Keeps the list pinned to its first row while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& deltaY < 0) {
				// 在底部上拉
				mPullUpDistance -= deltaY;
				// deltaY is negative when moving up, so subtracting it adds travel. Three moves of
				// -20 give 60, which passes the 50 px threshold.
				mFooterHint.setText(mPullUpDistance > PULL_LOAD_MORE_DELTA
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture and settles both the header
			// and the footer.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
				if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderContentHeight) {
					// While refreshing, the header holds its full content height until
					// stopRefresh.
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
					mHeaderHint.setText(R.string.xlistview_header_hint_normal);
				}
			}
			// getCount() includes the header and footer rows, so the last row, which is the footer
			// when attached, must also be visible at release.
			if (mPullUpDistance > PULL_LOAD_MORE_DELTA && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		// Always passes the event on, so normal scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}
}
