/*
 * Shows a patient's archive menu: the avatar and name from intent extras, and six entries that
 * each open a record screen with the same "patientId" extra. onCreate creates the preferences
 * helper before initView, because initView reads the stored "isCert" value to show or hide the
 * medication entry.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.widgets.CircleImageView;

import rd.framework.core.util.StringUtil;
import rd.framework.http.imageload.ImageLoader;

/**
 * 说明:个人档案
 */
public class PersonalAchiveActivity extends AbsBaseActivity implements
		View.OnClickListener {
	CircleImageView iv_avator;
	TextView tv_nickname;
	LinearLayout ll_one;
	LinearLayout ll_two;
	LinearLayout ll_three;
	LinearLayout ll_four;
	LinearLayout ll_five;
	LinearLayout ll_six;
	String photoUrl;
	SharedPreferencesUtil util;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_personal_archive);
		// Must be created before initView, which reads "isCert" through it.
		util = SharedPreferencesUtil.Build(this);
		initView();
		setNavigationBarTitleText("个人档案");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		iv_avator = (CircleImageView) findViewById(R.id.iv_avator);
		// A transparent border leaves the avatar without a visible ring.
		iv_avator.setBorderColor(Color.TRANSPARENT);
		ImageLoader imageLoader = ImageLoader.getInstance(PersonalAchiveActivity.this);
		// With no "photoUrl" extra the avatar keeps its layout default.
		if (!StringUtil.isEmpty(getIntent().getStringExtra("photoUrl"))) {
			imageLoader.addTask(getIntent().getStringExtra("photoUrl"), iv_avator);
			imageLoader.doTask();
		}
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		String nickName = getIntent().getStringExtra("name");
		// The "name" extra is shown as given; a missing extra sets null.
		tv_nickname.setText(nickName);
		
		ll_one = (LinearLayout) findViewById(R.id.ll_one);
		ll_two = (LinearLayout) findViewById(R.id.ll_two);
		ll_three = (LinearLayout) findViewById(R.id.ll_three);
		ll_four = (LinearLayout) findViewById(R.id.ll_four);
		ll_five = (LinearLayout) findViewById(R.id.ll_five);
		ll_six = (LinearLayout) findViewById(R.id.ll_six);

		// All six rows go through the single onClick switch.
		ll_one.setOnClickListener(this);
		ll_two.setOnClickListener(this);
		ll_three.setOnClickListener(this);
		ll_four.setOnClickListener(this);
		ll_five.setOnClickListener(this);
		ll_six.setOnClickListener(this);

        // The medication record entry shows only for a certified doctor: the stored "isCert" value
        // is "1" (as login stores it); a missing value hides it.
        String isCert = util.getStringValue("isCert");
		if(isCert !=null && isCert.equals("1")){
			ll_five.setVisibility(View.VISIBLE);
		}else{
			ll_five.setVisibility(View.GONE);
		}


	}

	@Override
	public void onClick(View v) {
		// Every case forwards this screen's own "patientId" extra unchanged, so each record screen
		// shows the same patient.
		switch (v.getId()) {
		case R.id.ll_one:// 就诊记录
			Intent intent_zhenliao = new Intent(this, ZhenLiaoActivity.class);
			intent_zhenliao.putExtra("patientId",getIntent().getStringExtra("patientId"));
			startActivity(intent_zhenliao);
			break;
		case R.id.ll_two:// 病例文件
			Intent intent_bingli = new Intent(this, AllBingLiActivity.class);
			intent_bingli.putExtra("patientId",getIntent().getStringExtra("patientId"));
			startActivity(intent_bingli);
			break;
		case R.id.ll_three:// 体检记录
			Intent intent_tjjl = new Intent(this, TiJianActivity.class);
			intent_tjjl.putExtra("patientId",getIntent().getStringExtra("patientId"));
			startActivity(intent_tjjl);
			break;
		case R.id.ll_four:// 健康档案
			Intent it_jkda = new Intent(this, HealthFileActivity.class);
			it_jkda.putExtra("patientId",getIntent().getStringExtra("patientId"));
			startActivity(it_jkda);
			break;
		// This row can only be tapped when it is visible, which is only for a certified doctor.
		case R.id.ll_five:// 用药记录
			Intent intent_yongyao = new Intent(this, DrugRecordChatActivity.class);
			intent_yongyao.putExtra("patientId",getIntent().getStringExtra("patientId"));
			startActivity(intent_yongyao);
			break;
		case R.id.ll_six:// 过敏史
			Intent it_gminIntent = new Intent(this, GuoMinShiActivity.class);
			it_gminIntent.putExtra("patientId",getIntent().getStringExtra("patientId"));
			startActivity(it_gminIntent);
			break;
		}
	}
}
