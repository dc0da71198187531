package com.mimedex.yst.yjzx;

/**资讯表操作接口**/
public interface ChannelDaoInface {
	//添加至数据库
	public boolean addCache(ChannelItem channelItem) ;
	//清空表数据
	public void clearFeedTable();
}
