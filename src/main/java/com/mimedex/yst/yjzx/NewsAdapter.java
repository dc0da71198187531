/*
 * Supplies the hooks that AbsListAdapter takes from its subclasses for news rows: the row layout,
 * a holder of the looked-up child views, and the binding of one KnowlogeItemItem into that holder.
 * Binding loads the picture through the cached ImageLoader or shows a placeholder, then fills the
 * two titles and the count. It hides the count block when the count is "0" and dims the title for
 * items already read.
 */
package com.mimedex.yst.yjzx;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedex.yst.AppApplication;
import com.mimedex.yst.R;
import com.mimedex.yst.adapter.AbsListAdapter;
import com.mimedex.yst.bean.ViewHolderSet.NewsViewHolder;
import com.mimedex.yst.yjzx.NewsEntity.KnowlogeItemItem;

import java.util.List;

import rd.framework.http.imageload.ImageLoader;

public class NewsAdapter extends AbsListAdapter<KnowlogeItemItem, NewsViewHolder> {

	public NewsAdapter(Context mcontext, List<KnowlogeItemItem> list) {
		super(mcontext, list);
	}
	
	@Override
	protected int getItemViewLayout() {
		return R.layout.list_item;
	}

	@Override
	protected NewsViewHolder buildItemViewHolder(View convertView) {
		// Looks up each child of list_item once, so that bindDataToView only sets values.
		NewsViewHolder viewHolder = new NewsViewHolder();
		viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.tv_second_title  =  (TextView) convertView.findViewById(R.id.tv_second_title);
		viewHolder.tv_ok_count = (TextView) convertView.findViewById(R.id.tv_ok_count);
		viewHolder.ll_ok = (LinearLayout) convertView.findViewById(R.id.ll_ok);
		return viewHolder;
	}

	@Override
	protected void bindDataToView(KnowlogeItemItem object, NewsViewHolder holder) {
		
		// An empty URL, a null URL or the literal text "null" shows zixun_default. Otherwise that
		// same image is the loader's default.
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
		holder.tv_ok_count.setText(object.getOkCount());
		
		// The match is an exact string compare. Only "0" hides the block. Both branches set
		// visibility so that a recycled row does not keep the state of its last item.
		if (object.getOkCount().equals("0")) {
			holder.ll_ok.setVisibility(View.GONE);
		} else {
			holder.ll_ok.setVisibility(View.VISIBLE);
		}
	
		// A read state of "1" uses second_text_color, and any other value uses first_text_color.
		// The color is always set because rows are reused.
		if (object.getReadState().equals("1")) {
			holder.tv_title.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.second_text_color));
		} else {
			holder.tv_title.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.first_text_color));
		}

	}

}
