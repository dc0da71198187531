/*
 * Renders medical records as a vertical timeline, one row per record with its date, a shortened
 * remark and a horizontal strip of record images. getView recycles rows through
 * MedRecordViewHolder, which is stored as the row tag, so every value it sets must be reset for
 * each position. Tapping the remark opens RemarksDetailActivity with the full text, and tapping
 * the image strip opens ImageManagerActivity with the record's image URLs. Images load
 * asynchronously through the Universal Image Loader singleton, using the options built in the
 * constructor.
 */
package com.mimedex.yst.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.activity.ImageManagerActivity;
import com.mimedex.yst.activity.RemarksDetailActivity;
import com.mimedex.yst.bean.MedRecordBean;
import com.mimedex.yst.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MedRecordAdapter extends BaseAdapter {
	Context mcontext;
	List<MedRecordBean.MedRecord> medRecord;
	DisplayImageOptions options;
	private String remarks;
	ArrayList<String> urls_list;

	public MedRecordAdapter(Context mcontext, List<MedRecordBean.MedRecord> medRecord) {
		this.mcontext = mcontext;
		this.medRecord = medRecord;
		// Images wait 1000 ms before loading, are cached on disk only and are downsampled by
		// powers of two. new Handler() binds to the Looper of the thread that builds the adapter,
		// so the adapter must be created on a thread that has one, normally the UI thread.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
				.delayBeforeLoading(1000).cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();

	}

	@Override
	public int getCount() {
		return medRecord.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MedRecordViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.activity_zhengliao_list_item, null);
			holder = new MedRecordViewHolder();
			holder.iv_time_line = (ImageView) convertView.findViewById(R.id.iv_time_line);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_memo = (TextView) convertView.findViewById(R.id.tv_memo);
			holder.my_doctor_pics = (HorizontalScrollView) convertView.findViewById(R.id.my_doctor_pics);
			holder.my_doctor_pics_ll = (LinearLayout) convertView.findViewById(R.id.my_doctor_pics_ll);
			holder.rl_memo = (RelativeLayout) convertView.findViewById(R.id.rl_memo);
			convertView.setTag(holder);
		} else {
			holder = (MedRecordViewHolder) convertView.getTag();
		}
		// Picks the timeline piece: row 0 gets the top piece, the last row gets the bottom piece
		// and every other row gets the middle. A one-item list only matches position 0, so it
		// shows the top piece.
		if (position == 0) {
			holder.iv_time_line.setImageResource(R.drawable.med_record_time1);
		} else if (position == medRecord.size() - 1) {
			holder.iv_time_line.setImageResource(R.drawable.med_record_time3);
		} else {
			holder.iv_time_line.setImageResource(R.drawable.med_record_time2);
		}

		// The literal text "null" counts as a missing remark. Comparing against the literal first
		// means no method is called on a null remark.
		if (!"null".equals(medRecord.get(position).remarks) && medRecord.get(position).remarks != null) {
			remarks = medRecord.get(position).remarks;
			// A remark longer than 15 characters is cut to its first 14 plus "...". A 20-character
			// remark shows 14 characters and the ellipsis, while a 15-character one is shown
			// whole.
			if (remarks.length() > 15) {
				remarks = remarks.substring(0, 14) + "...";
			}
			holder.tv_memo.setText(remarks);
			holder.rl_memo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it_remarks = new Intent(mcontext, RemarksDetailActivity.class);
					// Reads the untruncated remark when the row is clicked, so the detail screen
					// gets the full text.
					it_remarks.putExtra("remarks", medRecord.get(position).remarks);
					mcontext.startActivity(it_remarks);
				}
			});

		} else {
			holder.tv_memo.setText("暂无备注信息");
			// Clearing the listener stops a recycled row from opening the remark of an earlier
			// record.
			holder.rl_memo.setOnClickListener(null);
		}
		holder.tv_date.setText(medRecord.get(position).recordTime);
		// A recycled row still holds the previous record's images, so the strip is emptied before
		// it is refilled.
		holder.my_doctor_pics_ll.removeAllViews();
		final List<MedRecordBean.MedRecordsImg> listMedRecordsImg = medRecord.get(position).pmriList;
		for (int i = 0; i < listMedRecordsImg.size(); i++) {
			ImageView image = new ImageView(mcontext);

			DisplayMetrics displayMetrics = mcontext.getResources().getDisplayMetrics();
			// Each tile is a third of the screen width wide and half of 180 dp tall. On a
			// 1080-pixel-wide screen at density 3 that is 360 by 270 pixels.
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, displayMetrics);
			int width = displayMetrics.widthPixels;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, height / 2);
			image.setLayoutParams(params); // 这里是设置image 的 默认方格大小
			image.setPadding(10, 0, 0, 0);
			image.setTag(listMedRecordsImg.get(i).imageUrl);
			ImageLoader.getInstance().displayImage(listMedRecordsImg.get(i).imageUrl, image, options);
			// Only image views whose URL is neither empty nor null are added to the strip.
			if (!StringUtils.isEmptyOrNull(listMedRecordsImg.get(i).imageUrl))
				holder.my_doctor_pics_ll.addView(image);
			holder.my_doctor_pics_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds a fresh list of the record's image URLs, in order, on every tap and
					// passes it under the key "pics".
					Intent it_pics = new Intent(mcontext, ImageManagerActivity.class);
					urls_list = new ArrayList<String>();
					for (int i = 0; i < listMedRecordsImg.size(); i++) {
						urls_list.add(listMedRecordsImg.get(i).imageUrl);
					}
					it_pics.putStringArrayListExtra("pics", urls_list);

					mcontext.startActivity(it_pics);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class MedRecordViewHolder {
		public ImageView iv_time_line;
		public TextView tv_date;
		public TextView tv_memo;
		public HorizontalScrollView my_doctor_pics;
		public LinearLayout my_doctor_pics_ll;
		public RelativeLayout rl_memo;
	}
}
