/*
 * Provides the bottom menu items and the fragments through the two hooks that
 * AbsBottomMenuFragmentActivity declares.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mimedex.yst.R;
import com.mimedex.yst.fragment.ClassFragment;
import com.mimedex.yst.fragment.Fragment1;
import com.mimedex.yst.fragment.HomeFragment;
import com.mimedex.yst.sysbeans.MenuDataItemVO;

import java.util.ArrayList;
import java.util.List;

public class MainMenuBottomActivity extends AbsBottomMenuFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateMenuData() {
		mMenuTexts = getResources().getStringArray(R.array.menu_texts);// 获取Fragment显示文字
		// mMenuIcons is indexed by the same j as mMenuTexts, so menu_texts must have at most three
		// entries or the loop throws ArrayIndexOutOfBoundsException.
		mMenuIcons = new int[] { R.drawable.menu_btnmsg,
				R.drawable.menu_btncontact, R.drawable.menu_btnmine };// 获取Fragment图标集合对应int资源ID
		for (int j = 0; j < mMenuTexts.length; j++) { // MenuData 底部FragmentTabhost要显示的菜单Item
			MenuDataItemVO menuDataItemVO = new MenuDataItemVO();
			menuDataItemVO.setText(mMenuTexts[j]);
			menuDataItemVO.setIconDrawableResourceId(this, mMenuIcons[j]);
			menuDataItemVO.setTextColorDrawable(this, R.drawable.menu_colors);
			//提醒数字背景
			menuDataItemVO.setMsgTipBgDrawable(this, R.drawable.tab_unread_bg);
			// Only the third item, at index 2, gets a fixed unread badge count of 2.
			if(j==2){
				menuDataItemVO.setMsgNum(2);
			}
			mMenuItemList.add(menuDataItemVO);
		}
	}

	@Override
	protected List<Fragment> onCreateFragmentList() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Positions 0 and 1 replace the Fragment1 and its "position" bundle with HomeFragment and
		// ClassFragment; only positions 2 and 3 keep Fragment1 with their index as the argument.
		for (int i = 0; i < 4; i++) { // 实例化4个Fragment并放入集合
			Fragment fragment = new Fragment1();
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			fragment.setArguments(bundle);
			if(i==0){
				fragment = new HomeFragment();
			}
			if(i==1){
				fragment = new ClassFragment();
			}
			fragments.add(fragment);
		}
		return fragments;
	}

}
