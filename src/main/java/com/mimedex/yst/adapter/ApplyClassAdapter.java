/*
 * Each row shows a bean's getLable as its title and getDec as its description, and the
 * description's colour depends on whether getValue is filled.
 */
package com.mimedex.yst.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.bean.ApplyClassBean;

import java.util.List;

/**
 * 申请课程的各行：左边标签，右边提示语；填写后提示换成所填内容（深色显示）。
 */
public class ApplyClassAdapter extends BaseAdapter {
	Context context;
	List<ApplyClassBean> list;

	public ApplyClassAdapter(Context context, List<ApplyClassBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		// Recycled rows are reused, but the TextViews are looked up again on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.applyclass_adapter_temp, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.classtitle);
		TextView dec = (TextView) convertView.findViewById(R.id.classdec);
		ApplyClassBean bean = list.get(position);
		title.setText(bean.getLable());
		dec.setText(bean.getDec());
		// Filled means non-null and non-empty: "abc" gives #333333, while null or "" gives
		// #999999. Both branches set a colour, so a recycled row never keeps the previous row's
		// colour.
		boolean filled = bean.getValue() != null && !"".equals(bean.getValue());
		dec.setTextColor(filled ? Color.parseColor("#333333") : Color.parseColor("#999999"));
		return convertView;
	}
}
