/*
 * Covers the main tab host, the mine tab, settings, the about pages and feedback, using a UiDriver
 * and Robolectric shadows. put() writes rows into the stub before a screen fetches them, and stub
 * calls with a table and key read rows back afterwards. started() reports what a screen launched,
 * and confirm() presses a dialog's positive button. Every test resets the stub first and most then
 * log in. The tests check both what the screens show and what they leave behind on the stub, in
 * preferences or on disk.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.mimedex.yst.account.AbsPersonalInfoActivity;
import com.mimedex.yst.account.LoginActivity;
import com.mimedex.yst.activity.*;
import com.mimedex.yst.appversion.AppUpdateService;
import com.mimedex.yst.appversion.DialogVersion;
import com.mimedex.yst.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import rd.framework.core.http.HttpRequest;
import rd.framework.core.util.io.SdcardUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs, the "mine" tab, settings and the about pages. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	private final UiDriver ui = new UiDriver();
	/**
	 * The Robolectric application, used as the context for intents, preferences and file paths,
	 * and as the shadow that records started services and activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		UiDriver.stub("reset");
	}

	/** Upserts a row of the server's table, keyed by the first field. */
	private static void put(String table, String... kv) throws Exception {
		// kv holds field, value pairs, and kv[0] names the key field, which must also be the first
		// pair. put("chat", "id", "900", ...) starts the query with _table=chat&_key=id&id=900.
		// Only values are URL-encoded, and an odd-length kv throws on kv[i + 1].
		StringBuilder q = new StringBuilder("put?_table=" + table + "&_key=" + kv[0]);
		for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		UiDriver.stub(q.toString());
	}

	private String text(String id) {
		return ((TextView) ui.find(id)).getText().toString();
	}

	private int icon(String id) {
		return shadowOf(((ImageView) ui.find(id)).getDrawable()).getCreatedFromResId();
	}

	/** The class a screen started (and forgets it). */
	private String started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Cuts the component down to its simple class name, so a.b.ModifyInfoActivity becomes
		// ModifyInfoActivity; returns null when nothing was started. getNextStartedActivity
		// consumes the intent, so the next call sees the following one.
		return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/** Presses the latest dialog's positive button (确定, 立即更新). */
	private void confirm() {
		// Clicks the positiveButton inside the latest dialog, then idles so the work the click
		// starts can run.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		ui.idle();
	}

	@Test
	public void fiveTabsHoldTheirScreens_unreadBadgeFollowsTheServer_profileOpensOnceAfterRegistering() throws Exception {
		ui.login();
		RadioGroup bar = (RadioGroup) ui.find("tabs");
		TabHost host = (TabHost) ui.find("tabhost");
		String[] labels = { "首页", "患者", "医学汇", "积分商城", "我的" };
		String[] tags = { "TAB_TAG_HOME", "TAB_TAG_PATIENT", "TAB_TAG_DOCTORT", "TAB_TAG_JIFEN", "TAB_TAG_PERSON" };
		Class<?>[] screens = { KnowActivity.class, MYPatientActivity.class, SchoolPlatActivity.class, ShopActivity.class,
				AbsPersonalInfoActivity.class };
		// Each radio button's label must match the tab spec at the same index, and that spec's
		// content intent must name the expected screen.
		for (int i = 0; i < 5; i++) {
			assertEquals(labels[i], ((RadioButton) bar.getChildAt(i)).getText());
			assertEquals(screens[i].getName(),
					shadowOf(shadowOf(host).getSpecByTag(tags[i])).getContentAsIntent().getComponent().getClassName());
		}
		bar.getChildAt(4).performClick();
		assertEquals("TAB_TAG_PERSON", host.getCurrentTabTag());

		// a patient's unread message; the tabs opened as "完善资料，去认证" does after registering
		put("chat", "id", "900", "doctorId", "1", "patientId", "12", "direction", "2", "chatType", "1",
				"chatContent", "医生您好", "sendTime", "2016-06-01 08:00:00", "isRead", "0");
		// The "tag" extra "start" is what makes the tabs open the profile screen.
		Activity tabs = ui.start(new Intent(app, MainTabMenuBottomActivity.class).putExtra("tag", "start"));
		// The badge is tv_msg2's first child, and it appears once the unread chat row is fetched.
		View badge = ((LinearLayout) ui.find("tv_msg2")).getChildAt(0);
		ui.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("ModifyInfoActivity", started(tabs));
		// the doctor reads every conversation, as the chat screen fetches it
		for (String patient : new String[] { "11", "12", "13" }) {
			Map<String, String> p = new HashMap<>();
			p.put("token", AppConstants.getToken(app));
			p.put("patientId", patient);
			new HttpRequest(app).postRequest("https://chat.example/msg/chatHistoryRecordList.json", p);
		}
		ui.waitFor(() -> badge.getVisibility() == View.GONE);
		// The profile screen is not opened a second time while the tabs refresh.
		assertNull(started(tabs));
	}

	@Test
	public void newerServerVersionShowsItsNoteAndDownloadsTheApk() throws Exception {
		// A version row 2.0 for apptype 3 makes the update dialog appear after login, with the
		// release note as its title text.
		put("version", "apptype", "3", "version", "2.0", "releaseNote", "新增患者分组");
		ui.login();
		ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogVersion);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新增患者分组", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		confirm();
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(AppUpdateService.class.getName(), service.getComponent().getClassName());

		// Builds and starts the service by hand with the captured intent, because Robolectric only
		// records started services and does not run them.
		Robolectric.buildService(AppUpdateService.class, service).create().startCommand(0, 1);
		ui.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Opens the downloaded file as a zip; its assets/version.txt must name version 2.0, which
		// shows the stub served the new package.
		try (ZipFile apk = new ZipFile(install.getData().getPath())) {
			String v = new String(apk.getInputStream(apk.getEntry("assets/version.txt")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(v, v.contains("\"version\":\"2.0\""));
		}
	}

	@Test
	public void mineTabShowsTheDoctorFromTheServerAndOpensItsRows() throws Exception {
		// Only the photo URL is set here; the other fields shown come from the stub's seeded
		// doctor row.
		put("doctor", "id", "1", "photoUrl", "http://app.example/stub/files/a.png");
		ui.login();
		Activity mine = ui.tab("TAB_TAG_PERSON");
		// Waits for both the name and the jk value, because the profile arrives asynchronously.
		ui.waitFor(() -> text("tv_personal_name").equals("张明") && text("jk_text").equals("30"));
		assertEquals("昵称:张医生", text("tv_personal_code"));
		assertEquals("120", text("jf_text"));
		assertEquals(View.VISIBLE, ui.find("renzhengimage").getVisibility());
		ui.find("从事心血管...");
		assertEquals("http://app.example/stub/files/a.png", AppConstants.getDocImageUrl(app));

		String[][] rows = { { "扫一扫", "MipcaActivityCapture" }, { "我的二维码", "AddPatientActivity" },
				{ "我的课程", "MyClassActivity" }, { "我的收藏", "MyCollectActivity" }, { "用药记录", "DrugRecordActivity" },
				{ "设置", "SettingActivity" } };
		// Each row is clicked by its text and must start the named activity. Because started()
		// consumes the intent, one row's intent never shows up in the next row's check.
		for (String[] row : rows) {
			ui.clickItem(row[0]);
			assertEquals(row[0], row[1], started(mine));
		}
		ui.click("个人资料");
		assertEquals("ModifyInfoActivity", started(mine));
		ui.click("ll_jf");
		// The points row passes the shown value, 120, as the ji_fen extra.
		Intent points = shadowOf(mine).getNextStartedActivity();
		assertEquals("120", points.getStringExtra("ji_fen"));
	}

	@Test
	public void settingsClearCacheToggleSwitchAndLogOut() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
		ui.login();
		// One junk file each in the internal cache, the external cache and the SD card's image
		// folder; all three must be removed.
		File[] junk = { new File(app.getCacheDir(), "a.tmp"), new File(app.getExternalCacheDir(), "b.tmp"),
				new File(SdcardUtil.getSDCardPath() + "/image/c.jpg") };
		for (File f : junk) {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), new byte[] { 1 });
		}
		ui.start(SettingActivity.class);
		ui.click("清除缓存");
		// Clicking alone deletes nothing until the dialog is confirmed.
		assertTrue(junk[0].exists());
		confirm();
		assertEquals("缓存清除完毕", ShadowToast.getTextOfLatestToast());
		for (File f : junk) assertFalse(f.getPath(), f.exists());

		// The switch starts off. Each click flips both the icon and the message_state preference,
		// and a restarted settings screen shows the stored state.
		assertEquals(R.drawable.icon_off, icon("iv_switch"));
		ui.click("iv_switch");
		assertEquals(R.drawable.icon_on, icon("iv_switch"));
		// Reading with the opposite default proves the value was actually written, not just
		// defaulted.
		assertTrue(SharedPreferencesUtil.Build(app).getBooleanValue("message_state", false));
		ui.start(SettingActivity.class);
		assertEquals(R.drawable.icon_on, icon("iv_switch"));
		ui.click("iv_switch");
		assertEquals(R.drawable.icon_off, icon("iv_switch"));
		assertFalse(SharedPreferencesUtil.Build(app).getBooleanValue("message_state", true));

		// Once confirmed, logout returns to the login screen, clears the login flag and signs out
		// of the chat client.
		ui.click("退出登录");
		confirm();
		assertTrue(ui.next() instanceof LoginActivity);
		assertFalse(AppConstants.getIsLogin(app));
		assertNull(EMClient.getInstance().getCurrentUser());
	}

	/**
	 * Waits for the page's HTML, which arrives through loadDataWithBaseURL rather than a URL, and
	 * returns that HTML.
	 */
	private String page() {
		WebView web = (WebView) ui.find("gongneng_wv");
		ui.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aboutPagesShowTheServersTextForTheirSubject() {
		ui.login();
		ui.start(SettingActivity.class);
		ui.click("关于我们");
		Activity about = ui.next();
		String[][] rows = { { "功能介绍", "功能介绍" }, { "用户协议", "用户协议" }, { "版权声明", "版权声明" } };
		for (String[] row : rows) {
			// Makes the about list current again each pass, because opening a row moves the
			// driver.
			ui.current = about;
			ui.clickItem(row[0]);
			ui.next();
			assertTrue(row[0], page().contains("<h3>" + row[1] + "</h3>"));
		}
		ui.current = about;
		// 关于我们 shows its page in a WebView with a different id, webview, so it is checked outside
		// the loop.
		ui.clickItem("关于我们");
		ui.next();
		WebView web = (WebView) ui.find("webview");
		ui.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>关于我们</h3>"));
		ui.current = about;
		ui.clickItem("版本更新");
		assertTrue(ui.next() instanceof BanBenUpdateActivity);

		ui.start(YinSiActivity.class);
		assertTrue(page().contains("<h3>隐私保护</h3>"));
		ui.start(XieYiActivtiy.class);
		assertTrue(page().contains("<h3>讲课协议</h3>"));
	}

	@Test
	public void feedbackIsStoredByTheServer() {
		ui.login();
		ui.start(AboutActivity.class);
		ui.clickItem("意见反馈");
		assertTrue(ui.next() instanceof SuggestFeedbackActivity);
		// Submitting the empty form only shows a toast.
		ui.click("提交");
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		ui.type("mine_feedback_edit", "希望增加夜间模式");
		ui.type("edit_num", "13800000000");
		ui.click("提交");
		ui.waitFor(() -> ui.current.isFinishing());
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		// Reads back the feedback row keyed by doctorId 1, which must hold both the typed content
		// and the phone.
		String row = UiDriver.stub("put?_table=feedback&_key=doctorId&doctorId=1");
		assertTrue(row, row.contains("\"content\":\"希望增加夜间模式\"") && row.contains("\"telephone\":\"13800000000\""));
	}
}
