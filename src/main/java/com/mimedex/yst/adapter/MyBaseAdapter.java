/*
 * Generic list adapter base that holds a data list and a context. It answers the row count, the
 * item and the id from that list, and leaves row building to subclasses; the id is simply the
 * position.
 */
package com.mimedex.yst.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：条目数跟随传入的list，子类实现getView。
 * 有的子类另有自己的list字段和getList/setList，所以条目数和条目都经getList()读取。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected Context context;

	public MyBaseAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of a crash.
		return getList() == null ? 0 : getList().size();
	}

	@Override
	public Object getItem(int position) {
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
