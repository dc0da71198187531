/*
 * Screen shown once registration succeeds. The back text just closes it. Both buttons open
 * MainTabMenuBottomActivity, then finish this screen and call appTion.exitApp(), in that order.
 * They differ only in the extras they pass. build and appTion are fetched in onCreate before
 * initView wires the buttons, so the click handlers can read appTion.
 */
package com.mimedex.yst.newdowith;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.mimedex.yst.AppApplication;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsBaseActivity;
import com.mimedex.yst.activity.MainTabMenuBottomActivity;
import com.mimedex.yst.util.SharedPreferencesUtil;

public class RegisterResultActivity extends AbsBaseActivity implements OnClickListener{

    AppApplication appTion;
	private SharedPreferencesUtil build;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_register_result);
        setNavigationBarTitleText("注册成功");
        build = SharedPreferencesUtil.Build(this);
        // Kept in a field because both button handlers in initView call exitApp() on it after
        // starting the next screen.
        appTion = (AppApplication) this.getApplication();
        setNavigationBarBackText("返回",new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initView();
    }
	
    public void initView(){
    	// Unlike the login button, this one attaches a Bundle with "tag" set to "start" to the
    	// intent, so the opened screen can tell the two paths apart.
    	Button zYrz = (Button) findViewById(R.id.zyrz);
    	zYrz.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RegisterResultActivity.this, MainTabMenuBottomActivity.class);
				Bundle b = new Bundle();
                b.putString("tag", "start");
                intent.putExtras(b);
                startActivity(intent);
                RegisterResultActivity.this.finish();
                appTion.exitApp();
			}
		});
    	
    	Button login = (Button) findViewById(R.id.login);
    	login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Same target as the zyrz button but with no extras, so any "tag" lookup on the
				// opened screen finds nothing.
				Intent intent = new Intent(RegisterResultActivity.this, MainTabMenuBottomActivity.class);
				startActivity(intent);
                RegisterResultActivity.this.finish();
                appTion.exitApp();
			}
		});
    }
	@Override
	public void onClick(View view) {
		
	}

}
