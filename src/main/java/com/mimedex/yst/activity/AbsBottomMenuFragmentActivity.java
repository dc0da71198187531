/*
 * Base activity for screens with a bottom tab bar of radio buttons, where each tab swaps one
 * fragment into a shared frame. onCreate runs the steps in a fixed order: it finds the tab and
 * badge views, lets the subclass fill the menu data through onCreateMenuData, and draws the tabs
 * in showMenu. Next it gets the fragments from onCreateFragmentList and shows the first one.
 * Subclasses must fill mMenuItemList and mMenuTexts, and return one fragment per menu text, in the
 * same order as the tabs.
 */
package com.mimedex.yst.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.sysbeans.MenuDataItemVO;
import com.mimedex.yst.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单片段
 */
public abstract class AbsBottomMenuFragmentActivity extends FragmentActivity {
    /**
     * Index i here is the fragment shown by tab i; initFragmentList checks that its size equals
     * mMenuTexts.length.
     */
    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;
    protected RadioGroup mMenuContainer;
    /**
     * Must be set by onCreateMenuData; only its length is read here, to check the fragment count.
     */
    protected String[] mMenuTexts;
    protected int[] mMenuIcons;
    /**
     * Filled by the subclass; its order sets which RadioButton and which badge view each item
     * drives.
     */
    protected List<MenuDataItemVO> mMenuItemList = new ArrayList<MenuDataItemVO>();

    protected LinearLayout tv_msgTip1;
    protected LinearLayout tv_msgTip2;
    protected LinearLayout tv_msgTip3;
    protected LinearLayout tv_msgTip4;
    protected LinearLayout tv_msgTip5;
    /**
     * Holds exactly five badge views, in the same order as the tabs, so showMenu can handle at
     * most five items.
     */
    List<View> mMsgTipViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu_bottom);
        fragmentManager = getSupportFragmentManager();
        // The badge list must exist before showMenu, and the menu data must be created before it
        // is drawn, so these three calls cannot be reordered.
        initBottomMenuView();
        initMenuData();
        showMenu();

        // A count mismatch or a null from the subclass is caught here and only printed, which
        // leaves the frame with no fragment.
        try {
            initFragmentList();
            switchFragment(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化菜单数据
     */
    private void initMenuData() {
        onCreateMenuData();
    }

    /**
     * 初始化片段列表
     */
    private void initFragmentList() throws Exception {
        fragmentList = onCreateFragmentList();
        // Five menu texts with four fragments throws, so the frame is left empty instead of some
        // tabs having no fragment.
        if (fragmentList.size() != mMenuTexts.length) {
            throw new IllegalArgumentException("setFragmentList error!");
        }
    }

    /**
     * 生成 RadioButton 菜单
     */
    private void showMenu() {
        // Item i uses RadioGroup child i and badge i, so the layout must have at least as many
        // radio buttons as items, and there can be no more than five items.
        for (int i = 0; i < mMenuItemList.size(); i++) {
            MenuDataItemVO item = mMenuItemList.get(i);
            RadioButton menu = (RadioButton) mMenuContainer.getChildAt(i);
            menu.setVisibility(View.VISIBLE);
            // Text and icon are applied only together; if either is missing, the button keeps its
            // layout defaults.
            if (!StringUtils.isEmptyOrNull(item.getText()) && item.getIconDrawable() != null) {
                menu.setText(item.getText());
                menu.setCompoundDrawablesWithIntrinsicBounds(null, item.getIconDrawable(), null, null);
            }
            if (item.getMsgTipBgDrawable() != null) {
                mMsgTipViews.get(i).setVisibility(View.VISIBLE);

                LinearLayout linearLayout = (LinearLayout) mMsgTipViews.get(i);
                TextView tv_num = (TextView) linearLayout.getChildAt(0);
                // A badge drawable shows the badge; a count of zero or less hides just the number
                // and keeps the badge visible.
                if (item.getMsgNum() > 0) {
                    tv_num.setText(item.getMsgNum() + "");
                } else {
                    tv_num.setVisibility(View.GONE);
                }
            } else {
                mMsgTipViews.get(i).setVisibility(View.GONE);
            }
            // Copied to a final local so each click listener keeps its own tab index.
            final int positon = i;
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(positon);
                }
            });
        }
    }

    /**
     * 初始化底部菜单控件容器
     */
    private void initBottomMenuView() {
        mMenuContainer = (RadioGroup) this.findViewById(R.id.tabs);

        tv_msgTip1 = (LinearLayout) this.findViewById(R.id.tv_msg1);
        tv_msgTip2 = (LinearLayout) this.findViewById(R.id.tv_msg2);
        tv_msgTip3 = (LinearLayout) this.findViewById(R.id.tv_msg3);
        tv_msgTip4 = (LinearLayout) this.findViewById(R.id.tv_msg4);
        tv_msgTip5 = (LinearLayout) this.findViewById(R.id.tv_msg5);

        mMsgTipViews = new ArrayList<View>();
        mMsgTipViews.add(tv_msgTip1);
        mMsgTipViews.add(tv_msgTip2);
        mMsgTipViews.add(tv_msgTip3);
        mMsgTipViews.add(tv_msgTip4);
        mMsgTipViews.add(tv_msgTip5);
    }

    /**
     * 切换片段
     */
    public void switchFragment(int position) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace drops whatever fragment was in the frame and tags the new one with its index as
        // a string, e.g. "2" for the third tab.
        fragmentTransaction.replace(R.id.frame_content, fragmentList.get(position), position + "");
        fragmentTransaction.commit();
    }

    /**
     * 创建菜单数据
     * <p/>
     * {@link #showMenu()}
     */
    protected abstract void onCreateMenuData();

    /**
     * 创建切换的片段 {@link #initFragmentList()}
     */
    protected abstract List<Fragment> onCreateFragmentList();
}
