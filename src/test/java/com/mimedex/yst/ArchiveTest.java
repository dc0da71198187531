/*
 * Robolectric tests of a patient's archive screens, the record detail screens and the visit-hours
 * screens, each run after a reset and a login. Helpers count list rows without header and footer,
 * check for text without failing, read text colours, and imitate a pull-to-refresh and a tap on
 * the load-more footer. List data arrives asynchronously, so lists are found by id and polled with
 * ui.waitFor. The tall screen qualifier lets lists lay out enough rows as children for tick and
 * ticked to reach them through getChildAt.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.activity.AllBingLiActivity;
import com.mimedex.yst.activity.BingLiDetailActivity;
import com.mimedex.yst.activity.ChatActivity;
import com.mimedex.yst.activity.ChuZhenTimeActivity;
import com.mimedex.yst.activity.DrugRecordChatActivity;
import com.mimedex.yst.activity.GuoMinShiActivity;
import com.mimedex.yst.activity.HealthFileActivity;
import com.mimedex.yst.activity.HuanZhenBingLiDetailActivity;
import com.mimedex.yst.activity.ImageManagerActivity;
import com.mimedex.yst.activity.OnlineTimeActivity;
import com.mimedex.yst.activity.PersonalAchiveActivity;
import com.mimedex.yst.activity.RemarksDetailActivity;
import com.mimedex.yst.activity.TiJianActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A patient's archive (records, exams, health file, medication, allergies), a record from chat or a request; visit hours. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ArchiveTest {
	private final UiDriver ui = new UiDriver();

	@Before
	public void reset() {
		UiDriver.stub("reset");
		// Every test runs logged in.
		ui.login();
	}

	/** The patient's archive as the chat's 个人档案 opens it. */
	private void archive(String patientId, String name) {
		ui.start(new Intent(RuntimeEnvironment.getApplication(), PersonalAchiveActivity.class).putExtra("patientId", patientId)
				.putExtra("name", name));
	}

	/** Rows of a list, its pull-to-refresh header and load-more footer left out. */
	private int rows(String listId) {
		ListAdapter a = ((ListView) ui.find(listId)).getAdapter();
		// Lists with a refresh header or load-more footer are wrapped in HeaderViewListAdapter,
		// whose wrapped adapter counts data rows only; a missing adapter counts as 0.
		return a == null ? 0 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	private boolean shows(String text) {
		try {
			// find fails with an AssertionError when the text is absent, and that becomes false
			// here so waitFor can poll.
			return ui.find(text) != null;
		} catch (AssertionError e) {
			return false;
		}
	}

	private int color(String text) {
		return ((TextView) ui.find(text)).getCurrentTextColor();
	}

	private int res(int color) {
		// Resolves a colour resource so it can be compared with a TextView's current text colour.
		return RuntimeEnvironment.getApplication().getResources().getColor(color);
	}

	@Test
	public void timelinesShowThePatientsRecordsRemarksAndImages() {
		archive("11", "李华");
		ui.find("李华");
		// All six archive entries must be present before any of them is opened.
		for (String row : new String[] { "ll_one", "ll_two", "ll_three", "ll_four", "ll_five", "ll_six" }) ui.find(row);

		ui.click("ll_one");
		Activity visits = ui.next();
		ui.waitFor(() -> rows("lv") == 4); // the visits with this doctor
		assertEquals("2016-05-20", ((TextView) ui.find("tv_date")).getText().toString());
		// The list shows the remark cut short with an ellipsis, and its detail screen shows it in
		// full.
		ui.click("高血压复诊，血压控制平稳，继...");
		assertTrue(ui.next() instanceof RemarksDetailActivity);
		assertEquals("高血压复诊，血压控制平稳，继续服用苯磺酸氨氯地平片，每日一次。", ((TextView) ui.find("remarksdetail_text")).getText().toString());

		// Goes back to the visits screen to open its pictures.
		ui.current = visits;
		ui.click("my_doctor_pics_ll");
		assertTrue(ui.next() instanceof ImageManagerActivity);
		ViewPager pager = (ViewPager) ui.find("imagemanager_pics");
		assertEquals(2, pager.getAdapter().getCount());
		PhotoView photo = (PhotoView) pager.getChildAt(0);
		// The photo has a drawable only after its image arrives, so the test polls for it.
		ui.waitFor(() -> photo.getDrawable() != null); // the served picture

		archive("11", "李华");
		ui.click("ll_two");
		assertTrue(ui.next() instanceof AllBingLiActivity);
		ui.waitFor(() -> rows("lv") == 5); // every doctor's, a page of 5
		ui.find("该患者暂无备注信息");
		ui.find("2015-12-02"); // written at another hospital

		archive("11", "李华");
		ui.click("ll_three");
		assertTrue(ui.next() instanceof TiJianActivity);
		ui.waitFor(() -> rows("lv") == 2);
		ui.find("年度体检：各项指标正常。");

		// A patient with no visits shows the empty-list text and a no-more-data toast.
		archive("13", "");
		ui.click("ll_one");
		ui.next();
		ui.waitFor(() -> shows("暂无记录"));
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void healthFileShowsTheThreeKindsAbnormalInRed() {
		// Readings expected to be out of range use the red colour and the rest use the blue one;
		// the three tabs are checked in turn.
		int red = res(R.color.red_zhenduan_over), blue = res(R.color.blue_zhenduan_normal_low);
		archive("11", "李华");
		ui.click("ll_four");
		assertTrue(ui.next() instanceof HealthFileActivity);
		ui.waitFor(() -> shows("150"));
		assertEquals(Arrays.asList(red, red, blue, blue), Arrays.asList(color("150"), color("95"), color("128"), color("82")));

		ui.click("healthmanager_image2");
		ui.waitFor(() -> shows("12.4"));
		assertEquals(Arrays.asList(red, blue), Arrays.asList(color("12.4"), color("5.6"))); // after / before a meal

		ui.click("healthmanager_image3");
		ui.waitFor(() -> shows("38.2"));
		assertEquals(Arrays.asList(red, blue), Arrays.asList(color("38.2"), color("36.6")));
	}

	@Test
	public void medicationAndAllergiesOfThePatient() {
		archive("11", "李华");
		ui.click("ll_five");
		assertTrue(ui.next() instanceof DrugRecordChatActivity);
		ui.waitFor(() -> rows("lv") == 3);
		// The medication list is dated on the first day of the current month.
		assertEquals(LocalDate.now().withDayOfMonth(1).toString(), ((TextView) ui.find("tv_time")).getText().toString());
		ui.find("阿托伐他汀钙片");

		archive("11", "李华");
		ui.click("ll_six");
		assertTrue(ui.next() instanceof GuoMinShiActivity);
		ui.waitFor(() -> shows("青霉素过敏，磺胺类药物过敏。"));
		// When allergies are recorded the no_gms placeholder stays hidden; for the second patient
		// it is shown.
		assertFalse(shows("no_gms"));

		archive("12", "王芳");
		ui.click("ll_six");
		ui.next();
		ui.waitFor(() -> shows("no_gms"));
	}

	@Test
	public void recordSentInChatAndARequestsRecords() {
		ui.start(new Intent(RuntimeEnvironment.getApplication(), BingLiDetailActivity.class).putExtra("medRecordId", "1"));
		ui.waitFor(() -> shows("张明"));
		for (String t : new String[] { "主任医师", "心血管内科", "北京协和医院", "高血压复诊，血压控制平稳，继续服用苯磺酸氨氯地平片，每日一次。" }) ui.find(t);
		AdapterView<?> thumbs = (AdapterView<?>) ui.find("gv_photo");
		assertEquals(2, thumbs.getAdapter().getCount());
		// Clicking the second thumbnail starts the big-picture screen with the whole picture list,
		// in order, not just the one clicked.
		thumbs.performItemClick(thumbs.getChildAt(1), 1, 1);
		Intent big = ui.nextIntent();
		assertEquals(Arrays.asList("http://api.example/mnt/recordImage.png?id=1", "http://api.example/mnt/recordImage.png?id=2"),
				big.getStringArrayListExtra("pics"));

		ui.start(new Intent(RuntimeEnvironment.getApplication(), BingLiDetailActivity.class).putExtra("medRecordId", "5"));
		ui.waitFor(() -> shows("王建国")); // written at another hospital: only the doctor's name
		assertFalse(shows("北京协和医院"));

		ui.start(new Intent(RuntimeEnvironment.getApplication(), HuanZhenBingLiDetailActivity.class).putExtra("linkId", "1"));
		// The request's record list holds one row.
		ui.waitFor(() -> rows("huanzhebinglidetail_lv") == 1);
		ui.find("2016-05-10");
	}

	/** Pulls the list down from its top, as a finger does, far enough to refresh. */
	private void pull(String listId) {
		View lv = ui.find(listId);
		// All events share one timestamp, and y goes 10, 200, 500 before lifting at 500, a pull of
		// 490 pixels from the top.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 500 },
				{ MotionEvent.ACTION_UP, 500 } })
			lv.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		// Idles so that the refresh started by the release can run.
		ui.idle();
	}

	/** Taps the list's 查看更多 footer. */
	private void loadMore(String listId) {
		ListView lv = (ListView) ui.find(listId);
		// The last adapter position is the footer, and HeaderViewListAdapter returns the footer
		// view itself, so this click taps the real footer.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		ui.idle();
	}

	@Test
	public void refreshTurnsLoadMoreBackOn() {
		ui.start(new Intent(RuntimeEnvironment.getApplication(), AllBingLiActivity.class).putExtra("patientId", "11"));
		ui.waitFor(() -> rows("lv") == 5);
		loadMore("lv");
		ui.waitFor(() -> rows("lv") == 6);
		// The second page adds one record, so the count reaches 6 and the footer goes away.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertFalse(shows("查看更多"));

		pull("lv");
		// A refresh reloads only the first page and brings the footer back.
		ui.waitFor(() -> rows("lv") == 5);
		ui.find("查看更多");
		loadMore("lv");
		ui.waitFor(() -> rows("lv") == 6);
	}

	@Test
	public void reusedRowDropsAnotherRecordsRemarkListener() {
		ui.start(new Intent(RuntimeEnvironment.getApplication(), AllBingLiActivity.class).putExtra("patientId", "11"));
		ui.waitFor(() -> rows("lv") == 5);
		ListView lv = (ListView) ui.find("lv");
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// Builds a row for position 0 and then reuses that same view for position 2, as a
		// scrolling list would.
		View row = a.getView(0, null, lv);
		a.getView(2, row, lv); // record 3 has no remark
		assertEquals("该患者暂无备注信息", ((TextView) row.findViewById(R.id.tv_memo)).getText().toString());
		row.findViewById(R.id.rl_memo).performClick();
		// The reused row must not keep the earlier record's remark click, so no screen may start.
		assertNull(shadowOf(ui.current).getNextStartedActivity());
	}

	/** Ticks one box (shangwu, xiawu or wanshang) of a weekday's row (0 = Monday). */
	private void tick(int day, int box) {
		((ListView) ui.find("lv_chuzhen_time")).getChildAt(day).findViewById(box).performClick();
	}

	private boolean ticked(int day, int box) {
		// Reads the CheckBox with the given box id in that weekday's row.
		return ((CheckBox) ((ListView) ui.find("lv_chuzhen_time")).getChildAt(day).findViewById(box)).isChecked();
	}

	@Test
	public void visitHoursSavedAreShownAndSentInChat() {
		ui.start(ChuZhenTimeActivity.class);
		// Seven rows, one per weekday, with Monday first.
		ui.waitFor(() -> rows("lv_chuzhen_time") == 7);
		ui.find("周日");
		// Ticks Monday morning, Monday evening and Friday afternoon before saving.
		tick(0, R.id.shangwu);
		tick(0, R.id.wanshang);
		tick(4, R.id.xiawu);
		ui.click("保存");
		ui.waitFor(() -> "出诊时间保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ui.current.isFinishing());

		ui.start(OnlineTimeActivity.class);
		// Also waits for a ticked box, because the rows can exist before the saved hours are
		// applied to them.
		ui.waitFor(() -> rows("lv_chuzhen_time") == 7 && ticked(0, R.id.shangwu));
		assertEquals(Arrays.asList(false, true, false, true), Arrays.asList(ticked(0, R.id.xiawu), ticked(0, R.id.wanshang),
				ticked(1, R.id.shangwu), ticked(4, R.id.xiawu)));

		ui.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("patientId", "11")
				.putExtra("name_of_patient", "李华"));
		// Opens the chat's extra menu and sends the visit hours; Monday's two slots are joined in
		// one entry.
		ui.click("iv_send_sms");
		ui.click("chart_menzhen_time");
		ui.waitFor(() -> ui.screen().contains("周一上午、晚上;"));
		assertTrue(ui.screen().contains("周五下午;"));
	}
}
