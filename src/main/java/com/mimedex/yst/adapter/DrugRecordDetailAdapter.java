/*
 * Lists medication use details, binding patient name, box count, date and avatar into rows created
 * by AbsListAdapter. It keeps its own context reference because the avatar loader is obtained from
 * an Activity. The connector line under each row is hidden for the last item, so the timeline ends
 * at the final record.
 */
package com.mimedex.yst.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.bean.DrugDetailBean;
import com.mimedex.yst.bean.ViewHolderSet;
import com.mimedex.yst.widgets.CircleImageView;

import java.util.List;

import rd.framework.http.imageload.ImageLoader;

/**
 * 用药记录 ListView适配器
 */
public class DrugRecordDetailAdapter extends AbsListAdapter<DrugDetailBean.UseDrugDetailRecord,ViewHolderSet.DrugRecordDetailViewHolder> {

	Context mContext;
	public DrugRecordDetailAdapter(Context mcontext,
			List<DrugDetailBean.UseDrugDetailRecord> list) {
		super(mcontext, list);
		// The context is cast to Activity when avatars load, so this adapter must be created with
		// an Activity.
		mContext = mcontext;
	}

	@Override
	protected int getItemViewLayout() {
		return R.layout.activity_drug_record_detail_list_item;
	}

	@Override
	protected ViewHolderSet.DrugRecordDetailViewHolder buildItemViewHolder(View convertView) {
		ViewHolderSet.DrugRecordDetailViewHolder viewHolder = new ViewHolderSet.DrugRecordDetailViewHolder();
		viewHolder.line = (ImageView) convertView.findViewById(R.id.iv_line);
		viewHolder.text_name = (TextView)convertView.findViewById(R.id.tv_name);
		viewHolder.text_count = (TextView)convertView.findViewById(R.id.tv_count);
		viewHolder.iv_avator = (CircleImageView) convertView.findViewById(R.id.iv_avator);
		viewHolder.text_date = (TextView)convertView.findViewById(R.id.tv_date);
		return viewHolder;
	}

	@Override
	protected void bindDataToView(DrugDetailBean.UseDrugDetailRecord object, ViewHolderSet.DrugRecordDetailViewHolder holder) {
		// currentPos and mList come from the base class; only the last row hides its connector
		// line.
		if (currentPos == mList.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		// Empty fields leave the text view unchanged, so a recycled row may keep text from an
		// earlier record.
		if (!TextUtils.isEmpty(object.patientName)) {
			holder.text_name.setText(object.patientName+" ");
		}
		if (!TextUtils.isEmpty(object.count)) {
			holder.text_count.setText(object.count + "盒");
		}
		if (!TextUtils.isEmpty(object.dateStr)) {
			holder.text_date.setText(object.dateStr);
		}
		// Avatars load only when the URL is neither null nor the text "null"; the border colour is
		// set to 0 first.
		if(object.patientPhotoUrl!=null && !"null".equals(object.patientPhotoUrl)) {
			holder.iv_avator.setBorderColor(0);
			ImageLoader loader = ImageLoader.getInstance((Activity)mContext);
			// addTask queues the URL against the image view and doTask starts the queued loading.
			loader.addTask(object.patientPhotoUrl,  holder.iv_avator);
			loader.doTask();
		}
	}

}
