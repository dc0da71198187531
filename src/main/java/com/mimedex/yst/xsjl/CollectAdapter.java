/*
 * Shows collected knowledge items as rows built from list_item, using the holder pattern of
 * AbsListAdapter. buildItemViewHolder looks up each row's views once and hides the ok icon.
 * bindDataToView then fills the picture, the two titles and the publish time for each item.
 */
package com.mimedex.yst.xsjl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.adapter.AbsListAdapter;
import com.mimedex.yst.bean.ViewHolderSet;

import java.util.List;

import rd.framework.http.imageload.ImageLoader;

public class CollectAdapter extends AbsListAdapter<NewsEntity.KnowlogeItemItem, ViewHolderSet.NewsViewHolder> {

	public CollectAdapter(Context mcontext, List<NewsEntity.KnowlogeItemItem> mDatas) {
		super(mcontext, mDatas);
	}

	@Override
	protected int getItemViewLayout() {
		return R.layout.list_item;
	}

	@Override
	protected ViewHolderSet.NewsViewHolder buildItemViewHolder(View convertView) {
		ViewHolderSet.NewsViewHolder newsViewHolder = new ViewHolderSet.NewsViewHolder();
		newsViewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		newsViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		newsViewHolder.tv_second_title = (TextView) convertView.findViewById(R.id.tv_second_title);
		newsViewHolder.tv_ok_count = (TextView) convertView.findViewById(R.id.tv_ok_count);
		newsViewHolder.ll_ok = (LinearLayout) convertView.findViewById(R.id.ll_ok);
		// The icon is hidden when the holder is built, so a row that is reused keeps it hidden
		// without rebinding.
		convertView.findViewById(R.id.iv_icon_ok).setVisibility(View.GONE);
		return newsViewHolder;
	}

	@Override
	protected void bindDataToView(NewsEntity.KnowlogeItemItem object , ViewHolderSet.NewsViewHolder holder) {
		// A URL that is empty or is the literal text "null" goes straight to the default drawable.
		// Otherwise the shared loader for the blyt/image_cache path gets the task, and its default
		// image is set before doTask runs.
		if (!TextUtils.isEmpty(object.getPictureUrl()) && !"null".equals(object.getPictureUrl())) {
			ImageLoader imageLoader = ImageLoader.getInstance("blyt/image_cache");
			imageLoader.addTask(object.getPictureUrl(), holder.iv_pic);
			imageLoader.setDefaultImageResource(R.drawable.zixun_default);
			imageLoader.doTask();
		} else {
			holder.iv_pic.setImageResource(R.drawable.zixun_default);

		}

		holder.tv_title.setText(object.getTitle());
		holder.tv_second_title.setText(object.getTitle2());
		// The ok-count view shows the publish time, not a count.
		holder.tv_ok_count.setText(object.getPublishedTime());
	}
}
