/*
 * Binds knowledge articles to list_item rows, supplying the layout, the holder lookups and the
 * per-item binding hooks for AbsListAdapter. Binding loads the picture or a default one, sets both
 * titles and the like count, hides the like widget for a count of "0", and colours the title by
 * read state.
 */
package com.mimedex.yst.xsjl;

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

public class NewsAdapter extends AbsListAdapter<NewsEntity.KnowlogeItemItem, ViewHolderSet.NewsViewHolder> {

    public NewsAdapter(Context mcontext, List<NewsEntity.KnowlogeItemItem> list) {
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
        holder.tv_ok_count = (TextView) convertView.findViewById(R.id.tv_ok_count);  //具体点赞的数字
        holder.ll_ok = (LinearLayout) convertView.findViewById(R.id.ll_ok);  //点赞控件(包含具体点赞的数字和点赞字样)
        return holder;
    }

    @Override
    protected void bindDataToView(NewsEntity.KnowlogeItemItem object, ViewHolderSet.NewsViewHolder holder) {
        // An empty URL or the literal string "null" falls back to the default drawable, with no
        // network task.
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
        //点赞数量
        holder.tv_ok_count.setText(object.getOkCount());

        // A plain string comparison: "0" hides the widget, but "" or "00" shows it, and okCount
        // must not be null.
        if (object.getOkCount().equals("0")) {
            holder.ll_ok.setVisibility(View.GONE);
        } else {
            holder.ll_ok.setVisibility(View.VISIBLE);
        }

        // "1" is the read flag that setReaded stores, and any other value shows the title in the
        // primary colour. readState must not be null.
        if(object.getReadState().equals("1")){
            holder.tv_title.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.second_text_color));
        }else {
            holder.tv_title.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.first_text_color));
        }
    }
}
