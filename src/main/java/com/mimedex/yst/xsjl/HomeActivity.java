/*
 * Plugs this module into the shared news home. The constructor passes module id "6", its title,
 * and this package's fragment, collection and search screens. The overrides back the channel list
 * with this module's ChannelDao and its own first-load flag in AppConstants.
 */
package com.mimedex.yst.xsjl;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.hjzl.AbsNewsHomeActivity;

import java.util.List;

/**
 * 学术交流首页（见AbsNewsHomeActivity）：模块编号6，栏目存在本模块的栏目表里。
 */
public class HomeActivity extends AbsNewsHomeActivity<ChannelItem> {

	private ChannelDao channelDao;

	public HomeActivity() {
		super("6", "学术交流", NewsFragment.class, NewsCollectActivity.class, NewsSearchActivity.class);
	}

	@Override
	protected boolean isFirstLoad() {
		return AppConstants.getXHJLIsFirstLoad(this, true);
	}

	@Override
	protected void setLoaded() {
		AppConstants.putXHJLlIsFirstLoad(this, false);
	}

	@Override
	protected List<ChannelItem> loadChannels() {
		if (channelDao == null) {
			channelDao = new ChannelDao(this);
		}
		return channelDao.getUserChannel();
	}

	@Override
	protected void clearChannels() {
		// channelDao is created only in loadChannels, so loadChannels must run before
		// clearChannels or addChannel.
		channelDao.clearFeedTable();
		channelDao.deleteCacheRelative();
	}

	@Override
	protected ChannelItem newChannel() {
		return new ChannelItem();
	}

	@Override
	protected void addChannel(ChannelItem item) {
		channelDao.addCache(item);
		channelDao.addCacheRelative(item);
	}
}
