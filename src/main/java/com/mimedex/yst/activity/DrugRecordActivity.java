/*
 * Hosts two fragment tabs in the fl container. initView commits DrugRecordFragmentMonth straight
 * away, then a RadioGroup listener swaps the container's content on each check change: rb_tab1
 * shows DrugRecordFragmentMonthPre and rb_tab2 shows DrugRecordFragmentMonth again. Every switch
 * replaces the content with a newly built fragment, so a tab does not keep its earlier fragment
 * instance.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.mimedex.yst.R;

public class DrugRecordActivity extends AbsBaseActivity {
	FrameLayout root;
	RadioGroup rg;
	FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_drug_record);
		setNavigationBarTitleText("用药记录");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrugRecordActivity.this.finish();
			}
		});
		initView();
	}

	private void initView() {
		root = (FrameLayout) findViewById(R.id.fl);
		fragmentManager = getSupportFragmentManager();
		rg = (RadioGroup) findViewById(R.id.tabs);
		// The first fragment is committed directly rather than through a check event, so the
		// container has content before any tab is touched.
		fragmentManager.beginTransaction()
				.replace(R.id.fl, new DrugRecordFragmentMonth()).commit();
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_tab1:
					fragmentManager
							.beginTransaction()
							.replace(R.id.fl, new DrugRecordFragmentMonthPre())
							.commit();
					break;
				case R.id.rb_tab2:
					fragmentManager
							.beginTransaction()
							.replace(R.id.fl, new DrugRecordFragmentMonth())
							.commit();
					break;

				default:
					break;
				}

			}
		});
	}
}
