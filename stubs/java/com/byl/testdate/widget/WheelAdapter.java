// Stand-in for the wheel picker library's WheelAdapter (com.byl.testdate.widget): the items of a WheelView.
package com.byl.testdate.widget;

public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
