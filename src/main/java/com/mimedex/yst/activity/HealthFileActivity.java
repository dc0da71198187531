/*
 * Shows a patient's health records as three tabs driven by a RadioGroup, each tab a fragment
 * placed in the same container. The patient id comes from the launching intent and is passed to
 * every fragment in its arguments bundle. The first tab's fragment is shown in onCreate and reused
 * whenever that tab is checked again. The other two fragments are created fresh on each switch.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mimedex.yst.R;
import com.mimedex.yst.fragment.TiWenFragment;
import com.mimedex.yst.fragment.XueTangFragment;
import com.mimedex.yst.fragment.XueYaFragment;

public class HealthFileActivity extends AbsBaseActivity{
	private RadioButton button1;
	private RadioButton button2;
	private RadioButton button3;
	private RadioGroup rg;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private XueYaFragment xueYaFragment;
	public static String XUEYADATA = "1";
	/**
	 * Record which tab was last chosen; the first starts true to match the fragment shown in
	 * onCreate.
	 */
	boolean button1_flag = true;
	boolean button2_flag;
	boolean button3_flag;
	private String patientId;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.healthfile);
		// Must run before the listener is attached to rg below, since rg is null until initView
		// finds it.
		initView();
		patientId = getIntent().getStringExtra("patientId");
		setNavigationBarTitleText("健康档案");
		setNavigationBarLeftText("返回");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		xueYaFragment = new XueYaFragment();
		mFragmentTransaction.replace(R.id.healthmanager_content, xueYaFragment);
		Bundle bundle = new Bundle();
		bundle.putString("patientId", patientId);
		// Arguments are set before commit, so the fragment already has the patient id when the
		// transaction attaches it.
		xueYaFragment.setArguments(bundle);
		mFragmentTransaction.commit();
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup chid, int checkedid) {

				switch (checkedid) {
				case R.id.healthmanager_image1:
					mFragmentManager = getSupportFragmentManager();
					mFragmentTransaction = mFragmentManager.beginTransaction();
					Bundle bundle_xueya = new Bundle();
					bundle_xueya.putString("patientId", patientId);
					// The same xueYaFragment instance is given a fresh bundle and put back into
					// the container each time this tab is checked.
					xueYaFragment.setArguments(bundle_xueya);
					mFragmentTransaction.replace(R.id.healthmanager_content,
							xueYaFragment);
					// commitAllowingStateLoss lets a tab switch go through even after the activity
					// state was saved, at the cost of losing that change if the state is later
					// restored.
					mFragmentTransaction.commitAllowingStateLoss();
					button1_flag = true;
					button2_flag = false;
					button3_flag = false;
					break;
				case R.id.healthmanager_image2:
					// A new XueTangFragment is made on every switch, so it keeps no fields from an
					// earlier visit.
					XueTangFragment xueTangFragment = new XueTangFragment();
					mFragmentManager = getSupportFragmentManager();
					mFragmentTransaction = mFragmentManager.beginTransaction();
					Bundle bundle_xuetang = new Bundle();
					bundle_xuetang.putString("patientId", patientId);
					xueTangFragment.setArguments(bundle_xuetang);
					mFragmentTransaction.replace(R.id.healthmanager_content,
							xueTangFragment);
					mFragmentTransaction.commitAllowingStateLoss();
					button1_flag = false;
					button2_flag = true;
					button3_flag = false;
					break;
				case R.id.healthmanager_image3:
					// Same pattern as the second tab: a new TiWenFragment with the patient id in
					// its arguments.
					TiWenFragment tiWenFragment = new TiWenFragment();
					mFragmentManager = getSupportFragmentManager();
					mFragmentTransaction = mFragmentManager.beginTransaction();
					Bundle bundle_tiwen = new Bundle();
					bundle_tiwen.putString("patientId", patientId);
					tiWenFragment.setArguments(bundle_tiwen);
					mFragmentTransaction.replace(R.id.healthmanager_content,
							tiWenFragment);
					mFragmentTransaction.commitAllowingStateLoss();
					button1_flag = false;
					button2_flag = false;
					button3_flag = true;
					break;

				default:
					break;
				}
			}

		});
	}
	
	//初始化控件
		public void initView() {
			button1 = (RadioButton) findViewById (R.id.healthmanager_image1);
			button2 = (RadioButton) findViewById (R.id.healthmanager_image2);
			button3 = (RadioButton) findViewById (R.id.healthmanager_image3);
			rg = (RadioGroup) findViewById (R.id.rg);
		}
}
