/*
 * Feeds a Gallery that appears endless: getCount reports Integer.MAX_VALUE whenever there is at
 * least one image, and every position is folded back into the arrays with a modulo. getView
 * creates a screen-sized holder once per row view, then fills the title and either hands the URL
 * to the shared ImageLoader or shows the no_image placeholder.
 */
package com.mimedex.yst.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedex.yst.R;

import rd.framework.http.imageload.ImageLoader;

/**
 * 首页轮播图适配器：图片地址和标题一一对应。条目数为Integer.MAX_VALUE以便循环翻页，
 * getItem/getItemId按position % 图片数取数据下标。
 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private String[] imageUrls;
	private String[] titles;

	public GalleryAdapter(Context context, String[] imageUrls, String[] titles) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		// With no images the count is 0, so the modulo below never divides by zero.
		if (imageUrls == null || imageUrls.length == 0) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// E.g. with 3 images, position 7 maps to index 7 % 3 = 1.
		return imageUrls[position % imageUrls.length];
	}

	@Override
	public long getItemId(int position) {
		return position % imageUrls.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Folded first so the title and the URL below use the same index.
		position %= imageUrls.length;
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_home_gallery_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			// 图片宽为屏宽，高为宽的一半
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// E.g. a 1080-pixel-wide screen gives 1080 x 540 rows; the size is set only on
			// inflation, so recycled views keep it.
			int width = dm.widthPixels;
			holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, width / 2));
			convertView.setLayoutParams(new Gallery.LayoutParams(width, width / 2));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing or too-short titles array shows an empty title rather than throwing.
		holder.title.setText(titles != null && position < titles.length ? titles[position] : "");
		String url = imageUrls[position];
		// The literal string "null" is treated like an absent URL.
		if (url != null && url.length() > 0 && !"null".equals(url)) {
			ImageLoader imageLoader = ImageLoader.getInstance("blyt/image_cache");
			imageLoader.addTask(url, holder.imageView);
			imageLoader.setDefaultImageResource(R.drawable.no_image);
			imageLoader.doTask();
		} else {
			holder.imageView.setImageResource(R.drawable.no_image);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView title;
	}
}
