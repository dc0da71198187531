/*
 * Base tab activity that builds a bottom menu of radio buttons and a TabHost of child activities
 * from the menu items a subclass adds in onCreateMenuData. onCreate binds the views and gathers
 * the items. It then styles one radio button and one badge per item, and adds one intent tab per
 * item keyed by the item's tag. Clicking a button may log an analytics event, runs an auth gate
 * for the doctor and patient tabs, records the tab's fixed position and switches the TabHost by
 * tag. A refused click re-clicks the last accepted position.
 */
package com.mimedex.yst.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.mimedex.yst.R;
import com.mimedex.yst.sysbeans.MenuDataItemVO;
import com.mimedex.yst.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsBottomMenuTabFragmentActivity extends ActivityGroup
{	
	/** 底部菜单条目数据对象列表 */
	protected List<MenuDataItemVO> mMenuItemList = new ArrayList<MenuDataItemVO>();
	/** 底部菜单 图标数组 */
	protected int[] mMenuIcons;
	/** 菜单文字数组 */
	protected String[] mMenuTexts;
	
	//消息数字显示View
	protected LinearLayout tv_msgTip1,tv_msgTip2,tv_msgTip3,tv_msgTip4,tv_msgTip5;
	/**
	 * Badge containers in menu order, index 0 to 4; showMenu and showNewMsg index this list by
	 * menu position, so at most five menu items can be shown.
	 */
	List<View> mMsgTipViews;
	/** 底部菜单容器 */
	protected RadioGroup mMenuContainer;
	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu_tab_bottom);
		// Order matters: views are bound before showMenu reads mMenuContainer and mMsgTipViews,
		// and the subclass's items are gathered before both showMenu and setupIntent iterate
		// mMenuItemList.
		initBottomMenuView();
		initMenuData();
		showMenu();
		try
		{
			initFragmentList();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		setupIntent();

	}
	

	/** 创建子类的每个菜单项的数据 */
	protected abstract void onCreateMenuData();
	
	/** 初始化Menu配置数据 */
	private void initMenuData()
	{
		onCreateMenuData();
	}
	/** 初始化窗口数据 
	 * @throws Exception */
	private void initFragmentList() throws Exception
	{
	}
	
	/** 初始化TabWidget */
	private void setupIntent()
	{	
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// Setting up with the local activity manager lets tabs take an Intent as content, which
		// every tab added below does.
		mTabHost.setup(this.getLocalActivityManager());

		// 遍历所有的hostSpec添加到TabHost中
		int i = 0;
		for (MenuDataItemVO itemVO : mMenuItemList)
		{
			// Each item's tag is both the tab tag and its indicator text, and it is the key
			// setTabOnChecked later selects by.
			mTabHost.addTab(buildTabSpec(itemVO.getTag(), new Intent(this,
					itemVO.getActivityClass())));
			i++;
		}
	}
	
	private TabHost.TabSpec buildTabSpec(String tag, Intent content) {   
        return mTabHost.newTabSpec(tag).setIndicator(tag).setContent(content);   
    }  
	
	/**
	 * Position of the last tab the user was allowed to open, starting at 0; a refused click
	 * re-clicks the button at this index.
	 */
	int positon = 0;
	/** 按照配置显示Menu */
	private void showMenu()
	{
	    for (int i = 0; i < mMenuItemList.size(); i++)
		{
			final MenuDataItemVO item = mMenuItemList.get(i);
	    	// The i-th radio button in the container shows the i-th item, so the layout must hold
	    	// at least as many buttons as there are items.
	    	RadioButton menu = (RadioButton) mMenuContainer.getChildAt(i);
			menu.setVisibility(View.VISIBLE);
			
			// Text and top icon are applied only when both are present; otherwise the button keeps
			// what the layout gave it.
			if (!StringUtils.isEmptyOrNull(item.getText()) && item.getIconDrawable() != null)
			{
				menu.setText(item.getText());
				menu.setCompoundDrawablesWithIntrinsicBounds(null, item.getIconDrawable(), null, null);

			}
			// A non-null badge background turns the badge on, and the count child shows a number
			// only when it is positive. For example, msgNum 3 shows "3", while 0 hides the count
			// but leaves the badge container visible.
			if(item.getMsgTipBgDrawable() != null){
				mMsgTipViews.get(i).setVisibility(View.VISIBLE);
				LinearLayout ll= (LinearLayout)mMsgTipViews.get(i);
				TextView tv_num = (TextView)ll.getChildAt(0);
				if(item.getMsgNum() > 0) {
					tv_num.setText(item.getMsgNum() + "");
				}else{
					tv_num.setVisibility(View.GONE);
				}
			}else{
				mMsgTipViews.get(i).setVisibility(View.GONE);
			}
			
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.getTag().equals("TAB_TAG_JIFEN")){//积分商城统计
						Map<String, String> m = new HashMap<String, String>();
						m.put("name","clicknum");
			    		MobclickAgent.onEventValue(AbsBottomMenuTabFragmentActivity.this, "jfshop_yst", m, 10000);
					}
					//判断认证
					if(item.getTag().equals("TAB_TAG_DOCTORT")&&!chechIsAuth()){
						setTabOnCheckedByPosition(positon);
					}else if(item.getTag().equals("TAB_TAG_PATIENT")&&!chechIsAuth_ing()){
						setTabOnCheckedByPosition(positon);	
					}else{
						// Positions are fixed per tag, from 0 for home to 4 for person, so they
						// match the button index only when the subclass adds items in that order.
						if(item.getTag().equals("TAB_TAG_HOME")){
							positon = 0;
						}else if(item.getTag().equals("TAB_TAG_PATIENT")){
							positon = 1;
						}else if(item.getTag().equals("TAB_TAG_DOCTORT")){
							positon = 2;
						}else if(item.getTag().equals("TAB_TAG_JIFEN")){
							positon = 3;
						}else if(item.getTag().equals("TAB_TAG_PERSON")){
							positon = 4;
						}
						setTabOnChecked(item.getTag());
					}
				}
			});
		}
	}
	/**
	 * 友盟统计自定义事件
	 * @param context
	 * @param event_id //事件的标识符id
     */
	public static void onEvent(Context context, String event_id, HashMap<String, String> m, int num) {
		// The count is stored as a string under the __ct__ key of the caller's map, which is
		// changed in place, then the map is passed to MobclickAgent.onEvent.
		m.put("__ct__", String.valueOf(num));
		MobclickAgent.onEvent(context, event_id, m);
	}
	/** 初始化菜单视图 */
	private void initBottomMenuView()
	{
		mMenuContainer = (RadioGroup) findViewById(R.id.tabs);
		//消息数字显示View
		tv_msgTip1=(LinearLayout)findViewById(R.id.tv_msg1);
		tv_msgTip2=(LinearLayout)findViewById(R.id.tv_msg2);
		tv_msgTip3=(LinearLayout)findViewById(R.id.tv_msg3);
		tv_msgTip4=(LinearLayout)findViewById(R.id.tv_msg4);
		tv_msgTip5=(LinearLayout)findViewById(R.id.tv_msg5);
		mMsgTipViews= new ArrayList<View>();
		mMsgTipViews.add(tv_msgTip1);
		mMsgTipViews.add(tv_msgTip2);
		mMsgTipViews.add(tv_msgTip3);
		mMsgTipViews.add(tv_msgTip4);
		mMsgTipViews.add(tv_msgTip5);
	}
	
	private void setTabOnChecked(String tab_tag){
		mTabHost.setCurrentTabByTag(tab_tag);
	}
	
	public void setTabOnCheckedByPosition(int positon){
		RadioButton menu = (RadioButton) mMenuContainer.getChildAt(positon);
    	// performClick runs the listener set in showMenu, so the auth gate and position
    	// bookkeeping apply here too.
    	menu.performClick();
	}
	
	/**
	 * 显示new消息数量
	 * @param position
	 * @param isShow
	 */
	public void showNewMsg(int position,boolean isShow){
		// Only the count text inside the badge is toggled; the badge container's own visibility
		// stays as showMenu left it.
		LinearLayout ll= (LinearLayout)mMsgTipViews.get(position);
		TextView tv_num = (TextView)ll.getChildAt(0);
		if(isShow){
			tv_num.setVisibility(View.VISIBLE);
		}else{
			tv_num.setVisibility(View.GONE);
		}
	}
	
   /*医生是否认证*/
	public boolean chechIsAuth(){
		return true;
	}
	public boolean chechIsAuth_ing(){
		return true;
	}
}
