/*
 * Adds nothing to XListView; the three constructors pass straight through, so the view can be
 * inflated from layout XML with or without a style.
 */
package com.mimedex.yst.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 消息列表用的下拉刷新列表：与 XListView 相同（刷新头是第0行，数据行的position比列表下标大1），
 * 监听接口同为 IXListViewListener。
 */
public class XListView_YL extends XListView {

	public XListView_YL(Context context) {
		super(context);
	}

	public XListView_YL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView_YL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
