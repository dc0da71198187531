/*
 * Binds AbsNewsScrollBean to an empty ScrollData subclass, so every field comes from the base
 * classes.
 */
package com.mimedex.yst.xsjl;

import com.mimedex.yst.hjzl.AbsNewsScrollBean;

/** 学术交流的栏目轮播图返回，字段见AbsNewsScrollBean。 */
public class NewsScrollBean extends AbsNewsScrollBean<NewsScrollBean.ScrollData> {

	public static class ScrollData extends AbsNewsScrollBean.Data {
	}
}
