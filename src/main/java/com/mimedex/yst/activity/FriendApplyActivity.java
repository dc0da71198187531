/*
 * Shows an EaseMessFragment in the alllayout container under a friend-request title, with a back
 * action that finishes the activity.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mimedex.yst.R;
import com.mimedex.yst.fragment.EaseMessFragment;

public class FriendApplyActivity extends AbsBaseActivity {

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private EaseMessFragment MessFragment;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_friend_apply);
        setNavigationBarTitleText("好友申请");
        setNavigationBarBackText("返回", new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        });

        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        MessFragment = new EaseMessFragment();
        // replace removes any fragment already in that container before adding this one, so only
        // one is shown even if the activity is created again.
        mFragmentTransaction.replace(R.id.alllayout, MessFragment);

        mFragmentTransaction.commit();
    }
}
