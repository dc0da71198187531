/*
 * Shows a swipeable pager of images whose addresses arrive in the "pics" string list extra, with
 * one zoomable PhotoView per page. Each page is built on demand by the adapter: it queues that
 * address on the shared "img_cache" ImageLoader, runs the loader's tasks, then attaches the view
 * to the pager.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mimedex.yst.R;

import java.util.List;

import rd.framework.http.imageload.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class ImageManagerActivity extends AbsBaseActivity {
	ViewPager gallery_pic;
	private List<String> pics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.imagemanager);
		// The adapter calls size() on this list, so the extra must be supplied.
		pics = getIntent().getStringArrayListExtra("pics");
		setNavigationBarTitleText("照片管理");
		setNavigationBarBackText("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gallery_pic = (ViewPager) findViewById(R.id.imagemanager_pics);
		ImageMangerAdapter imageMangerAdapter = new ImageMangerAdapter(pics);
		gallery_pic.setAdapter(imageMangerAdapter);

	}

	public class ImageMangerAdapter extends PagerAdapter {
		List<String> list;

		public ImageMangerAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// Each page object is its own view, so an identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast holds because instantiateItem always returns a PhotoView, which is an
			// ImageView.
			container.removeView((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView view = new PhotoView(ImageManagerActivity.this);
			ImageLoader instance = ImageLoader.getInstance("img_cache");
			instance.addTask(list.get(position), view);
			// Runs the queued task right away, so the image starts loading as soon as its page is
			// created.
			instance.doTask();
			container.addView(view);
			return view;
		}
	}
}
