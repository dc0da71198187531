/*
 * Feeds a Gallery with a carousel that loops without end. A non-empty list reports
 * Integer.MAX_VALUE items, and every position is reduced modulo the list size. Each item view is
 * sized to the full screen width at half that height, and its image loads through ImageLoader,
 * with a fallback drawable. The observer methods do nothing, so list changes are never signalled
 * to the Gallery.
 */
package com.mimedex.yst.xsjl;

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

public class GalleryAdapter implements SpinnerAdapter {

	List<NewsScrollBean.ScrollData> mList;
	Context context;

	public GalleryAdapter(Context context, List<NewsScrollBean.ScrollData> list) {
		super();
		this.context = context;
		this.mList = list;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getCount() {
		if (mList != null && mList.size() != 0) {
			// A huge count lets the user keep scrolling in either direction, while the positions
			// keep wrapping.
			return Integer.MAX_VALUE;
		}
		return 0;
	}

	public List<NewsScrollBean.ScrollData> getDataList() {
		return mList;
	}

	@Override
	public Object getItem(int position) {
		// With 3 items, position 7 gives 7 % 3 = 1, the second item; only call this when the list
		// is non-empty, since getCount is then 0.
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
		// Maps the virtual position onto a real index, so position 5 with 3 items shows index 2.
		if (position >= mList.size()) {
			position = position % mList.size();
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_home_gallery_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			// A 2:1 banner: a width of 1080 pixels gives a height of 540.
			int height = width / 2;
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, height);
			// Both the image and the item root get the same size, so the title overlays a
			// full-bleed banner.
			holder.imageView.setLayoutParams(rl);
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(width, height);
			convertView.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsScrollBean.ScrollData data = mList.get(position);

		holder.title.setText(data.getTitle());
		// The literal string "null" counts as no URL, as well as a real null.
		if(data.getImageUrl()!=null&&!"null".equals(data.getImageUrl())){

				// Uses the same getInstance key as NewsAdapter, so both adapters share the same
				// loader setup.
				ImageLoader imageLoader = ImageLoader.getInstance("blyt/image_cache");
			imageLoader.addTask(data.getImageUrl(), holder.imageView);
			imageLoader.setDefaultImageResource(R.drawable.no_image);
			imageLoader.doTask();
		}else {
			holder.imageView.setImageResource(R.drawable.no_image);
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public TextView title;
	}
}
