/*
 * Covers the home tab's article list, the channel host it opens, article details, likes, comments,
 * collecting, search and WeChat sharing, all against the stub server reset before each test.
 * Static helpers hold the steps tests repeat. titles reads each adapter item's getTitle
 * reflectively, and pullDown and loadMore drive a list's refresh gesture and footer. addArticle
 * and okCount write and read server rows through UiDriver.stub, channelList finds a ViewPager
 * page's list by its fragment tag, and html waits for the details WebView's content. home logs in,
 * stores the tab host in tabs and returns the loaded list, so tabs is only set once home has run.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mimedex.yst.activity.AddPatientActivity;
import com.mimedex.yst.activity.ArticleSearchActivity;
import com.mimedex.yst.activity.KnowActivity;
import com.mimedex.yst.activity.KnowMessActivity;
import com.mimedex.yst.activity.MyClassActivity;
import com.mimedex.yst.activity.MyCollectActivity;
import com.mimedex.yst.activity.SignActivity;
import com.mimedex.yst.activity.TopicActivity;
import com.mimedex.yst.activity.Topic_twoActivity;
import com.mimedex.yst.db.dao.DBKnowledgeScrollDao;
import com.mimedex.yst.yjzx.DetailsActivity;
import com.mimedex.yst.yjzx.HomeActivity;
import com.mimedex.yst.yjzx.NewsSearchActivity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's news, the industry-news module (yjzx) and 我的收藏. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	private final UiDriver ui = new UiDriver();

	/**
	 * Only the reset happens here; tests that need a session call home or ui.login themselves.
	 */
	@Before
	public void reset() {
		UiDriver.stub("reset");
	}

	/** The titles of a list's rows, as its adapter holds them. */
	static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object item = a.getItem(i);
			try {
				// An item whose class has no getTitle lands in the catch below, so header and
				// footer rows drop out without unwrapping the adapter; null items are skipped
				// outright.
				if (item != null) out.add(String.valueOf(item.getClass().getMethod("getTitle").invoke(item)));
			} catch (ReflectiveOperationException e) {
				// a header or footer row
			}
		}
		return out;
	}

	/** Drags the list down from its top and lets go, as a user pulls to refresh. */
	static void pullDown(ListView lv) {
		// All three events share one base time, so the move at 50 ms and the release at 100 ms
		// read as one gesture dragging 400 pixels down from near the top edge.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 410, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 410, 0));
	}

	/** Taps the list's "load more" footer. */
	static void loadMore(ListView lv) {
		// The footer is the adapter's last row; clicking the view built for it triggers the next
		// page load.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
	}

	/** Adds an article of a module's channel on the server (more: further fields, e.g. "&ago=5"). */
	static void addArticle(String id, String subject, String group, String title, String more) throws Exception {
		// Sends an info row to the stub with id as its key field; the title is also wrapped as the
		// row's HTML content, so detail checks can find it in the rendered page.
		UiDriver.stub("put?_table=info&_key=id&id=" + id + "&subject=" + subject + "&groupId=" + group + "&zstitle="
				+ URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode("<html><body>" + title + "</body></html>", "UTF-8") + more);
	}

	/** The list of a channel host's page (0 the first channel), once the page is there. */
	static ListView channelList(Activity host, int page) {
		// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; a page not
		// yet created or without a view gives null, which the waitFor callers test for.
		Fragment f = ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + page);
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.mListView);
	}

	/** The HTML the article screen's WebView was given, once it has it. */
	static String html(UiDriver ui) {
		WebView wv = (WebView) ui.find("konwloge_mess_content");
		// Blocks until loadDataWithBaseURL has been called, then returns its data argument.
		ui.waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String okCount(String id) throws Exception {
		// A put that names only the key returns that row as JSON; okCount there is the article's
		// like count on the server.
		return new JSONObject(UiDriver.stub("put?_table=info&_key=id&id=" + id)).getString("okCount");
	}

	/**
	 * The tab host from login, kept so a test can return to it after opening other screens.
	 */
	private Activity tabs;

	/** The home tab, its first page of articles loaded. */
	private ListView home() {
		tabs = ui.login();
		assertTrue(ui.tab("TAB_TAG_HOME") instanceof KnowActivity);
		ListView lv = (ListView) ui.find("knowloge_lv");
		// The home list's first page holds six articles.
		ui.waitFor(() -> titles(lv).size() == 6);
		return lv;
	}

	@Test
	public void homeTabListsArticlesAndBannerRefreshesAndLoadsMore() throws Exception {
		ListView lv = home();
		// The banner headline becomes findable by its text once the banner has loaded.
		ui.waitFor(() -> ui.find("全国心血管病防治大会在京召开") != null);
		assertEquals("新版高血压指南发布", titles(lv).get(0));
		// That article is on the second page, so it must be absent until the footer is tapped.
		assertFalse(titles(lv).contains("医生多点执业政策解读"));

		// A new article written to the server must appear first after a pull to refresh.
		addArticle("209", "2", "22", "基层首诊制度全面推开", "");
		pullDown(lv);
		ui.waitFor(() -> titles(lv).get(0).equals("基层首诊制度全面推开"));
		loadMore(lv);
		ui.waitFor(() -> titles(lv).contains("医生多点执业政策解读"));

		// offline, a refresh shows the first cached page once
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the active network makes the next refresh take the offline path.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pullDown(lv);
		assertEquals("当前没有网络", toast());
		assertEquals(6, titles(lv).size());
		// the banner table is replaced, not added to, on each start
		assertEquals(1, new DBKnowledgeScrollDao(app).getData().size());
	}

	@Test
	public void homeTilesOpenTheirScreens() {
		home();
		// Pairs of a click target, either label text or an id name, with the activity class its
		// Intent must name; the test never calls next, so the home tab stays current for every
		// click.
		Object[][] tiles = { { "专题活动", Topic_twoActivity.class }, { "患教中心", MyClassActivity.class }, { "病例研讨", TopicActivity.class },
				{ "签到", SignActivity.class }, { "学术交流", com.mimedex.yst.xsjl.HomeActivity.class }, { "erweimabtn", AddPatientActivity.class },
				{ "更多", HomeActivity.class } };
		for (Object[] tile : tiles) {
			ui.click((String) tile[0]);
			assertEquals(((Class<?>) tile[1]).getName(), ui.nextIntent().getComponent().getClassName());
		}
	}

	@Test
	public void articleOpensWithItsHtmlAndLikeRaisesItsCount() throws Exception {
		ListView lv = home();
		lv.performItemClick(null, 1, 0); // the banner and tile headers open nothing
		lv.performItemClick(null, 2, 0);
		// nextIntent gives null because neither header click started anything.
		assertNull(ui.nextIntent());
		// Position 3 is therefore the first article, which opens the details screen.
		lv.performItemClick(null, 3, 0);
		assertTrue(ui.next() instanceof DetailsActivity);
		assertTrue(html(ui).contains("新版高血压指南发布"));

		// The first like raises the server's okCount for article 202 to 1.
		ui.click("iv_ok");
		ui.waitFor(() -> "点赞成功!".equals(toast()));
		assertEquals("1", okCount("202"));
		// A second tap shows the repeat-like toast straight away, checked without waitFor, and the
		// server count stays at 1.
		ui.click("iv_ok");
		assertEquals("您已点赞，请勿重复点赞", toast());
		assertEquals("1", okCount("202"));

		ui.current = (Activity) lv.getContext(); // back on the home tab, its banner
		ui.clickItem("全国心血管病防治大会在京召开");
		ui.next();
		assertTrue(html(ui).contains("大会发布了基层高血压管理的最新共识"));
	}

	@Test
	public void shareSendsTheArticleToWeChat() {
		ListView lv = home();
		lv.performItemClick(null, 3, 0);
		ui.next();
		html(ui);
		// The count is recorded so this share's request is found at index sent.
		int sent = WXAPIFactory.getSentReqs().size();
		ui.click("iv_share");
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.ll_weixin_friends).performClick();
		ui.waitFor(() -> WXAPIFactory.getSentReqs().size() == sent + 1);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getSentReqs().get(sent);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("新版高血压指南发布", req.message.title);
		// The shared link ends in the article id, 202.
		assertEquals("http://info.example/message_web/2/zixun/detail/202.htm", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	/** Opens a row of the channel host's list, collects the article and waits for the server's answer. */
	static void collect(UiDriver ui, Activity host, String title) {
		// The driver is pointed at the host so clickItem searches its rows; the details HTML is
		// awaited before collect is tapped.
		ui.current = host;
		ui.clickItem(title);
		ui.next();
		html(ui);
		ui.click("iv_collect");
		ui.waitFor(() -> "收藏成功!".equals(toast()));
		assertEquals("https", UiDriver.schemeOf("user/collect.json"));
	}

	/** The rows of the channel host's 收藏夹, once the server's list has replaced the local one. */
	static List<String> collected(UiDriver ui, Activity host, List<String> expected) {
		ui.current = host;
		// The folder is opened anew on each call, so it reflects the server after each collect or
		// cancel.
		ui.click("收藏");
		ListView lv = (ListView) ui.next().findViewById(R.id.lv);
		// Polls until the rows equal expected exactly, since the server's list replaces the local
		// one only after its answer.
		ui.waitFor(() -> titles(lv).equals(expected));
		return titles(lv);
	}

	@Test
	public void collectFillsTheModulesFolderAndMyFavouritesAndCancelTakesItOut() throws Exception {
		home();
		ui.click("更多");
		Activity host = ui.next();
		// The host's first channel holds four articles.
		ui.waitFor(() -> channelList(host, 0) != null && titles(channelList(host, 0)).size() == 4);
		collect(ui, host, "新版高血压指南发布");
		collect(ui, host, "基层医院胸痛中心建设提速");
		collected(ui, host, Arrays.asList("新版高血压指南发布", "基层医院胸痛中心建设提速"));

		ui.clickItem("新版高血压指南发布");
		assertTrue(ui.next() instanceof DetailsActivity);
		assertTrue(html(ui).contains("新版高血压指南发布"));
		ui.click("iv_collect");
		ui.waitFor(() -> "取消收藏成功!".equals(toast()));
		// After the cancel, the collect row for article 202 still exists with a non-empty
		// deleteTime, which proves the cancel reached the server.
		assertFalse(new JSONObject(UiDriver.stub("put?_table=collect&_key=infoId&infoId=202")).getString("deleteTime").isEmpty());
		collected(ui, host, Arrays.asList("基层医院胸痛中心建设提速"));

		// Back on the tab host saved by home, the person tab's 我的收藏 must list only the item still
		// collected.
		ui.current = tabs;
		ui.tab("TAB_TAG_PERSON");
		ui.clickItem("我的收藏");
		assertTrue(ui.next() instanceof MyCollectActivity);
		assertEquals(Arrays.asList("基层医院胸痛中心建设提速"), titles((ListView) ui.find("collect_lv")));
	}

	@Test
	public void commentIsStoredAndShownWithTheDoctorsPhoto() throws Exception {
		// Doctor 1 is given a photo URL before login so the comment shown later can carry it.
		UiDriver.stub("put?_table=doctor&_key=id&id=1&photoUrl=http://app.example/stub/files/doctor.png");
		ListView lv = home();
		lv.performItemClick(null, 3, 0);
		ui.next();
		html(ui);
		ui.click("pinglunedt");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Submitting while the text is still empty only produces the empty-reply toast.
		dialog.findViewById(R.id.apply_ok).performClick();
		assertEquals("回复内容为空！", toast());
		((EditText) dialog.findViewById(R.id.dectext)).setText("指南解读很及时");
		dialog.findViewById(R.id.apply_ok).performClick();
		ui.waitFor(() -> "评论成功".equals(toast()));

		ui.next(); // the article screen opens again
		String page = html(ui);
		// The page is the assertion message, so a failure shows what was rendered.
		assertTrue(page, page.contains("指南解读很及时") && page.contains("http://app.example/stub/files/doctor.png"));
	}

	@Test
	public void searchFindsAnArticleByATitleWord() {
		home();
		ui.click("更多");
		ui.next();
		ui.click("searchbtn");
		assertTrue(ui.next() instanceof NewsSearchActivity);
		ListView lv = (ListView) ui.find("lv");
		// The single match for this title word is expected.
		ui.type("et_text", "医保");
		ui.click("iv_search");
		ui.waitFor(() -> titles(lv).equals(Arrays.asList("国家医保药品目录调整")));
		ui.clickItem("国家医保药品目录调整");
		assertTrue(ui.next() instanceof DetailsActivity);
		assertTrue(html(ui).contains("国家医保药品目录调整"));

		ui.current = (Activity) lv.getContext();
		// A blank query must leave the list empty, and this is checked right after the click
		// without waiting.
		ui.type("et_text", " ");
		ui.click("iv_search");
		assertEquals(0, titles(lv).size());
	}

	@Test
	public void channelHostSwitchesChannelsAndRefreshes() throws Exception {
		home();
		ui.click("更多");
		Activity host = ui.next();
		ui.waitFor(() -> channelList(host, 0) != null && titles(channelList(host, 0)).size() == 4);
		assertEquals(Arrays.asList("新版高血压指南发布", "基层医院胸痛中心建设提速", "远程会诊覆盖更多县级医院", "医生多点执业政策解读"), titles(channelList(host, 0)));
		ui.waitFor(() -> ui.find("全国心血管病防治大会在京召开") != null);

		// Clicking the channel label switches the pager to page 1, whose list holds three
		// articles.
		ui.click("政策解读");
		ui.waitFor(() -> channelList(host, 1) != null && titles(channelList(host, 1)).equals(Arrays.asList("国家医保药品目录调整", "分级诊疗试点扩大", "处方外流与药房改革")));
		addArticle("209", "2", "22", "基层首诊制度全面推开", "");
		// Refresh works on the second channel too, putting the added article first.
		pullDown(channelList(host, 1));
		ui.waitFor(() -> titles(channelList(host, 1)).get(0).equals("基层首诊制度全面推开"));
	}

	@Test
	public void orphanScreensOpenWhenStarted() {
		// KnowMessActivity is started before any login, with only an article id extra, and must
		// load that article's HTML.
		ui.start(new android.content.Intent(RuntimeEnvironment.getApplication(), KnowMessActivity.class).putExtra("id", "203"));
		assertTrue(html(ui).contains("基层医院胸痛中心建设提速"));

		ui.login();
		ui.start(ArticleSearchActivity.class);
		ui.click("searchtextbtn");
		assertEquals("请填写搜索内容...", toast());
		((EditText) ui.current.findViewById(R.id.content)).setText("血糖"); // "content" also names the window's frame
		ui.click("searchtextbtn");
		ListView lv = (ListView) ui.find("listView1");
		ui.waitFor(() -> titles(lv).equals(Arrays.asList("如何自我监测血糖")));
		assertEquals("https", UiDriver.schemeOf("search.json"));
		ui.clickItem("如何自我监测血糖");
		// Search results here open the hjzl DetailsActivity, not the yjzx one used by the other
		// tests.
		assertTrue(ui.next() instanceof com.mimedex.yst.hjzl.DetailsActivity);
	}
}
