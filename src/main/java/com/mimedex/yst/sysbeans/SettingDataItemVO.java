/*
 * Plain public-field row data for a settings list. The right-hand text defaults to empty and
 * TextColor defaults to white.
 */
package com.mimedex.yst.sysbeans;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 设置列表项数据
 */
public class SettingDataItemVO {
	public int leftIconResId;
	
	public String itemTitle;
	public int leftContentTipImageResId;
	public int rightContentImageResId;
	public boolean isShowDefaultRightArrow;
	public int rightArrowResId;
	public String rightTextContent = "";
	public Bitmap rightContentImage;
	public int TextColor = Color.WHITE;
	
}
