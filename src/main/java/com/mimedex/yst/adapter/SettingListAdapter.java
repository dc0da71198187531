/*
 * Binds SettingDataItemVO entries into SettingItemView rows. AbsListAdapter inflates the layout
 * named by getItemViewLayout, builds holders through buildItemViewHolder and then calls
 * bindDataToView for each item.
 */
package com.mimedex.yst.adapter;

import android.content.Context;
import android.view.View;

import com.mimedex.yst.R;
import com.mimedex.yst.sysbeans.SettingDataItemVO;
import com.mimedex.yst.widgets.SettingItemView;

import java.util.List;

public class SettingListAdapter extends
		AbsListAdapter<SettingDataItemVO, SettingListAdapter.ViewHolder> {

	public SettingListAdapter(Context mcontext, List<SettingDataItemVO> list) {
		super(mcontext, list);
	}

	@Override
	protected int getItemViewLayout() {
		return R.layout.activity_account_personal_info_list_item;
	}

	@Override
	protected ViewHolder buildItemViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.settingItemView = (SettingItemView) convertView
				.findViewById(R.id.setting_item);
		return viewHolder;
	}

	@Override
	protected void bindDataToView(SettingDataItemVO object, ViewHolder holder) {
		// A TextColor of -1 leaves the title color as it is; any other value is applied to the
		// left text.
		if(object.TextColor != -1){
			holder.settingItemView.setLeftTextColor(object.TextColor);
		}
		// The branches are checked in order: a right-hand bitmap wins over right-hand text. An
		// item with neither reaches the last call, which passes rightContentImageResId.
		if (object.rightContentImage != null) {
			holder.settingItemView.setData(object.leftIconResId,
					object.itemTitle, object.leftContentTipImageResId,
					object.rightContentImageResId, object.rightArrowResId);
			holder.settingItemView.setRightContentFromBitMap(object.rightContentImage);
		} else if (object.rightTextContent != null) {
			holder.settingItemView.setData(object.leftIconResId,
					object.itemTitle, object.leftContentTipImageResId, object.rightTextContent,object.rightArrowResId);
		}else if(object.rightContentImage != null){
			holder.settingItemView.setData(object.leftIconResId,
					object.itemTitle, object.rightTextContent,object.rightArrowResId);
		} else {
			holder.settingItemView.setData(object.leftIconResId,
					object.itemTitle, object.leftContentTipImageResId,
					object.rightContentImageResId);
		}
	}

	/**
	 * Holds the single SettingItemView found in each row.
	 */
	public static class ViewHolder {
		public SettingItemView settingItemView;
	}
}
