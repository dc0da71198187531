/*
 * Drives the points, coins, mall, sign-in and card screens through UiDriver and checks both what
 * the screens show and the doctor row the server holds afterwards. Each test starts with a reset,
 * so every assertion counts from the seeded balance of 120 points and 30 coins. doctor() rereads
 * that row after an action, which proves the change was stored and not only displayed. Screens are
 * reached by login and tab, by clicks, or by starting an activity directly. ui.next or awaitNext
 * then makes the started screen the one the driver queries.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.activity.ExchangeActivity;
import com.mimedex.yst.activity.JiFenActivity;
import com.mimedex.yst.activity.JiFenGuiZeActivity;
import com.mimedex.yst.activity.MyCardActivity;
import com.mimedex.yst.activity.MyCardInputActivity;
import com.mimedex.yst.activity.MyDouDetailActivity;
import com.mimedex.yst.activity.PointChangeActivity;
import com.mimedex.yst.activity.SignActivity;
import com.mimedex.yst.activity.VIPCenterActivity;
import com.mimedex.yst.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	/**
	 * Every query and click in a test acts on whichever activity this driver holds as current,
	 * which the sign-in test reassigns by hand.
	 */
	private final UiDriver ui = new UiDriver();

	@Before
	public void reset() {
		// Runs before every test, so balances such as 120 points and 30 coins come from the seed
		// and not from an earlier test's exchange or sign-in.
		UiDriver.stub("reset");
	}

	/** The seeded doctor's row as the server holds it now. */
	static JSONObject doctor() throws Exception {
		// The answer for the key-only put is parsed as the doctor's JSON row, and callers read
		// points and coin from it as strings.
		return new JSONObject(UiDriver.stub("put?_table=doctor&_key=id&id=1"));
	}

	/** Waits for the current screen to start another, and opens it. */
	private Activity awaitNext() {
		// A one-element array lets the lambda keep the intent it polled, because a captured local
		// must stay effectively final.
		Intent[] next = new Intent[1];
		// Polls until the current screen has started another one; the intent caught on the
		// successful poll is reused, so it is not asked for a second time.
		ui.waitFor(() -> (next[0] = ui.nextIntent()) != null);
		return ui.start(next[0]);
	}

	private String text(String id) {
		return ((TextView) ui.find(id)).getText().toString();
	}

	@Test
	public void mallTabLoadsTheServersAddressWithTheAppsParameters() throws Exception {
		// The pointRule row supplies the mall address that the tab loads; the expected URL below
		// is built on it.
		UiDriver.stub("put?_table=pointRule&_key=coinRate&coinRate=50&mallUrl=http://mall.example/shop/entry.ac");
		ui.login();
		Activity shop = ui.tab("TAB_TAG_JIFEN");
		WebView wv = (WebView) ui.find("shop_wv");
		ui.waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
		// The mall tab's request to getYiLingApi.json must have gone out over https.
		assertEquals("https", UiDriver.schemeOf("getYiLingApi.json"));

		String token = AppConstants.getToken(shop), pwd = SharedPreferencesUtil.Build(shop).getStringValue("pwd");
		// %032x keeps leading zeros, so the MD5 of the stored password is always 32 hex digits,
		// which a plain toString(16) of the BigInteger would shorten.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pwd.getBytes())));
		// Base64 of the token's first 11 characters, ';' and the 32-digit hex; with 11 ASCII
		// characters that is 44 bytes, so 60 characters with one '=' pad, which becomes '-'. A
		// token shorter than 11 characters makes substring throw.
		String ypu = Base64.getEncoder().encodeToString((token.substring(0, 11) + ";" + md5).getBytes()).replace("=", "-");
		assertEquals("http://mall.example/shop/entry.ac?ypu=" + ypu + "&url=/wap/index.ac", shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void pointsHistoryListsTheLedgerAndOpensTheRules() {
		ui.login();
		ui.tab("TAB_TAG_PERSON");
		// Waiting for "120" makes sure the mine tab has its balance from the server before the row
		// is clicked.
		ui.waitFor(() -> text("jf_text").equals("120"));
		ui.click("ll_jf");
		assertTrue(ui.next() instanceof JiFenActivity);
		assertEquals("120", text("jifen_text"));
		ListView lv = (ListView) ui.find("jifen_lv");
		ui.waitFor(() -> lv.getAdapter() != null);
		ListAdapter a = lv.getAdapter();
		// Ledger rows run newest first: index 0 is the 50-point exchange for one coin, and index 3
		// is the 20-point registration reward with its timestamp.
		assertEquals(4, a.getCount());
		View newest = a.getView(0, null, lv), oldest = a.getView(3, null, lv);
		assertEquals("兑换1个健康币", ((TextView) newest.findViewById(R.id.jifen_type)).getText().toString());
		assertEquals("-50", ((TextView) newest.findViewById(R.id.jifen_num)).getText().toString());
		assertEquals("注册奖励", ((TextView) oldest.findViewById(R.id.jifen_type)).getText().toString());
		assertEquals("+20", ((TextView) oldest.findViewById(R.id.jifen_num)).getText().toString());
		assertEquals("2016-03-01 09:00:00", ((TextView) oldest.findViewById(R.id.jifen_time)).getText().toString());

		// The rules entry is clicked by its shown text rather than by an id.
		ui.click("积分规则");
		assertTrue(ui.next() instanceof JiFenGuiZeActivity);
		WebView wv = (WebView) ui.find("jifenguize_wv");
		// The rules page arrives as HTML through loadDataWithBaseURL, not as a URL, so that is
		// what is polled.
		ui.waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("积分规则"));
	}

	@Test
	public void exchangingPointsMovesThemIntoCoinsOnServerAndScreen() throws Exception {
		ui.login();
		ui.tab("TAB_TAG_PERSON");
		ui.click("ll_jgb");
		assertTrue(awaitNext() instanceof ExchangeActivity);
		assertEquals("120", text("jfvalue"));
		assertEquals("30", text("coin"));

		// 30 points are flagged as a wrong amount, and the submit click that follows must change
		// nothing: the later balance of 20 is exactly 120 minus the 100 exchanged afterwards.
		ui.type("jfedit", "30");
		assertEquals("兑换金额错误", text("submittext"));
		ui.click("submit");
		ui.type("jfedit", "100");
		// 100 points give 2 coins, so after submit the screen and the server show 120 - 100 = 20
		// points and 30 + 2 = 32 coins, and the input is emptied.
		assertEquals("健康币：2", text("jkbtext"));
		ui.click("submit");
		ui.waitFor(() -> text("jfvalue").equals("20"));
		assertEquals("32", text("coin"));
		assertEquals("", text("jfedit"));
		assertEquals("您成功兑换 2 个健康币", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		JSONObject d = doctor();
		assertEquals("20", d.getString("points"));
		assertEquals("32", d.getString("coin"));
	}

	@Test
	public void exchangeInputIsClampedToTheBalanceAndHeldToTheMinimum() throws Exception {
		// Here the balances and the 100-point minimum reach the screen only as string extras.
		Intent it = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ExchangeActivity.class);
		it.putExtra("pointStr", "120").putExtra("healthCoinStr", "30").putExtra("minExchange", "100");
		ui.login();
		ui.start(it);
		// Typing 500 is cut back to the 120-point balance passed in.
		ui.type("jfedit", "500");
		assertEquals("120", text("jfedit"));
		assertEquals("兑换金额错误", text("submittext"));
		// 50 passes the field check, but submit is refused against the 100 minimum, and the
		// server's 120 points stay as they were.
		ui.type("jfedit", "50");
		assertEquals("兑换", text("submittext"));
		ui.click("submit");
		assertEquals("请大于起兑金额", ShadowToast.getTextOfLatestToast());
		assertEquals("120", doctor().getString("points"));
	}

	@Test
	public void signInMarksTodayAndASecondTryTheSameDayIsRefused() throws Exception {
		// earlier is the 1st of this month, or the 2nd when today is the 1st, so it is always
		// another day of the same month and sits on the same calendar page.
		LocalDate today = LocalDate.now(), earlier = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
		UiDriver.stub("put?_table=sign&doctorId=1&signDate=" + earlier);
		ui.login();
		// This first screen is kept aside; once the second screen has signed in, it still offers
		// an enabled button and serves for the same-day retry.
		Activity second = ui.start(SignActivity.class);
		// A count of 1 is the seeded sign-in on the earlier day.
		ui.waitFor(() -> text("num").equals("1"));
		ui.start(SignActivity.class);
		ui.waitFor(() -> text("num").equals("1"));
		String month = today.getYear() + "年" + today.getMonthValue() + "月";
		assertEquals(month, text("popupwindow_calendar_month"));
		// leftbtn shows the month before and rightbtn steps forward again; the expected label uses
		// minusMonths, so in January it reads December of the year before.
		ui.click("leftbtn");
		LocalDate last = today.minusMonths(1);
		assertEquals(last.getYear() + "年" + last.getMonthValue() + "月", text("popupwindow_calendar_month"));
		ui.click("rightbtn");
		assertEquals(month, text("popupwindow_calendar_month"));
		assertEquals("每日签到可获得5积分，每天限签一次", text("signdesc"));
		assertEquals(R.drawable.calendar_bg_tag, background(String.valueOf(earlier.getDayOfMonth())));

		// Signing in adds the 5 points the description promises: 120 becomes 125, the count goes
		// from 1 to 2, the button is disabled and today's cell gets the today background.
		ui.click("btn_signIn");
		ui.waitFor(() -> text("num").equals("2"));
		assertEquals("签到成功!", ShadowToast.getTextOfLatestToast());
		Button btn = (Button) ui.find("btn_signIn");
		assertFalse(btn.isEnabled());
		assertEquals("今日已签，明日继续", btn.getText().toString());
		assertEquals(R.drawable.bg_sign_today, background(String.valueOf(today.getDayOfMonth())));
		assertEquals("125", doctor().getString("points"));

		// The older screen's click still reaches the server, which answers with the repeat toast,
		// so the points stay at 125.
		ui.current = second;
		ui.click("btn_signIn");
		ui.waitFor(() -> "重复签到!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("125", doctor().getString("points"));
	}

	/** The background resource of the calendar's cell for day d of the shown month. */
	private int background(String d) {
		// Only rows from index 1 on are searched, seven cells each. If a number appears in more
		// than one cell, the last match in reading order wins; a number not shown leaves day null
		// and the lookup throws.
		TextView day = null;
		android.view.ViewGroup cal = (android.view.ViewGroup) ui.find("popupwindow_calendar");
		for (int r = 1; r < cal.getChildCount(); r++)
			for (int c = 0; c < 7; c++) {
				TextView tv = (TextView) ((android.view.ViewGroup) cal.getChildAt(r)).getChildAt(c);
				if (tv.getText().toString().equals(d)) day = tv;
			}
		// The resource id the background was created from is returned for comparison with
		// R.drawable ids.
		return shadowOf(day.getBackground()).getCreatedFromResId();
	}

	@Test
	public void cardPagesOpenAndTheCardButtonOpensTheInputPage() {
		// These screens are opened without logging in and are checked only for their titles and
		// for where their buttons lead.
		ui.start(MyDouDetailActivity.class);
		ui.find("59豆明细");
		ui.start(VIPCenterActivity.class);
		ui.clickItem("我的卡券");
		assertTrue(ui.next() instanceof MyCardActivity);
		ui.find("我的卡券");

		ui.start(PointChangeActivity.class);
		// The second way into MyCardActivity goes through PointChangeActivity's image button; that
		// route shows the exchange title and its button opens the input page.
		ui.click("iv_59dou");
		assertTrue(ui.next() instanceof MyCardActivity);
		ui.find("59豆兑换");
		ui.click("btn_input");
		assertTrue(ui.next() instanceof MyCardInputActivity);
		ui.find("我的卡券");
	}
}
