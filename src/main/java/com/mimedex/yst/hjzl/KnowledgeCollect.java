/*
 * Binds the collection envelope to this module's row type, so parsing creates CollectItem rows.
 */
package com.mimedex.yst.hjzl;

/** 患教资料的收藏列表和搜索的返回，字段见AbsKnowledgeCollect。 */
public class KnowledgeCollect extends AbsKnowledgeCollect<KnowledgeCollect.CollectItem> {

	public static class CollectItem extends AbsKnowledgeCollect.Item {
	}
}
