package com.mimedex.yst.xsjl;

public interface ChannelDaoInface {
	/**
	 * 添加频道缓存
	 * @param channelItem
	 * @return 是否插入成功
	 */
	public boolean addCache(ChannelItem channelItem);
	/**
	 * In ChannelDao this deletes every xsjl_channel row but leaves xsjl_channel_relative
	 * untouched.
	 */
	public void clearFeedTable() ;
}
