// Stand-in for the wheel picker library's OnWheelScrollListener.
package com.byl.testdate.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
