/*
 * PopupWindow wrapping a ListView of strings. Each row's TextView is centered or left-aligned per
 * isCenter, and clicks go straight to the caller's listener with the item position. The size is
 * wrap content unless setLayout sets pixels.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimedex.yst.R;

import java.util.List;

/**
 * 标题栏按钮下弹出的文字列表（如"添加患者 / 扫一扫 / 群发消息"），点击项交给传入的监听。
 */
public class ListPopWindowView extends PopupWindow {

	private final ListView lvGroup;

	/**
	 * @param isCenter 文字是否居中显示，否则靠左
	 */
	public ListPopWindowView(Context context, List<String> groupList,
			AdapterView.OnItemClickListener itemClickListener, final boolean isCenter) {
		super(View.inflate(context, R.layout.popview_group_list, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lvGroup = (ListView) getContentView().findViewById(R.id.lvGroup);
		lvGroup.setAdapter(new ArrayAdapter<String>(context, R.layout.popview_group_item_view,
				R.id.groupItem, groupList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = (TextView) super.getView(position, convertView, parent);
				// Applied on every bind, overriding whatever gravity the row layout sets.
				item.setGravity(isCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
				return item;
			}
		});
		lvGroup.setOnItemClickListener(itemClickListener);
		// Focusable lets the back key dismiss it; with a background set, outside touches dismiss
		// it too.
		setFocusable(true);
		setOutsideTouchable(true);
		// Fully transparent background.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/** 设置弹出框的宽高（像素） */
	public void setLayout(int width, int height) {
		setWidth(width);
		setHeight(height);
	}
}
