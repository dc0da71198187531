/*
 * Binds news items into rows of the shared list_item layout for a list adapter.
 * buildItemViewHolder finds the row views once, and bindDataToView fills them for each item. It
 * loads the picture from its URL or falls back to a default drawable, shows the two titles and the
 * like count, and colors the title by read state.
 */
package com.mimedex.yst.hjzl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedex.yst.AppApplication;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.AbsListAdapter;
import com.mimedex.yst.bean.ViewHolderSet;

import java.util.List;

import rd.framework.http.imageload.ImageLoader;

public class NewsAdapter extends
		AbsListAdapter<NewsEntity.KnowlogeItemItem, ViewHolderSet.NewsViewHolder> {

	public NewsAdapter(Context mcontext, List<NewsEntity.KnowlogeItemItem> list) {
		super(mcontext, list);
	}

	@Override
	protected int getItemViewLayout() {
		return R.layout.list_item;
	}

	@Override
	protected ViewHolderSet.NewsViewHolder buildItemViewHolder(View convertView) {
		ViewHolderSet.NewsViewHolder viewHolder = new ViewHolderSet.NewsViewHolder();
		viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);
		viewHolder.tv_second_title = (TextView) convertView
				.findViewById(R.id.tv_second_title);
		viewHolder.tv_ok_count = (TextView) convertView
				.findViewById(R.id.tv_ok_count);
		viewHolder.ll_ok = (LinearLayout) convertView.findViewById(R.id.ll_ok);
		return viewHolder;
	}

	@Override
	protected void bindDataToView(NewsEntity.KnowlogeItemItem object, ViewHolderSet.NewsViewHolder holder) {
		// The picture is fetched only when the URL is non-empty and is not the literal text
		// "null". Otherwise the default drawable is set directly, so in that case a reused row
		// does not keep the previous item's picture.
		if (!TextUtils.isEmpty(object.getPictureUrl())
				&& !"null".equals(object.getPictureUrl())) {
			// Tasks are queued on the loader for this cache path, and the default image is set
			// before doTask runs them.
			ImageLoader loader = ImageLoader.getInstance("blyt/image_cache");
			loader.addTask(object.getPictureUrl(),
					holder.iv_pic);
			loader.setDefaultImageResource(R.drawable.zixun_default);
			loader.doTask();
		} else {
			holder.iv_pic.setImageResource(R.drawable.zixun_default);
		}
		holder.tv_title.setText(object.getTitle());
		holder.tv_second_title.setText(object.getTitle2());
		holder.tv_ok_count.setText(object.getOkCount());
		// A count of exactly "0" hides the whole like row. Any other text shows it.
		if (object.getOkCount().equals("0")) {
			holder.ll_ok.setVisibility(View.GONE);
		} else {
			holder.ll_ok.setVisibility(View.VISIBLE);
		}
		// Read state "1" dims the title with the secondary text color, and every other value uses
		// the primary color. The color is set on every bind because rows are reused.
		if (object.getReadState().equals("1")) {
			holder.tv_title.setTextColor(AppApplication.getInstance()
					.getResources().getColor(R.color.second_text_color));
		} else {
			holder.tv_title.setTextColor(AppApplication.getInstance()
					.getResources().getColor(R.color.first_text_color));
		}
	}
}
