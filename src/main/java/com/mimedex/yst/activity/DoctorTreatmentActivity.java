/*
 * Shows the referral-platform screen with a list and a header row of four radio buttons. onCreate
 * sets the layout, title and back button, then initView binds the views and refreshAdapter
 * attaches the list adapter. The treatment button stands for this screen: it gets no listener, and
 * onResume checks it so it stays highlighted. Clicking any of the other three buttons starts that
 * screen and finishes this one, so switching between them replaces screens instead of stacking
 * them.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mimedex.yst.R;

public class DoctorTreatmentActivity extends AbsBaseActivity {
	ListView mListView;
	View mHeadView;
	DoctorExpertAdapter mAdapter;

	RadioButton rb_study;
	RadioButton rb_expert;
	RadioButton rb_treatment;
	RadioButton rb_case;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.doctor_treatment);
		setNavigationBarTitleText("转诊平台");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoctorTreatmentActivity.this.finish();
			}
		});
		initView();
		refreshAdapter();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mHeadView = (View) findViewById(R.id.headview);
		RadioGroup headView = (RadioGroup) mHeadView;
		rb_study = (RadioButton) findViewById(R.id.rb_study);
		rb_study.setOnClickListener(radioButtOnClickListener);
		rb_expert = (RadioButton) findViewById(R.id.rb_expert);
		rb_expert.setOnClickListener(radioButtOnClickListener);
		// rb_treatment gets no click listener because it represents the screen already showing.
		rb_treatment = (RadioButton) findViewById(R.id.rb_treatment);
		rb_case = (RadioButton) findViewById(R.id.rb_case);
		rb_case.setOnClickListener(radioButtOnClickListener);
	}

	View.OnClickListener radioButtOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it_blyt = null;
			Intent it_study = null;
			Intent it_expert = null;
			switch (v.getId()) {
			case R.id.rb_study:
				it_study = new Intent(DoctorTreatmentActivity.this, SchoolPlatActivity.class);
				startActivity(it_study);
				// Finishing right after startActivity removes this screen from the back stack, so
				// pressing back from the new screen skips it.
				finish();
				break;
			case R.id.rb_expert:
				it_expert = new Intent(DoctorTreatmentActivity.this, DoctorExpertActivity.class);
				startActivity(it_expert);
				finish();
				break;
			case R.id.rb_case:
				it_blyt = new Intent(DoctorTreatmentActivity.this, BingLiYanTaoActivity.class);
				startActivity(it_blyt);
				finish();
				break;
			}
		}
	};

	public void refreshAdapter() {
		// The adapter is created only once. notifyDataSetChanged runs on every call, including
		// right after the adapter is created.
		if (mAdapter == null) {
			mAdapter = new DoctorExpertAdapter();
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetRadioButtonStatus();
	}

	public void resetRadioButtonStatus() {
		// This only sets the check; it does not clear the other three buttons.
		rb_treatment.setChecked(true);
	}

	class DoctorExpertAdapter extends BaseAdapter {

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

		/**
		 * A row is inflated only when no recycled view is passed in; a recycled view is returned
		 * unchanged.
		 */
		@Override
		public View getView(int arg0, View retView, ViewGroup arg2) {
			if (null == retView) {
				retView = LayoutInflater.from(DoctorTreatmentActivity.this).inflate(R.layout.doctor_treatment_list_item,
						null);
			}
			return retView;
		}

	}

	class ExpertViewHolder {
	}
}
