/*
 * Patient-education home page. It passes module "3", its title and its page classes to
 * AbsNewsHomeActivity, and backs the storage hooks with a ChannelDao and this module's first-load
 * flag in AppConstants.
 */
package com.mimedex.yst.hjzl;

import com.mimedex.yst.AppConstants;

import java.util.List;

/**
 * 患教资料首页（见AbsNewsHomeActivity）：模块编号3，栏目存在本模块的栏目表里。
 */
public class HomeActivity extends AbsNewsHomeActivity<ChannelItem> {

	/**
	 * Created lazily by loadChannels. onCreate calls it before any server reply, so clearChannels
	 * and addChannel find it set.
	 */
	private ChannelDao channelDao;

	public HomeActivity() {
		super("3", "患教资料", NewsFragment.class, NewsCollectActivity.class, NewsSearchActivity.class);
	}

	@Override
	protected boolean isFirstLoad() {
		// Defaults to true, so a fresh install counts as a first entry.
		return AppConstants.getHJZLChannelIsFirstLoad(this, true);
	}

	@Override
	protected void setLoaded() {
		AppConstants.putHJZLChannelIsFirstLoad(this, false);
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
		channelDao.clearFeedTable();
		// Clears both the channel rows and the selection order, matching addChannel, which writes
		// to both.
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
