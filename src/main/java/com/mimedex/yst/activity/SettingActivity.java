/*
 * Settings screen where every row is a click target handled by the activity's own onClick, which
 * switches on the view id. The message switch mirrors a boolean kept through SharedPreferencesUtil
 * under "message_state"; onCreate reads it once into flag, and every toggle writes it back.
 * Clearing the cache and logging out both go through a CustomChooseDialog that runs the action
 * only on its positive button. Logout ends the EMClient session, finishes every activity listed by
 * AppApplication, opens LoginActivity, clears the login flag and then kills the process.
 */
package com.mimedex.yst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mimedex.yst.AppApplication;
import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.account.LoginActivity;
import com.mimedex.yst.util.CleanCache;
import com.mimedex.yst.util.SharedPreferencesUtil;
import com.mimedex.yst.widgets.CustomChooseDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rd.framework.core.util.io.SdcardUtil;

public class SettingActivity extends AbsBaseActivity implements View.OnClickListener{

	RelativeLayout rl_msg;
	Button rl_logout;
	RelativeLayout   rl_password, rl_about;
	ImageView iv_switch;
	RelativeLayout  rl_huancun;
	private SharedPreferencesUtil build;
	/**
	 * flag is the in-memory copy of "message_state" that decides which way the next tap on
	 * iv_switch flips.
	 */
	boolean flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_setting);
		initView();
		// Comes after initView because the stored flag is applied to iv_switch right away.
		build = SharedPreferencesUtil.Build(this);
		 flag = build.getBooleanValue("message_state");
		if(flag){
			iv_switch.setImageResource(R.drawable.icon_on);
		}else{
			iv_switch.setImageResource(R.drawable.icon_off);
		}
		setNavigationBarTitleText("设置");
		setNavigationBarBackText("返回", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void initView(){
		rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
		rl_password = (RelativeLayout)findViewById(R.id.rl_password);
		rl_password.setOnClickListener(this);
		rl_logout = (Button)findViewById(R.id.btn_logout);
		rl_logout.setOnClickListener(this);
		iv_switch = (ImageView)findViewById(R.id.iv_switch);
		iv_switch.setOnClickListener(this);
		rl_about = (RelativeLayout)findViewById(R.id.rl_about);
		rl_about.setOnClickListener(this);
		rl_huancun = (RelativeLayout)findViewById(R.id.rl_huancun);
		rl_huancun.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.rl_password://修改密码
				Intent intent = new Intent(SettingActivity.this,ModifyPasswordActivity.class);
				startActivity(intent);
				break;

			case R.id.rl_huancun://清除缓存
				// The dialog is final so its own button listeners can dismiss it.
				final CustomChooseDialog dialog = new CustomChooseDialog(this);
				dialog.setTitle("确定要清除缓存吗？");
				dialog.setOnPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Clears the app's internal and external cache directories and the "image"
						// folder under the SD card path, then confirms with a toast.
						CleanCache clean = new CleanCache();
						clean.cleanInternalCache(SettingActivity.this);
						clean.cleanExternalCache(SettingActivity.this);
						clean.cleanCustomCache(SdcardUtil.getSDCardPath()+"/"+"image");
						Toast.makeText(SettingActivity.this, "缓存清除完毕", Toast.LENGTH_SHORT).show();
					}
				});
				dialog.setOnNegativeListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				break;

			case R.id.iv_switch:
				// The field, the icon and the stored preference are updated together on each tap,
				// so they stay in step. For example, when flag is false, a tap shows icon_on and
				// stores true.
				if(!flag){
					iv_switch.setImageResource(R.drawable.icon_on);
					flag = true;
					build.putBooleanValue("message_state", flag);
				}else{
					iv_switch.setImageResource(R.drawable.icon_off);
					flag =false;
					build.putBooleanValue("message_state", flag);
				}
			break;
			case R.id.rl_about:
				Intent it_about = new Intent(SettingActivity.this,AboutActivity.class);
				startActivity(it_about);
				break;
			case R.id.btn_logout://注销登录
				 final CustomChooseDialog dialogLogout = new CustomChooseDialog(this);
				 dialogLogout.setTitle("您确定要退出吗?");
				 dialogLogout.setOnPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						EMClient.getInstance().logout(false);

						// Every activity held in the application-wide list is finished before
						// LoginActivity is started.
						List<Activity> activityManager = AppApplication.getInstance().activityManager;
						for(Activity activity : activityManager){
							activity.finish();
						}
						Intent it_logout = new Intent(SettingActivity.this,LoginActivity.class);
						startActivity(it_logout);
						AppConstants.putIsLogin(SettingActivity.this,false);
						dialogLogout.dismiss();

						// The analytics agent is notified before killProcess ends the current
						// process.
						MobclickAgent.onKillProcess(SettingActivity.this);
						int pid = android.os.Process.myPid();          //获取当前进程的ID
						android.os.Process.killProcess(pid);
						finish();
					}
				});
				 dialogLogout.setOnNegativeListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View arg0) {
						 dialogLogout.dismiss();
					 }
				 });
				 dialogLogout.show();
				 break;
			default:
				break;
		}
	}
	
	/**
	 * Logs out of EMClient with a callback that only writes success or the error message to the
	 * log; progress reports are ignored.
	 */
	public void easeLogOut(){
		Log.d("uuu", "easeLogOut");
		EMClient.getInstance().logout(false, new EMCallBack() {
			@Override
            public void onSuccess() {
            	Log.d("uuu", "成功退出");
            }
			@Override
			public void onProgress(int progress, String status) {
				
			}
			@Override
			public void onError(int code, String message) {
				Log.d("uuu", "退出失败="+message);
			}
			
		});
	}


}
