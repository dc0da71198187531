package com.mimedex.yst.adapter;

/**
 * 记录图片画廊的适配器。ZhenLiaoActivity 和 TiJianActivity 只声明了这个类型的字段，
 * 图片已改由各记录适配器里的横向 LinearLayout 显示，所以这里没有成员。
 */
public class MyGalleryAdapter {
}
