/*
 * Renders each treatment record as one timeline row. A row holds a marker image chosen by
 * position, the record date, and a shortened remark that opens a detail screen with the full text.
 * Below that is a horizontal strip of record images loaded through Universal Image Loader, and
 * tapping the strip opens an image viewer with every URL of that record. Rows are recycled through
 * a view holder kept in the view tag. The adapter keeps the caller's list by reference, so changes
 * to that list show up on the next getView.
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

/**
 * 所有诊疗记录  ListView适配器
 */
public class AllBingLiAdapter extends BaseAdapter {
	
	Context mcontext;
	List<MedRecordBean.MedRecord> medRecord;
	DisplayImageOptions options;
	private String remarks;
	ArrayList<String> urls_list;
	

	public AllBingLiAdapter(Context mcontext, List<MedRecordBean.MedRecord> medRecord) {
		super();
		this.mcontext = mcontext;
		this.medRecord = medRecord;
		// Images are cached on disk but not in memory, wait 1 second before loading, and are
		// downsampled by powers of two into ARGB_8888 bitmaps.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(false)
		.delayBeforeLoading(1000)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(false)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler())
		.build();
	}
	
	public List<MedRecordBean.MedRecord> getMedRecord() {
		return medRecord;
	}

	public void setMedRecord(List<MedRecordBean.MedRecord> medRecord) {
		this.medRecord = medRecord;
	}

	@Override
	public int getCount() {
		// Reads the held list directly, so the list must not be null.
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
		MedRecordViewHolder holder;
		// Inflates and looks up the child views only when there is no recycled row; the holder
		// stored in the tag avoids repeated findViewById calls.
		if(convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.activity_allbingli_list_item, null);
			holder = new MedRecordViewHolder();
			holder.iv_time_line = (ImageView) convertView.findViewById(R.id.iv_time_line);
			holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			holder.tv_memo = (TextView)convertView.findViewById(R.id.tv_memo);
			holder.my_doctor_pics=(HorizontalScrollView)convertView.findViewById(R.id.my_doctor_pics);
			holder.my_doctor_pics_ll=(LinearLayout)convertView.findViewById(R.id.my_doctor_pics_ll);
			holder.rl_memo = (RelativeLayout)convertView.findViewById(R.id.rl_memo);
			convertView.setTag(holder);
		} else {
			holder = (MedRecordViewHolder) convertView.getTag();
		}
		//设置时间线的示意图
		if(position == 0) {
			// Position 0 gets the first marker, the last position the end marker, and all others
			// the middle one; a one-row list shows the first marker because position 0 is tested
			// first.
			holder.iv_time_line.setImageResource(R.drawable.med_record_time1);
		} else if(position == medRecord.size() - 1) {
			holder.iv_time_line.setImageResource(R.drawable.med_record_time3);
		} else {
			holder.iv_time_line.setImageResource(R.drawable.med_record_time2);
		}
		
		//设置备注信息
		if("null".equals(medRecord.get(position).remarks) ||medRecord.get(position).remarks==null) {
			// A null remark or the literal text "null" counts as no remark; the click listener is
			// cleared so a recycled row does not open a previous record's remark.
			holder.tv_memo.setText("该患者暂无备注信息");
			holder.rl_memo.setOnClickListener(null);
		} else {
			remarks = medRecord.get(position).remarks;
			// Remarks longer than 15 characters become the first 14 plus "..."; a 20-character
			// remark shows 14 characters, while a 15-character one is shown whole.
			if(remarks.length()>15){
				remarks = remarks.substring(0, 14) + "...";
			}
			holder.tv_memo.setText(remarks);
			holder.rl_memo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it_remarks = new Intent(mcontext, RemarksDetailActivity.class);
					// The listener reads the full remark from the list at click time rather than
					// the shortened shared field.
					it_remarks.putExtra("remarks", medRecord.get(position).remarks);
					mcontext.startActivity(it_remarks);
				}
			});
		}
		
		//设置日期
		holder.tv_date.setText(medRecord.get(position).recordTime);
		
		//设置照片    先清空。
		holder.my_doctor_pics_ll.removeAllViews();
		
		// Final so the click listener can build the URL list later; pmriList must be non-null or
		// the loop throws.
		final List<MedRecordBean.MedRecordsImg> listMedRecordsImg;
		listMedRecordsImg = medRecord.get(position).pmriList;
		for (int i = 0; i < listMedRecordsImg.size(); i++) {
			ImageView image = new ImageView(mcontext);
			DisplayMetrics m = mcontext.getResources().getDisplayMetrics();
			// 180dp is converted to pixels and halved, so each image is 90dp high and one third of
			// the screen wide; on a 1080-pixel-wide screen each image is 360 pixels wide.
			int height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 180, m);
			int width = m.widthPixels;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width / 3, height / 2);
			image.setLayoutParams(params);
			image.setTag(listMedRecordsImg.get(i).imageUrl);
			ImageLoader.getInstance().displayImage(listMedRecordsImg.get(i).imageUrl, image,
					options);
			// Every image is handed to the loader, but only images with a non-empty URL are added
			// to the strip.
			if (!StringUtils.isEmptyOrNull(listMedRecordsImg.get(i).imageUrl)) {
				holder.my_doctor_pics_ll.addView(image);
			}
			// Set once per image on the strip container, so the last assignment wins; on click it
			// collects every URL of the record, empty ones included, into the "pics" extra.
			holder.my_doctor_pics_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it_pics = new Intent(mcontext, ImageManagerActivity.class);
					urls_list = new ArrayList<String>();
					for(int i = 0; i < listMedRecordsImg.size(); i++) {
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
	 * ViewHolder
	 */
	class MedRecordViewHolder {
		/**
		 * Cached child views for one recycled row, filled once in getView when the row is
		 * inflated.
		 */
		public ImageView iv_time_line;
		public TextView tv_date;
		public TextView tv_memo;
		public HorizontalScrollView my_doctor_pics;
		public LinearLayout my_doctor_pics_ll;
		public RelativeLayout rl_memo;
	}
}
