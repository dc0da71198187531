/*
 * Hosts the patient screen. A radio group swaps the contract_content container between a fresh
 * MessFragment, which is also the first one shown, and a fresh PatientMessFragment. A separate
 * button opens the hjzl HomeActivity, and the toolbar action opens AddPatientActivity. Back needs
 * a second press within two seconds to finish and end the process, and analytics calls are paired
 * in onResume and onPause.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mimedex.yst.R;
import com.mimedex.yst.fragment.MessFragment;
import com.mimedex.yst.fragment.PatientMessFragment;
import com.mimedex.yst.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的患者
 */

public class ContractActivity extends AbsBaseActivity {
	private RadioGroup rg;
	private RadioButton rb1, rb2;
	private Button btn3;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private MessFragment MessFragment;
	private Fragment mContent;
	private int flag = 0;


	/**
	 * Time of the last back press. Starting at 0 means the first press always only warns.
	 */
	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_contract);
		setNavigationBarTitleText("我的患者");
		setNavigationBarRightText("添加患者", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ContractActivity.this, AddPatientActivity.class);
				startActivity(intent);

			}
		});
		initView();
		mFragmentManager = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		MessFragment = new MessFragment();
		mFragmentTransaction.replace(R.id.contract_content, MessFragment);
		mFragmentTransaction.commit();
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each selection replaces the container with a new instance, so the state of the
				// previous tab's fragment is not kept. rb2 commits with state loss allowed, so it
				// does not throw after the state is saved, but the swap may not survive a restore.
				switch (checkedId) {
				case R.id.rb1:
					mFragmentManager = getSupportFragmentManager();
					mFragmentTransaction = mFragmentManager.beginTransaction();
					MessFragment = new MessFragment();
					mFragmentTransaction.replace(R.id.contract_content,
							MessFragment);
					mFragmentTransaction.commit();
					flag = 0;

					break;

				case R.id.rb2:
					PatientMessFragment mPatientMessFragment=new PatientMessFragment();
					mFragmentManager = getSupportFragmentManager();
					mFragmentTransaction = mFragmentManager.beginTransaction();
					mFragmentTransaction.replace(R.id.contract_content,
							mPatientMessFragment);
					mFragmentTransaction.commitAllowingStateLoss();

					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Keeps fragments added and toggles visibility instead of replacing them. It hides mContent,
	 * adds or shows the target, and records it; passing the current fragment does nothing.
	 */
	public void switchContent(Fragment to) {
		if (mContent != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) {
				transaction.hide(mContent).add(R.id.contract_content, to)
						.commit();
			} else {
				transaction.hide(mContent).show(to).commit();
			}
			mContent = to;
		}
	}

	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below must stay paired, one in each lifecycle
		// callback.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		rg = (RadioGroup) findViewById(R.id.rg_btn);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		btn3 = (Button) findViewById(R.id.rb3);
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it_hj = new Intent();
				it_hj.setClass(ContractActivity.this, com.mimedex.yst.hjzl.HomeActivity.class);
				startActivity(it_hj);

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms warns and stores 10000. A press at 11500 ms is 1500
			// apart, not over 2000, so it finishes and exits. A press at 12500 ms would warn
			// again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Returning true consumes the back key, so the default back handling never closes the
			// activity on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
