/*
 * Runs a news module's home page: a horizontal strip of channel labels above a ViewPager with one
 * page per channel. showChannels rebuilds both from userChannelList. onCreate first shows the
 * locally stored channels. Only on first entry, or when none are stored and the network is up,
 * does it post the module's subject to the channel URL; the reply replaces the stored channels
 * through the subclass hooks and is shown again. Tapping a label moves the pager, and each page
 * change calls selectTab, which keeps columnSelectIndex and the label colours in step.
 */
package com.mimedex.yst.hjzl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimedex.yst.AppConstants;
import com.mimedex.yst.R;
import com.mimedex.yst.activity.AbsBaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.http.AbsBaseRequestData;
import rd.framework.core.http.AbsUIResquestHandler;
import rd.framework.core.http.HttpPostRequestInterface;
import rd.framework.core.http.HttpRequestInterface;
import rd.framework.core.util.android.CheckInternet;

/**
 * 资讯模块（患教资料hjzl、学术交流xsjl、业界资讯yjzx）的首页：上方一排栏目，下方每个栏目一页本模块的
 * NewsFragment（第一个栏目带轮播图）。栏目先取本地缓存；第一次进入（或本地没有栏目）时从服务器取栏目列表
 * 并存入本地。右上角"收藏"进入本模块的收藏夹，搜索按钮进入本模块的搜索页。
 * 各模块的HomeActivity给出模块编号、标题、三个页面类，以及本模块的栏目表和"首次进入"标记。
 */
public abstract class AbsNewsHomeActivity<T extends ChannelItem> extends AbsBaseActivity {

	/** 栏目列表：{returnCode, returnObj:[{id, name}]}，subject是本模块的编号 */
	private static final String URL_CHANNEL = AppConstants.HOST_ZIXUN_TITLE + "/groupList.json";
	/**
	 * Module number, sent as the subject POST parameter.
	 */
	private final String subject;
	private final String title;
	/**
	 * Page class built for each channel. Fragment.instantiate needs it to have a public
	 * no-argument constructor.
	 */
	private final Class<? extends Fragment> fragmentClass;
	private final Class<?> collectClass;
	private final Class<?> searchClass;

	/**
	 * Channels currently shown. The label strip, the pager count and the page arguments all index
	 * into this list.
	 */
	private List<T> userChannelList = new ArrayList<T>();
	private LinearLayout mRadioGroup_content;
	private HorizontalScrollView mColumnHorizontalScrollView;
	private ViewPager mViewPager;
	private NewsPagerAdapter pagerAdapter;
	/**
	 * Selected channel index. It survives rebuilds and is reset to 0 when it falls outside a
	 * shorter list.
	 */
	private int columnSelectIndex = 0;

	protected AbsNewsHomeActivity(String subject, String title, Class<? extends Fragment> fragmentClass,
			Class<?> collectClass, Class<?> searchClass) {
		this.subject = subject;
		this.title = title;
		this.fragmentClass = fragmentClass;
		this.collectClass = collectClass;
		this.searchClass = searchClass;
	}

	/** 本模块的"首次进入"标记 */
	protected abstract boolean isFirstLoad();

	/**
	 * Called after the server list has been stored, so isFirstLoad returns false on later visits.
	 */
	protected abstract void setLoaded();

	/** 本模块栏目表里选中的栏目 */
	protected abstract List<T> loadChannels();

	/** 清空本模块的栏目表和选中顺序 */
	protected abstract void clearChannels();

	/**
	 * Makes an empty channel of the subclass's type, to be filled from the server reply.
	 */
	protected abstract T newChannel();

