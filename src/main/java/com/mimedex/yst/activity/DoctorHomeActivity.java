/*
 * Shows the doctor home screen, which has a row of four radio buttons, three group rows and a
 * message list. onCreate sets the layout and title, then initView finds the views and gives all
 * seven clickable views one shared click listener, and refreshAdapter attaches the list adapter.
 * The listener switches on the clicked view's id to start another screen. Five of the seven start
 * MyCardActivity with a "title" extra that names what it should show. onResume unchecks all four
 * radio buttons, so they work as launch buttons rather than as a lasting tab selection.
 */
package com.mimedex.yst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.bean.NewMessageBean;

import java.util.List;

public class DoctorHomeActivity extends AbsBaseActivity {
	ListView mListView;
	RadioGroup mHeadView;
	View mGroupView;
	List<NewMessageBean> mDatList;
	MessageAdapter mAdapter;

	RadioButton rb_study;
	RadioButton rb_expert;
	RadioButton rb_treatment;
	RadioButton rb_case;
	RelativeLayout rl_allfriend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.doctor_home);
		setNavigationBarTitleText("医学汇");
		// initView must run before refreshAdapter, which uses mListView, and before onResume,
		// whose reset dereferences the radio button fields.
		initView();
		refreshAdapter();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mHeadView = (RadioGroup) findViewById(R.id.headview);
		mGroupView = (View) findViewById(R.id.groupview);

		rb_study = (RadioButton) findViewById(R.id.rb_study);
		rb_study.setOnClickListener(radioButtOnClickListener);
		rb_expert = (RadioButton) findViewById(R.id.rb_expert);
		rb_expert.setOnClickListener(radioButtOnClickListener);
		rb_treatment = (RadioButton) findViewById(R.id.rb_treatment);
		rb_treatment.setOnClickListener(radioButtOnClickListener);
		rb_case = (RadioButton) findViewById(R.id.rb_case);
		rb_case.setOnClickListener(radioButtOnClickListener);
		// Only the first group row is kept in a field; the other two rows are local because
		// nothing but the click listener needs them.
		rl_allfriend = (RelativeLayout) findViewById(R.id.rl_group1);
		rl_allfriend.setOnClickListener(radioButtOnClickListener);
		RelativeLayout rl_maybe = (RelativeLayout) findViewById(R.id.rl_group2);
		rl_maybe.setOnClickListener(radioButtOnClickListener);
		RelativeLayout rl_msg = (RelativeLayout) findViewById(R.id.rl_group3);
		rl_msg.setOnClickListener(radioButtOnClickListener);
	}

	/**
	 * A field initializer runs when the activity object is constructed, before onCreate, so the
	 * listener already exists when initView registers it.
	 */
	View.OnClickListener radioButtOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = null;
			Intent it_wx = null;
			Intent it_blyt = null;
			Intent it_study = null;
			// Each case builds a fresh Intent and starts it without finishing this activity, so
			// pressing back returns here. An id not listed does nothing.
			switch (v.getId()) {
			case R.id.rb_study:
				it_study = new Intent(DoctorHomeActivity.this, SchoolPlatActivity.class);
				startActivity(it_study);
				break;
			case R.id.rb_expert:
				it_wx = new Intent(DoctorHomeActivity.this, MyCardActivity.class);
				it_wx.putExtra("title", "专家团");
				startActivity(it_wx);
				break;
			case R.id.rb_treatment:
				it_wx = new Intent(DoctorHomeActivity.this, MyCardActivity.class);
				it_wx.putExtra("title", "转诊平台");
				startActivity(it_wx);
				break;
			case R.id.rb_case:
				it_blyt = new Intent(DoctorHomeActivity.this, BingLiYanTaoActivity.class);
				startActivity(it_blyt);
				break;
			case R.id.rl_group1:// 所有好友
				it_wx = new Intent(DoctorHomeActivity.this, MyCardActivity.class);
				it_wx.putExtra("title", "所有好友");
				startActivity(it_wx);

				break;
			case R.id.rl_group2:// 可能认识的
				it = new Intent(DoctorHomeActivity.this, MyCardActivity.class);
				it.putExtra("title", "可能认识的人");
				startActivity(it);
				break;
			case R.id.rl_group3:// 最新消息
				it = new Intent(DoctorHomeActivity.this, MyCardActivity.class);
				it.putExtra("title", "最新消息");
				startActivity(it);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing every check on return means no button stays highlighted after the launched
		// screen closes.
		resetRadioButtonStatus();
	}

	public void resetRadioButtonStatus() {
		rb_study.setChecked(false);
		rb_expert.setChecked(false);
		rb_treatment.setChecked(false);
		rb_case.setChecked(false);
	}

	/**
	 * The adapter is created on the first call only; later calls just notify it. It keeps the list
	 * reference it was built with, so any later data has to go into that same list object rather
	 * than a newly assigned one.
	 */
	private void refreshAdapter() {
		if (mAdapter == null) {
			mAdapter = new MessageAdapter(DoctorHomeActivity.this, mDatList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * getView looks up the row for a position in mViews and inflates one only on a miss. It
	 * ignores convertView, and it stores a holder in the row's tag so the subviews are found once
	 * per inflated row.
	 */
	class MessageAdapter extends BaseAdapter {
		private SparseArray<View> mViews;
		private Context mContext;
		private List<NewMessageBean> mList;

		public MessageAdapter(Context context, List<NewMessageBean> dataList) {
			mContext = context;
			mList = dataList;
			mViews = new SparseArray<View>();
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retView = mViews.get(position);
			final NewMsgViewHolder newMsgViewHolder;
			if (retView == null) {
				retView = LayoutInflater.from(mContext).inflate(R.layout.doctor_home_list_item, null);
				newMsgViewHolder = new NewMsgViewHolder();
				newMsgViewHolder.iv_icon = (ImageView) retView.findViewById(R.id.iv_group_icon);
				newMsgViewHolder.tv_name = (TextView) retView.findViewById(R.id.tv_name);
				newMsgViewHolder.tv_msg = (TextView) retView.findViewById(R.id.tv_msg);
				newMsgViewHolder.tv_time = (TextView) retView.findViewById(R.id.tv_time);
				newMsgViewHolder.tv_num = (TextView) retView.findViewById(R.id.tv_num);
				retView.setTag(newMsgViewHolder);
			} else {
				newMsgViewHolder = (NewMsgViewHolder) retView.getTag();
			}

			return retView;
		}
	}

	/**
	 * Holds the row's subviews after they are found at inflation, so a reused row needs no further
	 * findViewById calls.
	 */
	class NewMsgViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
		public TextView tv_msg;
		public TextView tv_time;
		public TextView tv_num;
	}

}
