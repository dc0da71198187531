/*
 * Gives AbsListAdapter the row layout, a holder built from that row's views, and the binding of
 * one collected knowledge item into those views. Each item's picture goes through ImageLoader when
 * the item has a usable URL; otherwise the row shows the default drawable.
 */
package com.mimedex.yst.hjzl;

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

	public CollectAdapter(Context mcontext, List<NewsEntity.KnowlogeItemItem> list) {
		super(mcontext, list);
	}

	@Override
	protected int getItemViewLayout() {
		return R.layout.list_item;
	}

	@Override
	protected ViewHolderSet.NewsViewHolder buildItemViewHolder(View convertView) {
		ViewHolderSet.NewsViewHolder holder = new ViewHolderSet.NewsViewHolder();
		holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tv_second_title = (TextView) convertView.findViewById(R.id.tv_second_title);
		holder.tv_ok_count = (TextView) convertView.findViewById(R.id.tv_ok_count);
		holder.ll_ok = (LinearLayout) convertView.findViewById(R.id.ll_ok);
		// The iv_icon_ok view is hidden once, when the holder is built, and tv_ok_count is then
		// used to show the publish time.
		convertView.findViewById(R.id.iv_icon_ok).setVisibility(View.GONE);
		return holder;
	}

	@Override
	protected void bindDataToView(NewsEntity.KnowlogeItemItem object, ViewHolderSet.NewsViewHolder holder) {
		// A literal "null" string counts as no picture, just like an empty one, and the row falls
		// back to zixun_default.
		if(!TextUtils.isEmpty(object.getPictureUrl()) && !"null".equals(object.getPictureUrl())) {
			ImageLoader loader=ImageLoader.getInstance("blyt/image_cache");
			// The default image is set before doTask runs, so it is in place for the task that was
			// just queued for this row.
			loader.addTask(object.getPictureUrl(), holder.iv_pic);
			loader.setDefaultImageResource(R.drawable.zixun_default);
			loader.doTask();
		} else {
			// Setting the default image here also clears any picture left over from an earlier
			// item shown in this view.
			holder.iv_pic.setImageResource(R.drawable.zixun_default);
		}
		holder.tv_title.setText(object.getTitle());
		holder.tv_second_title.setText(object.getTitle2());
		// The publish time goes into the count view, matching the hidden icon above.
		holder.tv_ok_count.setText(object.getPublishedTime());
	}
}