	/** 存入一个栏目并把它选入我的栏目 */
	protected abstract void addChannel(T item);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.fragment_home);
		setNavigationBarTitleText(title);
		setNavigationBarBack(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setNavigationBarRightText("收藏", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AbsNewsHomeActivity.this, collectClass));
			}
		});
		findViewById(R.id.searchbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AbsNewsHomeActivity.this, searchClass));
			}
		});
		mColumnHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		// The adapter must be set before showChannels runs, so that notifyDataSetChanged and
		// setCurrentItem act on it.
		pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});

		// Stored channels are shown first, so the page is not empty while the request runs.
		showChannels(loadChannels());
		// Without a network nothing is requested, and an empty stored list stays empty until
		// onCreate runs again.
		if ((isFirstLoad() || userChannelList.isEmpty()) && CheckInternet.checkInternet(this)) {
			new HttpChannel(this, false).excute();
		}
	}

	/** 按栏目重建上方的栏目条和下方的页面 */
	private void showChannels(List<T> channels) {
		userChannelList.clear();
		// Copies the entries into this activity's own list, so the caller's list is not kept.
		userChannelList.addAll(channels);
		mRadioGroup_content.removeAllViews();
		for (int i = 0; i < userChannelList.size(); i++) {
			TextView column = new TextView(this);
			column.setGravity(Gravity.CENTER);
			// The padding is in pixels, not dp.
			column.setPadding(24, 12, 24, 12);
			column.setText(userChannelList.get(i).getName());
			// Each click listener captures its own index and jumps to that page.
			final int index = i;
			column.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mRadioGroup_content.addView(column);
		}
		// Runs before setCurrentItem so the pager already knows the new count. Because
		// getItemPosition returns POSITION_NONE, every page is rebuilt.
		pagerAdapter.notifyDataSetChanged();
		// For example, if index 4 is selected and the new list has 3 channels, the index becomes
		// 0.
		if (columnSelectIndex >= userChannelList.size()) {
			columnSelectIndex = 0;
		}
		mViewPager.setCurrentItem(columnSelectIndex);
		// Called directly because setCurrentItem to the page that is already current does not fire
		// onPageSelected.
		selectTab(columnSelectIndex);
	}

	/** 选中的栏目用主题色，并滚到能看见它的位置 */
	private void selectTab(int position) {
		columnSelectIndex = position;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			TextView column = (TextView) mRadioGroup_content.getChildAt(i);
			boolean selected = i == position;
			column.setSelected(selected);
			column.setTextColor(getResources().getColor(selected ? R.color.common_navigation_bg : R.color.first_text_color));
			if (selected) {
				// Scrolls so the selected label sits one label-width from the left edge. A label
				// with left 300 and width 120 scrolls to 180; the first labels clamp to 0.
				mColumnHorizontalScrollView.smoothScrollTo(Math.max(0, column.getLeft() - column.getWidth()), 0);
			}
		}
	}

	/** 每个栏目一页，参数：栏目名text、栏目id、isFirst（第一个栏目显示轮播图） */
	class NewsPagerAdapter extends FragmentPagerAdapter {

		NewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			ChannelItem channel = userChannelList.get(position);
			Bundle args = new Bundle();
			args.putString("text", channel.getName());
			args.putInt("id", channel.getId());
			args.putBoolean("isFirst", position == 0);
			return Fragment.instantiate(AbsNewsHomeActivity.this, fragmentClass.getName(), args);
		}

		@Override
		public int getCount() {
			return userChannelList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged every page counts as changed, so all pages are destroyed
			// and rebuilt from the current list.
			return POSITION_NONE;
		}

		/** 移除而不只是分离旧页面，栏目换过之后同一位置按新栏目重建页面 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			getSupportFragmentManager().beginTransaction().remove((Fragment) object).commit();
			// Runs the removal now rather than on a later pass of the main loop.
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	class HttpChannel extends AbsBaseRequestData<String> {

		public HttpChannel(Context mcontext, boolean isCacheData) {
			super(mcontext, isCacheData);
		}

		@Override
		public HttpRequestInterface getHttpRequestInterface() {
			return new HttpChannelParam();
		}

		@Override
		protected String resolveJsonToObject(String jsonData) {
			return null;
		}

		@Override
		protected String getCacheFileName() {
			return null;
		}

		@Override
		public void requestDataFromNet(Map<String, String> requestArgs, AbsUIResquestHandler<String> requestHandler) {
		}

		@Override
		public String getDataFromCache() {
			return null;
		}
	}

	class HttpChannelParam implements HttpPostRequestInterface {

		@Override
		public String bulidUrl() {
			// Every module uses the same URL; only the subject parameter differs.
			return URL_CHANNEL;
		}

		@Override
		public void onRequestCompleted(String responseData) {
			try {
				JSONObject json = new JSONObject(responseData);
				// Any returnCode other than "0" shows returnMsg and leaves the stored channels
				// untouched.
				if (!"0".equals(json.optString("returnCode"))) {
					showToast(json.optString("returnMsg"));
					return;
				}
				// 服务器的栏目列表替换本地的栏目和选中顺序
				JSONArray array = json.getJSONArray("returnObj");
				// Clearing happens only after the code check. If parsing fails part way, the
				// channels added before the failure stay stored and setLoaded is not called.
				clearChannels();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					T item = newChannel();
					item.setId(obj.getInt("id"));
					item.setName(obj.getString("name"));
					// Order follows the server array, so the first entry gets orderId 0.
					item.setOrderId(i);
					// Every channel from the server is taken into my channels.
					item.setSelected(1);
					addChannel(item);
				}
				// The flag is set only after all channels are stored, so a failed parse leads to
				// another request on the next visit.
				setLoaded();
				// Reloads from storage, so the page shows what was stored rather than the raw
				// reply.
				showChannels(loadChannels());
			} catch (JSONException e) {
				showToast("栏目加载失败");
			}
		}

		@Override
		public void onRequestFailured(String requestErrorMsg) {
			// Every request failure shows the same no-network message.
			showToast("当前没有网络");
		}

		@Override
		public Map<String, String> getPostParamMap() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("subject", subject);
			return map;
		}
	}
}
