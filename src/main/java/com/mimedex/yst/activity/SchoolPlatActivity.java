/*
 * Hub screen that turns taps on five image tiles into launches of other screens, and uses a top
 * radio group as tabs for sibling screens. initView wires one shared listener to all five tiles
 * and a second one to three of the radio buttons; each listener picks its target by switching on
 * the view id. rb_study is this screen's own tab and gets no listener. Leaving through a tab
 * finishes this activity, while a tile launch keeps it on the back stack, and onResume rechecks
 * rb_study each time the screen returns.
 */
package com.mimedex.yst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mimedex.yst.R;
import com.mimedex.yst.xsjl.HomeActivity;

public class SchoolPlatActivity extends AbsBaseActivity {
	ImageView iv_wenxianjiansuo,iv_xueshujiaoliu,iv_wangshangjijiao,iv_binglidasai,iv_zhuantihuodong;
	RadioGroup mHeadView;
	/**
	 * rb_study stands for this screen; the other three buttons lead to other screens.
	 */
	RadioButton rb_expert,rb_treatment,rb_case,rb_study;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.doctor_study);
		setNavigationBarTitleText("医学汇");
		initView();
	}
	private void initView(){
		mHeadView = (RadioGroup)findViewById(R.id.headview);
		rb_study = (RadioButton) findViewById(R.id.rb_study);
		// Checked before any listener is attached, so the group starts on this screen's tab;
		// tapping rb_study itself does nothing because it has no listener.
		rb_study.setChecked(true);
		rb_expert = (RadioButton) findViewById(R.id.rb_expert);
		rb_expert.setOnClickListener(radioButtOnClickListener);
		rb_treatment = (RadioButton) findViewById(R.id.rb_treatment);
		rb_treatment.setOnClickListener(radioButtOnClickListener);
		rb_case = (RadioButton) findViewById(R.id.rb_case);
		rb_case.setOnClickListener(radioButtOnClickListener);
		iv_wangshangjijiao = (ImageView)findViewById(R.id.iv_wangshangjijiao);
		iv_xueshujiaoliu = (ImageView)findViewById(R.id.iv_xueshujiaoliu);
		iv_binglidasai = (ImageView)findViewById(R.id.iv_binglidasai);
		iv_zhuantihuodong = (ImageView)findViewById(R.id.iv_zhuantihuodong);
		iv_wenxianjiansuo = (ImageView)findViewById(R.id.iv_wenxianjiansuo);
		iv_wenxianjiansuo.setOnClickListener(clickListener);
		iv_wangshangjijiao.setOnClickListener(clickListener);
		iv_xueshujiaoliu.setOnClickListener(clickListener);
		iv_zhuantihuodong.setOnClickListener(clickListener);
		iv_binglidasai.setOnClickListener(clickListener);
	}
	/**
	 * Shared by all five tiles. Ids not listed fall to default and are ignored. Three targets get
	 * a "title" string extra and two get none.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {


		@Override
		public void onClick(View v) {
			Intent it_wx;
			switch (v.getId()) {
			case R.id.iv_wenxianjiansuo:
				it_wx = new Intent(SchoolPlatActivity.this,WxSearchActivity.class);
				it_wx.putExtra("title", "文献检索");
				startActivity(it_wx);
				break;
			case R.id.iv_xueshujiaoliu:
				Intent it_more = new Intent(SchoolPlatActivity.this,HomeActivity.class);
				startActivity(it_more);
				break;
			case R.id.iv_wangshangjijiao:
				it_wx = new Intent(SchoolPlatActivity.this,SchoolPlatActivityNetStudy.class);
				startActivity(it_wx);
				break;
			case R.id.iv_zhuantihuodong:
				it_wx = new Intent(SchoolPlatActivity.this,Topic_twoActivity.class);
				it_wx.putExtra("title", "专题活动");
				startActivity(it_wx);
				break;
			case R.id.iv_binglidasai:
				it_wx = new Intent(SchoolPlatActivity.this,TopicActivity.class);
				it_wx.putExtra("title", "病例大赛");
				startActivity(it_wx);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Each tab starts its screen and then calls finish, so pressing back there does not return
	 * here. rb_expert and rb_treatment open the same MyCardActivity and differ only in the "title"
	 * extra.
	 */
	View.OnClickListener radioButtOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent it_wx;
			switch (v.getId()) {
			
			case R.id.rb_expert:
				it_wx = new Intent(SchoolPlatActivity.this, MyCardActivity.class);
				it_wx.putExtra("title", "专家团");
				startActivity(it_wx);
				finish();
				break;
			case R.id.rb_treatment:
				it_wx = new Intent(SchoolPlatActivity.this,MyCardActivity.class);
				it_wx.putExtra("title", "转诊平台");
				startActivity(it_wx);
				finish();
				break;
			case R.id.rb_case:
				Intent it_blyt = new Intent(SchoolPlatActivity.this,BingLiYanTaoActivity.class);
				startActivity(it_blyt);
				finish();
				break;

			default:
				break;
			}
		}
	
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground and forces the group back to rb_study, whatever
		// was checked before.
		rb_study.setChecked(true);
	}
}
