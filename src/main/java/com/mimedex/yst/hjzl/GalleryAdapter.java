/*
 * Feeds a Gallery an endless carousel of scroll items. getCount reports Integer.MAX_VALUE whenever
 * the list is non-empty, and every position is wrapped modulo the list size, so the items repeat.
 * Each cell is as wide as the screen and half as tall, and shows the item title plus an image from
 * ImageLoader, or the no_image placeholder.
 */
package com.mimedex.yst.hjzl;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.mimedex.yst.R;

import java.util.List;

import rd.framework.http.imageload.ImageLoader;

public class GalleryAdapter implements SpinnerAdapter{

	Context context;
	List<NewsScrollBean.ScrollData> mList;

	public GalleryAdapter(Context context, List<NewsScrollBean.ScrollData> mList) {
		super();
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		if (mList == null || mList.size() == 0) {
			return 0;
		}
		// The huge count lets the Gallery scroll without reaching an end; positions are folded
		// back, so with 3 items position 7 maps to item 7 % 3 = 1.
		return Integer.MAX_VALUE;
	}

	public List<NewsScrollBean.ScrollData> getDataList() {
		return mList;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position % mList.size());
	}

	@Override
	public long getItemId(int position) {
		return position % mList.size();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Folds the position back the same way getItem does before indexing mList.
		if (position >= mList.size()) {
			position %= mList.size();
		}
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_home_gallery_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_item);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			// For a screen 1080 pixels wide, both the image and the cell become 1080 by 540, so
			// each cell fills one screen width at 2:1.
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = width / 2;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width, height);
			viewHolder.imageView.setLayoutParams(params);
			Gallery.LayoutParams cparams = new Gallery.LayoutParams(width,
					height);
			convertView.setLayoutParams(cparams);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewsScrollBean.ScrollData itemBean = mList.get(position);
		viewHolder.title.setText(itemBean.getTitle());
		// A literal "null" string is treated the same as a missing URL.
		if ((itemBean.getImageUrl() != null)
				&& (!"null".equals(itemBean.getImageUrl()))) {
			// 加载图片
			ImageLoader imageLoader = ImageLoader
					.getInstance("blyt/image_cache");
			imageLoader.addTask(itemBean.getImageUrl(), viewHolder.imageView);
			imageLoader.setDefaultImageResource(R.drawable.no_image);
			imageLoader.doTask();
		} else {
			viewHolder.imageView.setImageResource(R.drawable.no_image);
		}
		return convertView;
	}

	/**
	 * Stored as the view's tag so recycled views skip the findViewById lookups.
	 */
	public static class ViewHolder {
		ImageView imageView;
		TextView title;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getViewTypeCount() {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return null;
	}

}
