package com.mimedex.yst.yjzx;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * 轮播图：一个横向滑动的Gallery，可以作为列表的头部。适配器的条目数可以是Integer.MAX_VALUE（循环翻页），
 * 它的getItemId(position)须是数据下标，点击回调收到的position就是这个下标。
 */
public class BannerGalleryView extends FrameLayout {

	public interface OnBannerItemClickListener {
		void onBannerItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private static final long AUTO_SCROLL_GAP = 4000;

	private Gallery gallery;
	private OnBannerItemClickListener bannerItemClickListener;
	private boolean autoScroll;
	private final Handler handler = new Handler();
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			SpinnerAdapter adapter = gallery.getAdapter();
			if (autoScroll && isShown() && adapter != null && adapter.getCount() > 1) {
				int next = gallery.getSelectedItemPosition() + 1;
				if (next < adapter.getCount()) {
					gallery.setSelection(next, true);
				}
			}
			handler.postDelayed(this, AUTO_SCROLL_GAP);
		}
	};

	public BannerGalleryView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		gallery = new Gallery(context);
		gallery.setSpacing(0);
		gallery.setUnselectedAlpha(1.0f);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (bannerItemClickListener != null) {
					bannerItemClickListener.onBannerItemClick(parent, view, (int) id, id);
				}
			}
		});
		addView(gallery, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void OnBannerItemClickListener(OnBannerItemClickListener l) {
		this.bannerItemClickListener = l;
	}

	public void setAdapter(SpinnerAdapter adapter) {
		gallery.setAdapter(adapter);
		startAutoScroll();
	}

	/** 设置图片后自动轮播：每隔AUTO_SCROLL_GAP毫秒翻到下一张；只在视图显示在窗口上时翻。 */
	private void startAutoScroll() {
		autoScroll = true;
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, AUTO_SCROLL_GAP);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			handler.removeCallbacks(scrollTask);
			handler.postDelayed(scrollTask, AUTO_SCROLL_GAP);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 列表头滑出屏幕时停翻，重新显示时接着翻
		handler.removeCallbacks(scrollTask);
	}
}
