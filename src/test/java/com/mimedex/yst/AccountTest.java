/*
 * Robolectric tests of the account screens: login, splash auto-login, registration by steps and on
 * one page, forgotten password, and changing the password. Each test drives the screens through a
 * UiDriver and waits for server replies through toasts or finishing activities. It then checks the
 * saved token, the chat client's current user, and the scheme of the request that was sent.
 * Because tests change shared accounts (one sets 13800000000's password to 654321 while others log
 * in with 123456), the reset stub is sent before every test.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.mimedex.yst.account.ForgetPasswordActivity;
import com.mimedex.yst.account.LoginActivity;
import com.mimedex.yst.account.RegisterActivity;
import com.mimedex.yst.activity.HKActivity;
import com.mimedex.yst.activity.MainTabMenuBottomActivity;
import com.mimedex.yst.activity.ModifyPasswordActivity;
import com.mimedex.yst.activity.NcActivity;
import com.mimedex.yst.activity.RealNameActivity;
import com.mimedex.yst.activity.SettingActivity;
import com.mimedex.yst.activity.WsPersonActivity;
import com.mimedex.yst.activity.ZcActivity;
import com.mimedex.yst.newdowith.RegisterPasswordActivity;
import com.mimedex.yst.newdowith.RegisterPhoneNumActivity;
import com.mimedex.yst.newdowith.RegisterResultActivity;
import com.mimedex.yst.newdowith.RegisterVerCodeActivity;
import com.mimedex.yst.welcome.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: log in, auto-login, both registrations, forgot and change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final UiDriver ui = new UiDriver();

	@Before
	public void reset() {
		UiDriver.stub("reset");
	}

	/**
	 * The token saved by the app; it is the empty string while no one is logged in.
	 */
	private static String token() {
		return AppConstants.getToken(RuntimeEnvironment.getApplication());
	}

	/** Clicks, waits for the server's answer to close the screen, and opens the one it started. */
	private Activity submit(String button) {
		ui.click(button);
		// A screen that finishes marks the server's success answer; a refusal leaves it open and
		// shows a toast instead.
		ui.waitFor(() -> ui.current.isFinishing());
		return ui.next();
	}

	private void waitToast(String text) {
		// Polls until the latest toast shows exactly this text, since replies arrive
		// asynchronously.
		ui.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private String text(String id) {
		return ((TextView) ui.find(id)).getText().toString();
	}

	@Test
	public void logInWithRememberedPassword_wrongPasswordShowsServerMessage() {
		// Starts the chat client logged out, so the null check after the failed login means
		// something.
		EMClient.getInstance().logout(true);
		ui.start(LoginActivity.class);
		ui.type("et_username", "13800000000");
		ui.type("et_password", "654321");
		ui.click("btn_login");
		waitToast("密码错误");
		assertFalse(ui.current.isFinishing());
		// A refused login saves no token.
		assertEquals("", token());
		assertNull(EMClient.getInstance().getCurrentUser());

		CheckBox remember = (CheckBox) ui.find("ch_remember");
		// Clicking the label text and clicking the rl_remember row both toggle the same check box.
		// The third click leaves it checked for the successful login.
		ui.click("记住密码");
		assertTrue(remember.isChecked());
		ui.click("rl_remember");
		assertFalse(remember.isChecked());
		ui.click("记住密码");
		ui.type("et_password", "123456");
		assertTrue(submit("btn_login") instanceof MainTabMenuBottomActivity);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// A successful login stores a 32-character token.
		assertEquals(32, token().length());
		assertEquals("张明", AppConstants.getPatientName(RuntimeEnvironment.getApplication()));
		// The chat user is the phone number followed by d2.
		assertEquals("13800000000d2", EMClient.getInstance().getCurrentUser());
		assertEquals("https", UiDriver.schemeOf("login.json"));

		// Reopening the login screen must restore the remembered account and password from the
		// checked box.
		ui.start(LoginActivity.class);
		assertTrue(((CheckBox) ui.find("ch_remember")).isChecked());
		assertEquals("13800000000", text("et_username"));
		assertEquals("123456", text("et_password"));
	}

	@Test
	public void splashWithSavedLoginLogsInAgainAndOpensMainTabs() {
		ui.login();
		String first = token();
		ui.start(SplashActivity.class);
		// The splash has started nothing at 3900 ms. After a further 1100 ms (5000 in all) it logs
		// in again and opens the main tabs with a new token.
		ui.idleFor(3900);
		assertEquals(null, ui.nextIntent());
		ui.idleFor(1100);
		ui.waitFor(() -> ui.current.isFinishing());
		assertTrue(ui.next() instanceof MainTabMenuBottomActivity);
		assertNotEquals(first, token());
		assertEquals("https", UiDriver.schemeOf("login.json"));
	}

	@Test
	public void registerStepByStep_thenLogInWithTheNewPassword() {
		ui.start(LoginActivity.class);
		ui.click("注册");
		assertTrue(ui.next() instanceof RegisterPhoneNumActivity);
		ui.type("phonenumtext", "13800000000");
		ui.click("submit");
		// An already registered number keeps the user on the first step with the message shown in
		// place.
		ui.waitFor(() -> "该手机号已注册".equals(text("showtext")));

		ui.type("phonenumtext", "13911112222");
		assertTrue(submit("submit") instanceof RegisterVerCodeActivity);
		assertEquals("139-1111-2222", text("phonenum"));
		assertEquals("60秒后重新获取", text("btn_get_code"));
		String code = UiDriver.smsCode("13911112222");
		// Types any code that differs from the one sent, to get the wrong-code answer.
		ui.type("vercode", code.equals("000000") ? "111111" : "000000");
		ui.click("submit");
		waitToast("验证码错误");
		// After the 60-second countdown the button reads 获取验证码 again and can request a new code.
		ui.idleFor(60000);
		assertEquals("获取验证码", text("btn_get_code"));
		ui.click("btn_get_code");
		waitToast("验证码已发送");
		assertEquals("60秒后重新获取", text("btn_get_code"));
		// Sets the sms row's time to 0, so the code just sent is answered as expired.
		UiDriver.stub("put?_table=sms&_key=phone&phone=13911112222&time=0");
		ui.type("vercode", UiDriver.smsCode("13911112222"));
		ui.click("submit");
		waitToast("验证码已过期");
		ui.idleFor(60000);
		ui.click("btn_get_code");
		waitToast("验证码已发送");

		ui.type("vercode", UiDriver.smsCode("13911112222"));
		assertTrue(submit("submit") instanceof RegisterPasswordActivity);
		ui.type("password", "abc12");
		ui.click("submit");
		// Asserted right after the click without waiting: a five-character password is rejected on
		// the screen before any request.
		assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
		ui.type("password", "abc123");
		// a refused registration leaves the chat logged out
		EMClient.getInstance().logout(true);
		// With the phone marked unverified the server refuses the registration, and the chat login
		// must not happen.
		UiDriver.stub("put?_table=sms&_key=phone&phone=13911112222&verified=0");
		ui.click("submit");
		waitToast("请先验证手机号");
		assertNull(EMClient.getInstance().getCurrentUser());
		UiDriver.stub("put?_table=sms&_key=phone&phone=13911112222&verified=1");
		assertTrue(submit("submit") instanceof RegisterResultActivity);
		assertEquals("https", UiDriver.schemeOf("newRegister.json"));
		assertEquals("恭喜您注册成功，获得20个59豆!", ShadowToast.getTextOfLatestToast());
		assertEquals("13911112222d2", EMClient.getInstance().getCurrentUser());
		ui.click("进入首页");
		assertTrue(ui.next() instanceof MainTabMenuBottomActivity);

		// The new account then logs in with the password it registered.
		assertTrue(ui.login("13911112222", "abc123") instanceof MainTabMenuBottomActivity);
	}

	@Test
	public void registerOnOnePageThenCompleteTheProfile() {
		ui.start(RegisterActivity.class);
		ui.type("et_phone", "13911113333");
		ui.click("btn_get_code");
		waitToast("验证码已发送");
		ui.type("et_validcode", UiDriver.smsCode("13911113333"));
		ui.type("et_password", "abc123");
		ui.type("et_password_repeat", "abc124");
		ui.click("btn_login");
		// A mismatched repeat is caught on the screen, with no wait for a reply.
		assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
		ui.type("et_password_repeat", "abc123");
		ui.click("btn_login");
		// Waits for the next screen to be started rather than for this one to finish.
		ui.waitFor(() -> shadowOf(ui.current).peekNextStartedActivity() != null);
		Activity ws = ui.next();
		assertTrue(ws instanceof WsPersonActivity);

		ui.click("完成");
		// The profile cannot be completed without a nickname.
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		ui.clickItem("昵称");
		assertTrue(ui.next() instanceof NcActivity);
		ui.type("edit_nc", "小 李");
		ui.click("返回");
		ui.back(ws);
		ui.clickItem("输入真实姓名");
		assertTrue(ui.next() instanceof RealNameActivity);
		ui.type("edit_realname", "李明");
		ui.click("返回");
		ui.back(ws);
		ui.clickItem("医院和科室");
		assertTrue(ui.next() instanceof HKActivity);
		// The hospital picker is a chain of lists, each shown after the previous pick loads. The
		// screen finishes itself after the department.
		for (String pick : new String[] { "广东省", "深圳市", "南山区", "深圳市南山区人民医院", "儿科" }) {
			ui.waitFor(() -> hasText(pick));
			ui.clickItem(pick);
		}
		assertTrue(ui.current.isFinishing());
		ui.back(ws);
		ui.clickItem("职称");
		assertTrue(ui.next() instanceof ZcActivity);
		ui.waitFor(() -> hasText("主治医师"));
		ui.clickItem("主治医师");
		ui.back(ws);
		// The nickname typed as "小 李" is shown without its space, and the long hospital name is
		// shortened with "...".
		ui.find("小李");
		ui.find("深圳市南山区...");

		assertTrue(submit("完成") instanceof MainTabMenuBottomActivity);
		assertEquals("恭喜您注册成功，获得20个59豆!", ShadowToast.getTextOfLatestToast());
		assertEquals("https", UiDriver.schemeOf("register.json"));
		// The stored doctor row must hold the nickname without its space, the real name, the
		// picked area and hospital ids, the department and the title.
		String row = UiDriver.stub("put?_table=doctor&_key=telephone&telephone=13911113333");
		for (String f : new String[] { "\"loginName\":\"小李\"", "\"fullName\":\"李明\"", "\"districtId\":\"3\"", "\"cityId\":\"302\"",
				"\"hospitalId\":\"5\"", "\"dept\":\"儿科\"", "\"jobtitle\":\"主治医师\"" })
			assertTrue(row, row.contains(f));
	}

	private boolean hasText(String text) {
		// ui.find fails with an AssertionError when nothing matches, which is turned into false so
		// waitFor can keep polling.
		try {
			ui.find(text);
			return true;
		} catch (AssertionError e) {
			return false;
		}
	}

	@Test
	public void forgotPassword_newOneLogsInAndTheOldOneFails() {
		ui.start(LoginActivity.class);
		ui.click("忘记密码？");
		assertTrue(ui.next() instanceof ForgetPasswordActivity);
		ui.type("et_username", "13911119999");
		ui.click("btn_get_code");
		// An unregistered number gets no code, and the button's countdown does not start.
		waitToast("该手机号未注册");
		assertEquals("获取验证码", text("btn_get_code"));

		ui.type("et_username", "13800000000");
		ui.click("btn_get_code");
		waitToast("验证码已发送");
		ui.type("et_valid_code", UiDriver.smsCode("13800000000"));
		ui.type("et_password", "654321");
		ui.type("et_password_again", "654321");
		ui.click("btn_submit");
		ui.waitFor(() -> ui.current.isFinishing());
		assertEquals("密码修改成功,请重新登陆!", ShadowToast.getTextOfLatestToast());

		// The new password works, and the old one is then refused.
		assertTrue(ui.login("13800000000", "654321") instanceof MainTabMenuBottomActivity);
		ui.start(LoginActivity.class);
		ui.type("et_username", "13800000000");
		ui.type("et_password", "123456");
		ui.click("btn_login");
		waitToast("密码错误");
	}

	@Test
	public void changePasswordFromSettings() {
		ui.login();
		String before = token();
		ui.start(SettingActivity.class);
		ui.click("rl_password");
		assertTrue(ui.next() instanceof ModifyPasswordActivity);
		ui.type("et_password_src", "111111");
		ui.type("et_password_new", "abcdef");
		ui.type("et_password_again", "abcdef");
		ui.click("btn_ok");
		// A wrong original password is refused by the server and the screen stays open.
		waitToast("原密码错误");
		ui.type("et_password_src", "123456");
		ui.click("btn_ok");
		ui.waitFor(() -> ui.current.isFinishing());
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("https", UiDriver.schemeOf("updatePassWord.json"));
		// Changing the password gives a new token, and the new password logs in.
		assertNotEquals(before, token());
		assertTrue(ui.login("13800000000", "abcdef") instanceof MainTabMenuBottomActivity);
	}
}
