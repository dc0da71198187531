/*
 * Robolectric tests of the two article modules, the patient-education module reached from the home
 * tab and the academic-exchange module reached from the school tab. They run the same browse
 * scenario through the helpers shared from NewsTest: paging, load more, pull to refresh, the
 * second channel and search. They also check collecting: the patient-education collect list is
 * read from the server, and cancelling a collect sets a deleteTime on the collect row instead of
 * removing it. In the academic module a collected article also appears in 我的收藏 and leaves both
 * lists when cancelled.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.widget.ListView;

import com.mimedex.yst.activity.MyCollectActivity;
import com.mimedex.yst.hjzl.DBKnowledgeCollectDao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.mimedex.yst.NewsTest.addArticle;
import static com.mimedex.yst.NewsTest.channelList;
import static com.mimedex.yst.NewsTest.html;
import static com.mimedex.yst.NewsTest.loadMore;
import static com.mimedex.yst.NewsTest.pullDown;
import static com.mimedex.yst.NewsTest.titles;
import static com.mimedex.yst.NewsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The patient-education articles (hjzl, /3/) and academic-exchange (xsjl, /6/) modules. */
@RunWith(RobolectricTestRunner.class)
public class EduArticlesTest {
	private final UiDriver ui = new UiDriver();
	/**
	 * The main tabs from login, kept so a test can return to another tab after moving into a
	 * module.
	 */
	private Activity tabs;

	@Before
	public void reset() {
		UiDriver.stub("reset");
	}

	/** hjzl's channel host, as 患教中心's 患教文章 link opens it. */
	private Activity hjzl() {
		tabs = ui.login();
		ui.tab("TAB_TAG_HOME");
		ui.waitFor(() -> titles((ListView) ui.find("knowloge_lv")).size() > 0); // the tiles show with the list
		ui.click("患教中心");
		ui.next();
		ui.click("huanjiaotextbtn");
		Activity host = ui.next();
		assertTrue(host instanceof com.mimedex.yst.hjzl.HomeActivity);
		return host;
	}

	/** xsjl's channel host, as the 学术交流 tile of the school tab opens it. */
	private Activity xsjl() {
		tabs = ui.login();
		ui.tab("TAB_TAG_DOCTORT");
		ui.click("iv_xueshujiaoliu");
		Activity host = ui.next();
		assertTrue(host instanceof com.mimedex.yst.xsjl.HomeActivity);
		return host;
	}

	/**
	 * With 21 more articles in the first channel than its 3 seeded ones: a first page of 20, load
	 * more brings the rest, a refresh shows one added since, the second channel lists its own, and
	 * search finds by a title word.
	 */
	private void browse(String subject, String group, String banner, String oldest, String channel2, List<String> list2,
			String word, List<String> hits) throws Exception {
		// The ago offset grows with i, so article 0 is the newest. The first page then shows
		// 专题讲座第0讲 to 第19讲. Load more brings the 21 new articles and the 3 existing ones to 24,
		// with the oldest existing article last.
		for (int i = 0; i < 21; i++) addArticle(String.valueOf(9000 + i), subject, group, "专题讲座第" + i + "讲", "&ago=" + (i + 1));
		Activity host = "3".equals(subject) ? hjzl() : xsjl();
		ui.waitFor(() -> channelList(host, 0) != null && titles(channelList(host, 0)).size() == 20);
		ListView first = channelList(host, 0);
		assertEquals("专题讲座第0讲", titles(first).get(0));
		ui.waitFor(() -> ui.find(banner) != null);
		loadMore(first);
		ui.waitFor(() -> titles(first).size() == 24 && titles(first).get(23).equals(oldest));

		// An empty ago makes this article the newest, so the refresh must put it first.
		addArticle("9100", subject, group, "专题讲座新一讲", "");
		pullDown(first);
		ui.waitFor(() -> titles(first).get(0).equals("专题讲座新一讲"));

		ui.click(channel2);
		ui.waitFor(() -> channelList(host, 1) != null && titles(channelList(host, 1)).equals(list2));

		// Search runs on its own screen and must list only titles containing the word.
		ui.click("searchbtn");
		ui.next();
		ListView found = (ListView) ui.find("lv");
		ui.type("et_text", word);
		ui.click("iv_search");
		ui.waitFor(() -> titles(found).equals(hits));
	}

