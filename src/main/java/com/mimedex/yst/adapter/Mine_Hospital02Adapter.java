/*
 * Lists ProvinceBean.Province entries by their name field. The public constructor fixes the
 * hospital row layout, and the protected one lets subclasses supply their own row layout and name
 * view id.
 */
package com.mimedex.yst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.bean.ProvinceBean;

import java.util.List;

/**
 * 个人资料里选择医院的列表，每行显示名称。选科室、职称的列表与它相同，只是行布局不同。
 */
public class Mine_Hospital02Adapter extends BaseAdapter {
	Context context;
	List<ProvinceBean.Province> list;
	private final int itemLayout;
	private final int nameId;

	public Mine_Hospital02Adapter(Context context, List<ProvinceBean.Province> list) {
		this(context, list, R.layout.mine_hospital02_item, R.id.mine_hospital02_item_name);
	}

	protected Mine_Hospital02Adapter(Context context, List<ProvinceBean.Province> list, int itemLayout, int nameId) {
		this.context = context;
		this.list = list;
		this.itemLayout = itemLayout;
		this.nameId = nameId;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, but the name view is looked up by nameId on every call, so that
			// id must exist in itemLayout.
			convertView = View.inflate(context, itemLayout, null);
		}
		TextView name = (TextView) convertView.findViewById(nameId);
		name.setText(list.get(position).name);
		return convertView;
	}
}
