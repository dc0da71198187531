/*
 * Contract for caching one channel row and for emptying the channel table.
 */
package com.mimedex.yst.hjzl;

public interface ChannelDaoInface {

	public boolean addCache(ChannelItem category);

	/**
	 * 清空栏目列表
	 */
	public void clearFeedTable();

}
