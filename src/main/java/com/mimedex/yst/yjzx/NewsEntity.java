/*
 * Binds the shared news response types to this module: a page type holding KnowlogeItemItem
 * entries, with all fields inherited from AbsNewsEntity.
 */
package com.mimedex.yst.yjzx;

import com.mimedex.yst.hjzl.AbsNewsEntity;

/** 业界资讯的资讯列表返回，字段见AbsNewsEntity。 */
public class NewsEntity extends AbsNewsEntity<NewsEntity.KnowlogeItem> {

	public static class KnowlogeItem extends AbsNewsEntity.Page<KnowlogeItemItem> {
	}

	public static class KnowlogeItemItem extends AbsNewsEntity.Item {
		private static final long serialVersionUID = 1L;
	}
}
