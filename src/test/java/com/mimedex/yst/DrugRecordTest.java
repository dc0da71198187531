/*
 * Drives the drug-record screens and the gesture lock through a UiDriver under Robolectric, and
 * checks list row counts, visible texts and toasts. Each test starts with a stub reset and a
 * login. rows() reads item counts past any header wrapper, and draw() turns a sequence of lock
 * points into one touch gesture. The tests move screen by screen: ui.next() puts the driver on
 * whatever activity the last action started.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mimedex.yst.activity.DrugRecordActivity;
import com.mimedex.yst.activity.DrugRecordDetailActivity;
import com.mimedex.yst.activity.ForgetGestureActivity;
import com.mimedex.yst.activity.GestrueActivity;
import com.mimedex.yst.widgets.GestureLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The doctor's drug records (this month, last month, a drug's patients) and the gesture lock in front of them. */
@RunWith(RobolectricTestRunner.class)
public class DrugRecordTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own driver and current
	 * activity.
	 */
	private final UiDriver ui = new UiDriver();

	@Before
	public void reset() {
		// Runs before every test and ahead of the login, so the screens fetch their data from the
		// stub in its starting state.
		UiDriver.stub("reset");
		ui.login();
	}

	/**
	 * Counts only the adapter's own items. A ListView with headers wraps its adapter in a
	 * HeaderViewListAdapter whose count includes them, so the wrapped adapter is read instead. A
	 * list with no adapter yet counts as 0, which keeps waitFor polling until data arrives.
	 */
	private int rows(String listId) {
		ListAdapter a = ((ListView) ui.find(listId)).getAdapter();
		return a == null ? 0 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	@Test
	public void thisMonthLastMonthAndADrugsPatients() {
		ui.tab("TAB_TAG_PERSON");
		ui.clickItem("用药记录");
		assertTrue(ui.next() instanceof DrugRecordActivity);
		// The list fills asynchronously, so the test waits for the expected row count instead of
		// reading it right away.
		ui.waitFor(() -> rows("lv") == 2);
		ui.find("盐酸二甲双胍缓释片");

		// rb_tab1 and rb_tab2 switch the same lv list to other data, and each switch is awaited by
		// its row count, 3 and then 2.
		ui.click("rb_tab1");
		ui.waitFor(() -> rows("lv") == 3);
		ui.find("阿托伐他汀钙片");
		ui.find("1盒");

		ui.click("rb_tab2");
		ui.waitFor(() -> rows("lv") == 2);
		ui.clickItem("苯磺酸氨氯地平片");
		assertTrue(ui.next() instanceof DrugRecordDetailActivity);
		ui.waitFor(() -> rows("lv") == 2);
		ui.find("苯磺酸氨氯地平片");
		ui.find("李华");
		ui.find("2盒");
		ui.find("139****0003"); // no name: the masked phone
		ui.find("1盒");
	}

	/** Draws a gesture through the lock's points (1-9, row by row). */
	private void draw(int... points) {
		// The lock is looked up among the root's direct children, and the last GestureLockView
		// found is used.
		ViewGroup root = (ViewGroup) ui.find("root");
		GestureLockView v = null;
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i) instanceof GestureLockView) v = (GestureLockView) root.getChildAt(i);
		// The points form a 3 by 3 grid of square cells centred in the view. For a 300 by 360
		// view, cell is 100, left is 0 and top is 30, so point 5 lands at x 150, y 180.
		float cell = Math.min(v.getWidth(), v.getHeight()) / 3f, left = (v.getWidth() - 3 * cell) / 2, top = (v.getHeight() - 3 * cell) / 2;
		long t = SystemClock.uptimeMillis();
		// Runs one step past the points. Step 0 is ACTION_DOWN, the middle steps are ACTION_MOVE,
		// and the extra last step repeats the last point as ACTION_UP. draw(1, 2, 3) gives DOWN at
		// 1, MOVE at 2 and 3, and UP at 3.
		for (int i = 0; i <= points.length; i++) {
			// p is zero-based, so p % 3 is the column and p / 3 is the row.
			int p = points[Math.min(i, points.length - 1)] - 1;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, left + cell * (p % 3 + 0.5f), top + cell * (p / 3 + 0.5f), 0));
		}
		// Lets the lock finish handling the gesture, such as showing its toast, before the caller
		// reads the result.
		ui.idle();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void gestureIsSetThenUnlocksTheDrugRecords() {
		ui.start(GestrueActivity.class);
		ui.waitFor(() -> ui.screen().contains("请设置手势密码"));
		// A first pattern asks for confirmation, and a different second one is rejected.
		draw(1, 2, 3, 6);
		assertEquals("请确认手势密码", toast());
		draw(1, 2, 3, 5);
		assertEquals("两次手势密码输入不一致", toast());
		draw(1, 4, 7, 8); // after a mismatch the entry starts over
		assertEquals("请确认手势密码", toast());
		draw(1, 4, 7, 8);
		// A matching confirmation finishes the lock and opens the drug records.
		ui.waitFor(() -> ui.current.isFinishing());
		assertTrue(ui.next() instanceof DrugRecordActivity);

		// A second start finds the stored gesture and asks for it instead of a new one. A
		// three-point pattern that doesn't match it is refused.
		ui.start(GestrueActivity.class);
		ui.waitFor(() -> ui.screen().contains("请输入手势密码"));
		draw(1, 2, 3);
		assertEquals("密码错误", toast());
		draw(1, 4, 7, 8);
		assertEquals("解锁成功", toast());
		assertTrue(ui.next() instanceof DrugRecordActivity);
	}

	@Test
	public void forgotGestureThenACodeSetsANewOne() {
		// Seeds a stored gesture for doctor 1, so the lock opens asking for the existing one. Once
		// a new gesture replaces it, pattern 1, 2, 3, 6 is refused below.
		UiDriver.stub("put?_table=gesture&_key=doctorId&doctorId=1&functionType=1&pwd=1236");
		// Built with its own controller, which is kept so the test can pause and resume the lock
		// after the forget screen finishes.
		ActivityController<GestrueActivity> lock = Robolectric.buildActivity(GestrueActivity.class).setup();
		ui.current = lock.get();
		ui.waitFor(() -> ui.screen().contains("请输入手势密码"));
		ui.click("tv_forget");
		assertTrue(ui.next() instanceof ForgetGestureActivity);
		ui.type("et_phone", "13800000000");
		ui.click("btn_get_code");
		ui.waitFor(() -> "验证码已发送".equals(toast()));
		// The code typed is the one the stub issued for this phone.
		ui.type("et_validcode", UiDriver.smsCode("13800000000"));
		ui.click("btn_next");
		ui.waitFor(() -> ui.current.isFinishing());
		ui.back(lock.get());
		// Cycling the lock through pause and resume makes it show the prompt to set a new gesture.
		ui.current = lock.pause().resume().get();
		ui.waitFor(() -> ui.screen().contains("请重新设置手势密码"));
		// The new pattern is drawn twice: once to set it, once to confirm it.
		draw(3, 5, 7, 8);
		draw(3, 5, 7, 8);
		ui.waitFor(() -> ui.current.isFinishing());
		assertTrue(ui.next() instanceof DrugRecordActivity);

		Activity again = ui.start(GestrueActivity.class);
		ui.waitFor(() -> ui.screen().contains("请输入手势密码"));
		// The seeded pattern no longer unlocks. Only the new one does, and it finishes the lock.
		draw(1, 2, 3, 6);
		assertEquals("密码错误", toast());
		draw(3, 5, 7, 8);
		assertEquals("解锁成功", toast());
		assertTrue(again.isFinishing());
	}
}
