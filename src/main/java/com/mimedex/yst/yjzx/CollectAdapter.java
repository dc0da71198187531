/*
 * Shows collected knowledge items in list_item rows for AbsListAdapter. It supplies the layout,
 * builds a holder from that layout's views, and fills it per item with a picture, two titles and
 * the published time. Pictures load through the shared ImageLoader with a default image as
 * fallback.
 */
package com.mimedex.yst.yjzx;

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

/**收藏的内容*/
public class CollectAdapter extends AbsListAdapter<NewsEntity.KnowlogeItemItem,ViewHolderSet.NewsViewHolder>{

	public CollectAdapter(Context mcontext, List<NewsEntity.KnowlogeItemItem> list) {
		super(mcontext, list);
	}

	@Override
	protected int getItemViewLayout() {
		return R.layout.list_item;
	}

	@Override
	protected ViewHolderSet.NewsViewHolder buildItemViewHolder(View _view) {
		ViewHolderSet.NewsViewHolder holder=new ViewHolderSet.NewsViewHolder();
		holder.iv_pic=(ImageView) _view.findViewById(R.id.iv_pic);
		holder.tv_title=(TextView) _view.findViewById(R.id.tv_title);
		holder.tv_second_title=(TextView) _view.findViewById(R.id.tv_second_title);
		holder.tv_ok_count=(TextView) _view.findViewById(R.id.tv_ok_count);
		holder.ll_ok=(LinearLayout) _view.findViewById(R.id.ll_ok);
		// Hides the like icon on each row. It is not kept in the holder, so binding never shows it
		// again.
		_view.findViewById(R.id.iv_icon_ok).setVisibility(View.GONE);
		return holder;
	}

	@Override
	protected void bindDataToView(NewsEntity.KnowlogeItemItem _item, ViewHolderSet.NewsViewHolder _view) {
		// Treats both an empty URL and the literal text "null" as no picture, showing the default
		// drawable instead.
		if (!TextUtils.isEmpty(_item.getPictureUrl())&&!"null".equals(_item.getPictureUrl())) {
			ImageLoader loader=ImageLoader.getInstance("blyt/image_cache");
			loader.addTask(_item.getPictureUrl(), _view.iv_pic);
			// Set before doTask so the default is in place while the image loads or if the load
			// fails.
			loader.setDefaultImageResource(R.drawable.zixun_default);
			loader.doTask();
		}else {
			_view.iv_pic.setImageResource(R.drawable.zixun_default);
		}
		_view.tv_title.setText(_item.getTitle());
		_view.tv_second_title.setText(_item.getTitle2());
		// In this list the count view shows the published time, not a like count.
		_view.tv_ok_count.setText(_item.getPublishedTime());
	}
}
