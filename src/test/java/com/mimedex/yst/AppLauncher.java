package com.mimedex.yst;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.mimedex.yst.welcome.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): runs the app in Robolectric from its LAUNCHER activity against the
 * stand-in server and prints each screen it reaches. -Dsteps="click:跳过;type:et_username=138...;
 * click:btn_login;wait" drives it as a user would: click:TEXT|ID (a main tab's label opens that tab's
 * screen, as the device shows it), item:TEXT (a list row), type:ID=VALUE ({code:PHONE} is the SMS
 * code the server sent to PHONE), wait (for a toast, the next screen or a change of this one), sleep:MS
 * (the app's clock and real time, for answers that change nothing shown).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	/** The main tabs' screen once reached: its labels stay on screen under each tab's own. */
	private Activity tabs;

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
			if (step.startsWith("click:") && isTabLabel(arg)) {
				ui.current = tabs;
				ui.click(arg);
				ui.tab(((TabHost) ui.find("tabhost")).getCurrentTabTag());
				print(ui);
			} else if (step.startsWith("click:") || step.startsWith("item:")) {
				ui.waitFor(() -> ui.find(arg) != null);
				if (step.startsWith("item:")) ui.clickItem(arg);
				else ui.click(arg);
			} else if (step.startsWith("type:")) {
				String value = arg.substring(arg.indexOf('=') + 1);
				if (value.startsWith("{code:")) value = UiDriver.smsCode(value.substring(6, value.length() - 1));
				ui.type(arg.substring(0, arg.indexOf('=')), value);
			} else if (step.startsWith("sleep:")) {
				// the app's clock and the wall clock both: network answers arrive meanwhile
				long end = System.currentTimeMillis() + Long.parseLong(arg);
				ui.idleFor(Long.parseLong(arg));
				ui.waitFor(() -> System.currentTimeMillis() >= end);
			} else if (step.equals("wait")) {
				Activity at = ui.current;
				String shown = ui.screen();
				ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || opened(ui) || !ui.screen().equals(shown));
				if (ui.current == at && !ui.screen().equals(shown)) print(ui);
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
	private boolean opened(UiDriver ui) {
		Intent i = ui.nextIntent();
		if (i == null) return false;
		ui.start(i);
		if (ui.current.findViewById(R.id.tabhost) != null) tabs = ui.current;
		print(ui);
		return true;
	}

	private boolean isTabLabel(String text) {
		RadioGroup labels = tabs == null ? null : (RadioGroup) tabs.findViewById(R.id.tabs);
		for (int i = 0; labels != null && i < labels.getChildCount(); i++)
			if (text.equals(((RadioButton) labels.getChildAt(i)).getText().toString())) return true;
		return false;
	}

	private static void print(UiDriver ui) {
		System.out.println("SCREEN " + ui.screen());
	}
}
