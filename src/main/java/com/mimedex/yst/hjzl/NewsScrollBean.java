/*
 * Binds the banner envelope to this module's ScrollData rows.
 */
package com.mimedex.yst.hjzl;

/** 患教资料的栏目轮播图返回，字段见AbsNewsScrollBean。 */
public class NewsScrollBean extends AbsNewsScrollBean<NewsScrollBean.ScrollData> {

	public static class ScrollData extends AbsNewsScrollBean.Data {
	}
}
