/*
 * Feeds a Gallery with a carousel that appears endless: the count is Integer.MAX_VALUE whenever
 * the list has items, and every position-based method folds the position back into the list with a
 * modulo. Each cell is inflated once, sized to the full screen width by half that height, and
 * keeps its child views in a ViewHolder on the view's tag so later calls can reuse it. Images come
 * through the shared ImageLoader cache, and a placeholder is shown when the URL is missing.
 */
package com.mimedex.yst.yjzx;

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
import com.mimedex.yst.yjzx.NewsScrollBean.ScrollData;

import java.util.List;

import rd.framework.http.imageload.ImageLoader;

public class GalleryAdapter implements SpinnerAdapter {
		Context context;
		List<ScrollData> mList;

		public GalleryAdapter(Context context, List<ScrollData> mList) {
			super();
			this.context = context;
			this.mList = mList;
		}
		@Override
		public int getCount() {
			// A null or empty list reports 0. The modulo in getItem, getItemId and getView would
			// divide by zero on an empty list. With 3 items the count is 2147483647.
			return mList==null||mList.size()==0?0:Integer.MAX_VALUE; 
		}
		public List<ScrollData> getDataList(){
			return mList;
		}
		@Override
		public Object getItem(int position) {
			// Position 7 with 3 items gives 7 % 3 = 1, the second element.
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
			// Positions below the list size pass through unchanged. Larger ones wrap in the same
			// way as in getItem.
			if(position >= mList.size()){
				position = position % mList.size();
			}
			ViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_home_gallery_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				// The cell is twice as wide as it is tall. A 1080-pixel-wide screen gives a 1080
				// by 540 image.
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				int height = width/2;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						width,height); 
				holder.imageView.setLayoutParams(params);
				Gallery.LayoutParams params1 = new Gallery.LayoutParams(
						width,height);
				convertView.setLayoutParams(params1);
				convertView.setTag(holder);
				
			}else{
				holder =  (ViewHolder)convertView.getTag();
			}
			ScrollData dat  = mList.get(position);
			holder.title.setText(dat.getTitle());
			// Both a null URL and the literal text "null" count as no image and get the
			// placeholder at once.
			if(dat.getImageUrl()!=null && !"null".equals(dat.getImageUrl())){
				ImageLoader imageLoader = ImageLoader.getInstance("blyt/image_cache");
				imageLoader.addTask(dat.getImageUrl(), holder.imageView);
		        imageLoader.setDefaultImageResource(R.drawable.no_image);
		        imageLoader.doTask();
			}else{
				holder.imageView.setImageResource(R.drawable.no_image);
			}
			return convertView;
		}

		/**
		 * Caches the image and title views of one inflated cell, so that reuse skips findViewById.
		 */
		public static class ViewHolder{
			ImageView imageView;
			TextView title;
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
		public void registerDataSetObserver(DataSetObserver observer) {
			
		}
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			
		}
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return null;
		}
}
