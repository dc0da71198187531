/*
 * Follows a fresh start from the splash through the four intro pages to the login screen. It then
 * checks that logging in with empty fields only shows a toast and opens nothing.
 */
package com.mimedex.yst;

import android.support.v4.view.ViewPager;

import com.mimedex.yst.account.LoginActivity;
import com.mimedex.yst.welcome.SplashActivity;
import com.mimedex.yst.welcome.ViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final UiDriver ui = new UiDriver();

	@Test
	public void splashShowsIntroPagesThenLogin() {
		ui.start(SplashActivity.class);
		// Nothing starts until the splash delay has passed, which the test moves the clock through
		// with idleFor.
		assertNull(ui.nextIntent());
		ui.idleFor(3000);
		assertTrue(ui.next() instanceof ViewPagerActivity);
		assertEquals(4, ((ViewPager) ui.find("viewpager")).getAdapter().getCount());
		ui.click("跳过");
		assertTrue(ui.next() instanceof LoginActivity);
		ui.find("用户名");
		ui.find("密码");

		ui.click("btn_login");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertNull(ui.nextIntent());
	}
}
