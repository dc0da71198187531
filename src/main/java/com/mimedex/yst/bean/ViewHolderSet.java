/*
 * Groups view-holder classes that cache the views of list rows and pages, each a bag of public
 * widget fields.
 */
package com.mimedex.yst.bean;

import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedex.yst.widgets.CircleImageView;

public class ViewHolderSet {
	// / <summary>
	// / 我的页面初始化ViewHolder
	// / </summary>
	public static class MineViewHolder {

		/**
		 * Static fields, so there is one shared set of views for the whole process. Assigning them
		 * from a second screen replaces what the first one set.
		 */
		public static ImageView imageView;

		public static TextView text_name;

		public static TextView text_hospital;

		public static TextView text_depart;
	}

	// / <summary>
	// / 新闻列表数据显示的ViewHolder
	// / </summary>
	public static class NewsViewHolder {

		/**
		 * Instance fields, so each row keeps its own holder, unlike MineViewHolder.
		 */
		public TextView tv_second_title;

		public TextView tv_title;

		public TextView tv_ok_count;

		public LinearLayout ll_ok;

		public ImageView iv_pic;
	}

	public static class MedRecordViewHolder {

		public ImageView iv_time_line;

		public TextView tv_date;

		public TextView tv_memo;

		public Gallery my_doctor_pics;
	}

	// / <summary>
	// / 药品列表ViewHolder
	// / </summary>
	public static class DrugRecordViewHolder {

		public TextView text_name;

		public TextView text_count;
	}

	/**
	 * 查看一个药曾经开个过哪些人的界面中的viewholder
	 */
	public static class DrugRecordDetailViewHolder {

		/**
		 * The avatar is a CircleImageView here, while DrugRecordChatViewHolder uses a plain
		 * ImageView.
		 */
		public CircleImageView iv_avator;

		public TextView text_name;

		public TextView text_date;

		public TextView text_count;
		
		public ImageView line;
	}
	
	/**
	 * 医生中药Chat中
	 */
	public static class DrugRecordChatViewHolder {
		
		public ImageView iv_avator;
		
		public TextView text_name;
		
		public TextView text_time;
		
		public TextView text_liaocheng;
		
		public TextView text_usage;
		
	}
}
