/*
 * Shows medication records as rows of drug name and box count. It supplies AbsListAdapter with the
 * row layout, a holder built from an inflated row, and the step that binds one record to that
 * holder.
 */
package com.mimedex.yst.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.bean.DrugRecordBean;
import com.mimedex.yst.bean.ViewHolderSet;

import java.util.List;

/**
 * 用药记录 ListView适配器
 */
public class DrugRecordAdapter extends AbsListAdapter<DrugRecordBean.DrugRecord,ViewHolderSet.DrugRecordViewHolder> {

	public DrugRecordAdapter(Context mcontext, List<DrugRecordBean.DrugRecord> list) {
		super(mcontext, list);
	}

	@Override
	protected int getItemViewLayout() {
		return R.layout.activity_drug_record_list_item;
	}

	@Override
	protected ViewHolderSet.DrugRecordViewHolder buildItemViewHolder(View convertView) {
		ViewHolderSet.DrugRecordViewHolder viewHolder = new ViewHolderSet.DrugRecordViewHolder();
		// Both text views are looked up once per inflated row and kept in the holder.
		viewHolder.text_name = (TextView)convertView.findViewById(R.id.tv_name);
		viewHolder.text_count = (TextView)convertView.findViewById(R.id.tv_count);
		return viewHolder;
	}

	@Override
	protected void bindDataToView(DrugRecordBean.DrugRecord object, ViewHolderSet.DrugRecordViewHolder holder) {
		holder.text_name.setText(object.drugName);
		// The count is followed by the unit 盒; a count of 3 shows as "3盒".
		holder.text_count.setText(object.count + "盒");
	}
	
}
