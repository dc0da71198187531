/*
 * Drives the education tab under Robolectric, using one UiDriver per test and a stub server reset
 * before each test. Tests tap tiles or start screens, then check three things: the Intent each tap
 * starts, the URL or title the opened screen shows, and the request left in the WeChat SDK's
 * sent-request list. The helpers work as a pair. tile points the driver at the tab and returns the
 * next started Intent, and loaded reads the last URL of the current screen's WebView. So loaded
 * only reflects a page after ui.start has made that page current.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.mimedex.yst.activity.*;
import com.telsanex.cloudplat.encrypt.StrEncrypt;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The education tab (医学汇), its web pages and their share to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class EducationTest {
	private final UiDriver ui = new UiDriver();

	/**
	 * Runs before every test, so each one sees the stub server's starting data rather than rows
	 * left behind by an earlier test.
	 */
	@Before
	public void reset() {
		UiDriver.stub("reset");
	}

	/** Clicks a tile of the tab and returns the Intent it started. */
	private Intent tile(Activity tab, String id) {
		// current is set before clicking because an earlier ui.start moves the driver to another
		// screen, and the click and nextIntent must act on the tab.
		ui.current = tab;
		ui.click(id);
		Intent i = ui.nextIntent();
		// The id is the assertion message, so a failure names the tile that started nothing.
		assertTrue(id, i != null);
		return i;
	}

	private String loaded() {
		// wv is looked up on whatever screen is current, so this must run after starting the page
		// being checked.
		return shadowOf((WebView) ui.find("wv")).getLastLoadedUrl();
	}

	@Test
	public void tilesOpenTheirPagesSignedInWithTodaysAppSession() throws Exception {
		ui.login();
		Activity tab = ui.tab("TAB_TAG_DOCTORT");
		// The expected query suffix passes LocalDate.now().toString() as the second argument of
		// getEncrypt and then URL-encodes the result; the value depends on the run date, so it is
		// built here at run time.
		String session = "appSession=" + URLEncoder.encode(StrEncrypt.getEncrypt("13800000000", LocalDate.now().toString()));

		Intent wx = tile(tab, "iv_wenxianjiansuo");
		assertEquals("文献检索", wx.getStringExtra("title"));
		// The literature-search tile passes only a title extra; the started screen must show that
		// title and load AppConstants.HOST_WXJS with no session query appended.
		assertTrue(ui.start(wx) instanceof WxSearchActivity);
		ui.find("文献检索");
		assertEquals(AppConstants.HOST_WXJS, loaded());

		assertTrue(ui.start(tile(tab, "iv_wangshangjijiao")) instanceof SchoolPlatActivityNetStudy);
		assertEquals("http://edu.example/default.aspx?handle=blt_android_request&" + session, loaded());
		assertTrue(ui.start(tile(tab, "iv_zhuantihuodong")) instanceof Topic_twoActivity);
		assertEquals("https://edu.app.example/3g/Activity.aspx?u=2&handle=blt_android_request&" + session, loaded());
		assertTrue(ui.start(tile(tab, "iv_binglidasai")) instanceof TopicActivity);
		assertEquals("http://events.example/indexhd.aspx?handle=blt_android_request&" + session, loaded());

		// These three tiles are checked only by the class their Intent names; the expert Intent is
		// also started to confirm its screen shows its title.
		assertEquals(com.mimedex.yst.xsjl.HomeActivity.class.getName(), tile(tab, "iv_xueshujiaoliu").getComponent().getClassName());
		assertEquals(BingLiYanTaoActivity.class.getName(), tile(tab, "rb_case").getComponent().getClassName());
		Intent expert = tile(tab, "rb_expert");
		assertEquals(MyCardActivity.class.getName(), expert.getComponent().getClassName());
		ui.start(expert);
		ui.find("专家团");
	}

	@Test
	public void eventPagesShareToWeChatOnlyFromASharePage() {
		// A share-page address whose d parameter carries a URL-encoded JSON fragment; its Title
		// value is later expected as the WeChat message title and the whole string as the shared
		// link.
		String share = "http://events.example/share.aspx?d={" + URLEncoder.encode("\"Tag\":\"1\",\"Title\":\"心电图读图大赛\"") + "}";
		// Both event screens must behave the same way, so the identical steps run once per class.
		for (Class<? extends Activity> page : new Class[] { TopicActivity.class, Topic_twoActivity.class }) {
			ui.start(page);
			WebView wv = (WebView) ui.find("wv");
			ui.click("common_base_toptitle_right_img");
			PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// Before any share page has started loading, tapping the top-right image must leave no
			// popup showing; either none exists or the latest one is hidden.
			assertTrue(before == null || !before.isShowing());

			// Hands the WebViewClient a page start for the share address, as the WebView would on
			// navigation, so that the next tap on the same image opens the share popup.
			shadowOf(wv).getWebViewClient().onPageStarted(wv, share, null);
			ui.click("common_base_toptitle_right_img");
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertNotSame(before, popup);
			// The current count is recorded so this tap's request is found by index, whatever
			// earlier loop passes left in the list.
			int sent = WXAPIFactory.getSentReqs().size();
			popup.getContentView().findViewById(R.id.ll_weixin_friends).performClick();
			// The request may be sent after the click returns, so the test polls until the list
			// grows.
			ui.waitFor(() -> WXAPIFactory.getSentReqs().size() > sent);
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getSentReqs().get(sent);
			// ll_weixin_friends targets the timeline scene rather than a chat session.
			assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
			assertEquals("心电图读图大赛", req.message.title);
			assertEquals(share, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			// Sending also dismisses the popup.
			assertFalse(popup.isShowing());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pagesOutsideTheTabOpenWithTheirTitles() {
		// Pairs of screen class and a title text that must be findable once that screen is
		// started; two of the classes share one title.
		Object[][] pages = { { WxSearchDoActivity.class, "文献检索" }, { DoctorExpertActivity.class, "专家团" },
				{ DoctorSeeActivity.class, "医界视野" }, { DoctorStudyActivity.class, "转诊平台" },
				{ DoctorTreatmentActivity.class, "转诊平台" }, { DoctorHomeActivity.class, "医学汇" } };
		for (Object[] p : pages) {
			ui.start((Class<? extends Activity>) p[0]);
			ui.find((String) p[1]);
		}
		// The last screen started stays current, so this click and the Intent checked both come
		// from that screen.
		ui.click("rl_group1");
		assertEquals("所有好友", ui.nextIntent().getStringExtra("title"));
	}
}
