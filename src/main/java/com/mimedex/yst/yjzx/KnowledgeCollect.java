/*
 * Binds AbsKnowledgeCollect to this module's own empty item subclass, so every field is inherited.
 */
package com.mimedex.yst.yjzx;

import com.mimedex.yst.hjzl.AbsKnowledgeCollect;

/** 业界资讯的收藏列表和搜索的返回，字段见AbsKnowledgeCollect。 */
public class KnowledgeCollect extends AbsKnowledgeCollect<KnowledgeCollect.CollectItem> {

	public static class CollectItem extends AbsKnowledgeCollect.Item {
	}
}
