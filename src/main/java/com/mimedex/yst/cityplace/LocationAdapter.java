/*
 * Name-list adapter that shows one text row per string, recycles row views, and has getItem return
 * the name itself.
 */
package com.mimedex.yst.cityplace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimedex.yst.R;

import java.util.List;

/**
 * 地区、医院、科室、职称等名称的简单列表；getItem返回名称。
 */
public class LocationAdapter extends BaseAdapter {
	private List<String> dataList;
	private Context context;

	public LocationAdapter(List<String> dataList, Context context) {
		this.dataList = dataList;
		this.context = context;
	}

	/**
	 * Replacing the list does not redraw, so the caller must call notifyDataSetChanged afterwards.
	 */
	public void setDataList(List<String> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView and getItem are never asked for a position.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is given, and only new rows are inflated.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_choose_city_place_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		textView.setText(dataList.get(position));
		return convertView;
	}
}
