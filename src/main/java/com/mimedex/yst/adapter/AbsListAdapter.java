/*
 * getView drives the subclass hooks: a new row is inflated from getItemViewLayout, wrapped by
 * buildItemViewHolder and stored as the view's tag, while a recycled row reuses its tag;
 * bindDataToView then fills the holder.
 */
package com.mimedex.yst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局、创建ViewHolder、把数据绑定到ViewHolder。
 * currentPos是正在绑定的条目位置。
 */
public abstract class AbsListAdapter<T, H> extends BaseAdapter {

	protected Context mcontext;
	protected List<T> mList;
	protected int currentPos;

	public AbsListAdapter(Context mcontext, List<T> list) {
		this.mcontext = mcontext;
		this.mList = list;
	}

	protected abstract int getItemViewLayout();

	protected abstract H buildItemViewHolder(View convertView);

	protected abstract void bindDataToView(T item, H holder);

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			// Inflating against parent without attaching gives the row the parent's layout
			// parameters; the ListView attaches the row itself.
			convertView = LayoutInflater.from(mcontext).inflate(getItemViewLayout(), parent, false);
			holder = buildItemViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (H) convertView.getTag();
		}
		// Set just before binding so that bindDataToView can read the row's position.
		currentPos = position;
		bindDataToView(mList.get(position), holder);
		return convertView;
	}
}