	@Test
	public void hjzlShowsChannelsRefreshesPagesAndSearches() throws Exception {
		browse("3", "31", "高血压患者用药须知", "胸痛时应该怎么办", "糖尿病", Arrays.asList("糖尿病患者的饮食原则", "如何自我监测血糖"),
				"血糖", Arrays.asList("如何自我监测血糖"));
	}

	@Test
	public void xsjlShowsChannelsRefreshesPagesAndSearches() throws Exception {
		browse("6", "61", "心血管年会学术报告精选", "基层医师继续教育讲座", "病例讨论", Arrays.asList("疑难病例讨论：反复晕厥", "病例分享：青年心肌梗死"),
				"病例", Arrays.asList("疑难病例讨论：反复晕厥", "病例分享：青年心肌梗死"));
	}

	/** Opens the first article of the host's first channel. */
	private String open(Activity host) {
		// Waits for the first channel's 3 existing articles before tapping one.
		ui.waitFor(() -> channelList(host, 0) != null && titles(channelList(host, 0)).size() == 3);
		channelList(host, 0).performItemClick(null, 2, 0); // below the pull header and the banner
		ui.next();
		return html(ui);
	}

	@Test
	public void hjzlCollectIsKeptOnTheServer() throws Exception {
		Activity host = hjzl();
		assertTrue(open(host).contains("冠心病患者如何运动"));
		ui.click("iv_collect");
		ui.waitFor(() -> "收藏成功!".equals(toast()));
		assertEquals("https", UiDriver.schemeOf("user/collect.json"));

		// the module's collection list, also after the local collect table is cleared
		DBKnowledgeCollectDao local = new DBKnowledgeCollectDao(RuntimeEnvironment.getApplication());
		// The second pass runs after the local collect table is emptied and still shows the
		// article, so the list comes from the server.
		for (int i = 0; i < 2; i++) {
			ui.current = host;
			ui.click("收藏");
			ListView lv = (ListView) ui.next().findViewById(R.id.lv);
			ui.waitFor(() -> titles(lv).equals(Arrays.asList("冠心病患者如何运动")));
			if (i == 0) {
				local.getData(0, 10);
				local.deleteAll();
			}
		}

		ui.clickItem("冠心病患者如何运动");
		ui.next();
		html(ui);
		ui.click("iv_collect");
		ui.waitFor(() -> "取消收藏成功!".equals(toast()));
		assertEquals("https", UiDriver.schemeOf("user/cancelcollect.json"));
		// Cancelling does not delete the collect row; it fills in its deleteTime.
		JSONObject collect = new JSONObject(UiDriver.stub("put?_table=collect&_key=infoId&infoId=302"));
		assertFalse(collect.getString("deleteTime").isEmpty());
	}

	@Test
	public void xsjlCollectGoesToItsFolderAndMyFavourites() throws Exception {
		Activity host = xsjl();
		ui.waitFor(() -> channelList(host, 0) != null && titles(channelList(host, 0)).size() == 3);
		NewsTest.collect(ui, host, "介入治疗新技术研讨会纪要");
		NewsTest.collected(ui, host, Arrays.asList("介入治疗新技术研讨会纪要"));
		ui.clickItem("介入治疗新技术研讨会纪要");
		assertTrue(ui.next() instanceof com.mimedex.yst.xsjl.DetailsActivity);
		assertTrue(html(ui).contains("介入治疗新技术研讨会纪要"));
		Activity details = ui.current;

		ui.current = tabs;
		ui.tab("TAB_TAG_PERSON");
		ui.clickItem("我的收藏");
		assertTrue(ui.next() instanceof MyCollectActivity);
		ui.find("介入治疗新技术研讨会纪要");

		ui.current = details;
		ui.click("iv_collect");
		ui.waitFor(() -> "取消收藏成功!".equals(toast()));
		assertFalse(new JSONObject(UiDriver.stub("put?_table=collect&_key=infoId&infoId=602")).getString("deleteTime").isEmpty());
		// After the cancel the module's folder is empty, and a fresh 我的收藏 screen lists nothing.
		NewsTest.collected(ui, host, java.util.Collections.emptyList());
		ui.start(MyCollectActivity.class);
		assertEquals(0, ((ListView) ui.find("collect_lv")).getCount());
	}
}
