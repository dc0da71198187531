/*
 * Shows the expert-team tab of a four-tab radio bar placed above a grid of expert items. Clicking
 * the study, treatment or case tab opens that tab's activity and finishes this one, so the tab
 * screens replace each other rather than stack. The expert tab gets no click listener because it
 * is this screen. onResume re-checks the expert tab whenever the screen returns. refreshAdapter
 * attaches the grid adapter once and afterwards only notifies it.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mimedex.yst.R;

public class DoctorExpertActivity extends AbsBaseActivity {

	View mHeadView;
	View mGroupView;
	GridView mGridView;
	RadioButton rb_study;
	RadioButton rb_expert;
	RadioButton rb_treatment;
	RadioButton rb_case;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRdContentView(R.layout.doctor_expert);
		setNavigationBarTitleText("专家团");
		
		setNavigationBarBackText("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initViewObj();

		refreshAdapter();
	}

	private void initViewObj() {
		mGridView = (GridView)findViewById(R.id.gridview);
		mHeadView = (View)findViewById(R.id.headview);
		mGroupView = (View)findViewById(R.id.groupview);

		RadioGroup mHeadView2 = (RadioGroup)mHeadView;
		rb_study = (RadioButton)findViewById(R.id.rb_study);
		rb_study.setOnClickListener(radioButtOnClickListener);
		
		rb_expert = (RadioButton)findViewById(R.id.rb_expert);
		// Checked in code so the bar starts on this screen's own tab.
		rb_expert.setChecked(true);
		
		rb_treatment = (RadioButton)findViewById(R.id.rb_treatment);
		rb_treatment.setOnClickListener(radioButtOnClickListener);
		
		rb_case = (RadioButton)findViewById(R.id.rb_case);
		rb_case.setOnClickListener(radioButtOnClickListener);
	}

	/**
	 * Shared by the three other tabs: the clicked view's id picks the target activity, and
	 * finish() removes this screen from the back stack.
	 */
	View.OnClickListener radioButtOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch(v.getId()){
			case  R.id.rb_study:
				Intent it_study = new Intent(DoctorExpertActivity.this,SchoolPlatActivity.class);
				startActivity(it_study);
				finish();
				break;
			case R.id.rb_treatment:
				Intent it_treat = new Intent(DoctorExpertActivity.this,DoctorTreatmentActivity.class);
				startActivity(it_treat);
				finish();
				break;
			case R.id.rb_case:
				Intent it_blyt = new Intent(DoctorExpertActivity.this,BingLiYanTaoActivity.class);
				startActivity(it_blyt);
				finish();
				break;

			default:
				break;
			}
		}
	};

	public void refreshAdapter() {
		// The adapter is created and attached on the first call only; later calls just ask the
		// grid to redraw.
		if (mAdapter == null) {
			mAdapter = new DoctorExpertAdapter();
			mGridView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}
	DoctorExpertAdapter mAdapter;

	class DoctorExpertAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is returned as it is; only a missing one is inflated from the expert
			// item layout.
			if (convertView == null) {
				convertView = LayoutInflater.from(DoctorExpertActivity.this).inflate(R.layout.doctor_expert_list_item, null);
			}

			return convertView;
		}

	}

	/**
	 * Holds one expert card's views: name, job and hospital texts plus three image views.
	 */
	class ExpertViewHolder {
		TextView tv_name;
		TextView tv_job;
		TextView tv_hospital;
		ImageView iv_renzheng;
		ImageView iv_zhuanjia;
		ImageView iv_avator;

	}

	/**
	 * 重置状态为专家团
	 */
	@Override
	protected void onResume() {
		super.onResume();
		rb_expert.setChecked(true);
	}
}
