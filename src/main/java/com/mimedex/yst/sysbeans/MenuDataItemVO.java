/*
 * Data for one main-screen menu item: icon, badge background and count, label text and colour
 * list, tag, and either an activity class or a fragment. Each resource can be set from an object
 * or from a resource id through a Context. clone builds a shallow copy that shares all these
 * objects.
 */
package com.mimedex.yst.sysbeans;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

/**
 * 主界面菜单项数据
 */
public class MenuDataItemVO {
	private Drawable mIconDrawable;
	private Drawable mMsgTipBgDrawable;
	private String mText;
	private ColorStateList mTextColorStateList;
	private String mTag;
	/**
	 * Only the class name is stored; getActivityClass turns it back into a Class each time it is
	 * called.
	 */
	private String mClass;
	private int mMsgNum = 0;
	private Fragment mfragment;
	
	public Class<?> getActivityClass() {
		Class c = null;
		try {
			// Returns null when no class with the stored name can be loaded, because
			// ClassNotFoundException is swallowed.
			c = Class.forName(mClass);
		} catch (ClassNotFoundException e) {
		}
		return c;
	}

	public void setActivityClass(Class<?> mClass) {
		this.mClass = mClass.getName();

	}
	
	public Drawable getIconDrawable() {
		return mIconDrawable;
	}
	
	public Fragment getfragment(){
		return mfragment;
	}

	public String getText() {
		return mText;
	}

	public String getTag() {
		return mTag;
	}

	public void setIconDrawable(Drawable iconDrawable) {
		this.mIconDrawable = iconDrawable;
	}

	public void setIconDrawableResourceId(Context context, int iconDrawableReourceId) {
		// Loaded right away through the given Context; only the Drawable is kept, not the id.
		Drawable drawable = context.getResources().getDrawable(iconDrawableReourceId);
		this.mIconDrawable = drawable;
	}
	
	public void setFragment(Fragment fragment){
		this.mfragment = fragment;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public void setTag(String tag) {
		this.mTag = tag;
	}

	public ColorStateList getTextColorStateList() {
		return mTextColorStateList;
	}

	public void setTextColorDrawable(ColorStateList textColorStateList) {
		this.mTextColorStateList = textColorStateList;
	}

	/**
	 * Despite the method name, this resolves a ColorStateList resource and replaces any list set
	 * by the other overload.
	 */
	public void setTextColorDrawable(Context context, int textColorDrawableResourceId) {
		ColorStateList colorStateList = context.getResources().getColorStateList(textColorDrawableResourceId);
		this.mTextColorStateList = colorStateList;
	}

	public Drawable getMsgTipBgDrawable() {
		return mMsgTipBgDrawable;
	}

	public void setMsgTipBgDrawable(Drawable msgTipBgDrawable) {
		this.mMsgTipBgDrawable = msgTipBgDrawable;
	}

	public void setMsgTipBgDrawable(Context context, int msgTipBgDrawableResourceId) {
		Drawable drawable = context.getResources().getDrawable(msgTipBgDrawableResourceId);
		this.mMsgTipBgDrawable = drawable;
	}

	public int getMsgNum() {
		return mMsgNum;
	}

	public void setMsgNum(int msgNum) {
		this.mMsgNum = msgNum;
	}

	@Override
	public MenuDataItemVO clone() {
		// Built with the constructor instead of super.clone, so the class need not implement
		// Cloneable; drawables, colour list and fragment are shared with the original, not copied.
		MenuDataItemVO menuDataItemVO = new MenuDataItemVO();
		menuDataItemVO.mIconDrawable = this.mIconDrawable;
		menuDataItemVO.mText = this.mText;
		menuDataItemVO.mTextColorStateList = this.mTextColorStateList;
		menuDataItemVO.mTag = this.mTag;
		menuDataItemVO.mfragment = this.mfragment;
		menuDataItemVO.mMsgTipBgDrawable = this.mMsgTipBgDrawable;
		menuDataItemVO.mClass = this.mClass;
		menuDataItemVO.mMsgNum = this.mMsgNum;
		return menuDataItemVO;
	}

}
