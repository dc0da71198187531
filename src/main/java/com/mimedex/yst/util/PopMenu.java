/*
 * Builds the popup list once in the constructor. addItems appends labels and showAsDropDown opens
 * the list under a view. The caller supplies the item click listener and calls dismiss.
 */
package com.mimedex.yst.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mimedex.yst.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标题栏右上角的下拉菜单：一列文字项，点击项交给setOnItemClickListener的监听。
 */
public class PopMenu {
	/**
	 * The adapter wraps this list directly, so addItems only needs notifyDataSetChanged.
	 */
	private final List<String> itemList = new ArrayList<String>();
	private final PopupWindow popupWindow;
	private final ListView listView;
	private final ArrayAdapter<String> adapter;

	public PopMenu(Context context) {
		View view = View.inflate(context, R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(context, R.layout.pomenu_item, R.id.textView, itemList);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(view, menuWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background must be set for touches outside the popup to dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		// Focusable, so the back key closes the popup.
		popupWindow.setFocusable(true);
	}

	private static int menuWidth(Context context) {
		// 140 dp in pixels: a density of 2.0 gives 280 px.
		return (int) (140 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void addItems(String[] items) {
		// Appends, so two calls keep both sets of labels.
		itemList.addAll(Arrays.asList(items));
		adapter.notifyDataSetChanged();
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
