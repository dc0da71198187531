package com.mimedex.yst;

import android.content.Intent;

import com.mimedex.yst.welcome.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): runs the app in Robolectric from its LAUNCHER activity against the
 * stand-in server and prints each screen it reaches. -Dsteps="click:跳过;type:et_username=138...;
 * click:登录;wait" drives it as a user would: click:TEXT|ID, type:ID=VALUE ({code:PHONE} is the SMS
 * code the server sent to PHONE), wait (for the next screen), sleep:MS.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void run() {
		final UiDriver ui = new UiDriver();
		ui.start(SplashActivity.class);
		print(ui);
		ui.idleFor(5000);
		ui.waitFor(() -> opened(ui));
		while (opened(ui)) {
			// the splash hands on
		}
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty()) continue;
			String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
			System.out.println("> " + step);
			if (step.startsWith("click:")) {
				ui.click(arg);
			} else if (step.startsWith("type:")) {
				String value = arg.substring(arg.indexOf('=') + 1);
				if (value.startsWith("{code:")) value = UiDriver.smsCode(value.substring(6, value.length() - 1));
				ui.type(arg.substring(0, arg.indexOf('=')), value);
			} else if (step.startsWith("sleep:")) {
				ui.idleFor(Long.parseLong(arg));
			} else if (step.equals("wait")) {
				ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || opened(ui));
			}
			String toast = ShadowToast.getTextOfLatestToast();
			if (toast != null) System.out.println("  toast: " + toast);
			ShadowToast.reset();
			while (opened(ui)) {
				// each screen opened is printed
			}
		}
	}

	/** Opens and prints the screen the current one started, if any. */
	private static boolean opened(UiDriver ui) {
		Intent i = ui.nextIntent();
		if (i == null) return false;
		ui.start(i);
		print(ui);
		return true;
	}

	private static void print(UiDriver ui) {
		System.out.println("SCREEN " + ui.screen());
	}
}
