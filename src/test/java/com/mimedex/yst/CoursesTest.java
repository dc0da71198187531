/*
 * Robolectric tests of a doctor's courses: applying for one, the button each course state shows,
 * sharing, entering the course's chat room, answering on the question wall, and ending a course.
 * myCourses logs in and builds the course list through a controller kept in list, so tests can
 * stop and restart it. course then taps a title's row and opens its content screen, and room opens
 * the room from that screen's button. Server side effects are read back as JSON rows through
 * UiDriver.stub, after the reset sent before each test.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.byl.testdate.widget.WheelView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.mimedex.yst.activity.*;
import com.mimedex.yst.bean.MyClassListBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的课程: applying, a course's states and share, its chat room, the question wall, ending it. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
	private final UiDriver ui = new UiDriver();
	/**
	 * Kept as a controller rather than a plain activity so a test can pause, stop and later
	 * restart the list to make it reload.
	 */
	private ActivityController<MyClassActivity> list;
	/**
	 * The content screen that room opened last; the ending test checks that it closes too.
	 */
	private Activity content;

	@Before
	public void reset() {
		UiDriver.stub("reset");
	}

	/** Logs in and opens 我的课程 from the "mine" tab; waits for the list. */
	private ListView myCourses() {
		ui.login();
		ui.tab("TAB_TAG_PERSON");
		ui.clickItem("我的课程");
		// Builds the list from the intent the "mine" tab's row started, instead of ui.next, so the
		// test keeps its controller.
		list = Robolectric.buildActivity(MyClassActivity.class, ui.nextIntent()).setup();
		ui.current = list.get();
		ListView lv = (ListView) ui.find("class_lv");
		ui.waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	/** Taps the list's row at position (as after scrolling to it). */
	private void tap(String listId, int position) {
		((ListView) ui.find(listId)).performItemClick(null, position, position);
		ui.idle();
	}

	private ClassContentActivity course(String title) {
		ui.current = list.get();
		ListView lv = (ListView) ui.find("class_lv");
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((MyClassListBean) lv.getAdapter().getItem(i)).getCourseTitle().equals(title)) tap("class_lv", i);
		return (ClassContentActivity) ui.next();
	}

	private String text(String id) {
		return ((TextView) ui.find(id)).getText().toString();
	}

	private static JSONObject row(String table, String id) throws Exception {
		// The row's current JSON, read back to check what the app sent to the server.
		return new JSONObject(UiDriver.stub("put?_table=" + table + "&_key=id&id=" + id));
	}

	private static View popup(int id) {
		// Date wheels, share targets and room menus are shown in popup windows, so their views are
		// looked up in the newest one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Types into the application's text dialog for the row at position. */
	private void enter(int row, String value) {
		tap("applistview", row);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dectext)).setText(value);
		d.findViewById(R.id.apply_ok).performClick();
		ui.idle();
	}

	/** Picks day at hour:30 on the date and time wheels of the row at position (1 start, 2 end). */
	private void pick(int row, LocalDate day, int hour) {
		// The wheels are zero-based: the year index is year minus 1950, and month and day are one
		// less than their values. For example, the 5th of March selects month 2 and day 4. The
		// first set confirms the date and the second confirms the hour. The minutes stay at 30, as
		// the 08:30 check below shows.
		tap("applistview", row);
		((WheelView) popup(R.id.year)).setCurrentItem(day.getYear() - 1950);
		((WheelView) popup(R.id.month)).setCurrentItem(day.getMonthValue() - 1);
		((WheelView) popup(R.id.day)).setCurrentItem(day.getDayOfMonth() - 1);
		popup(R.id.set).performClick();
		((WheelView) popup(R.id.hour)).setCurrentItem(hour);
		popup(R.id.set).performClick();
		ui.idle();
	}

	private void fill(String title, LocalDate start, int startHour, int endHour) {
		enter(0, title);
		pick(1, start, startHour);
		pick(2, start, endHour);
		// Rows 3 to 6 take the credits, the number of students needed, the topic and the summary,
		// as the preview shows them.
		enter(3, "10");
		enter(4, "20");
		enter(5, "哮喘");
		enter(6, "发作时怎么办，平时怎么预防。");
	}

	@Test
	public void appliedCourseShowsInMyCoursesUnderReview() {
		LocalDate start = LocalDate.now().plusDays(2);
		ListView lv = myCourses();
		// The account starts with 4 courses, 2 sessions held and a score of 4.5.
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("2", text("changcinum"));
		assertEquals("4.5", text("pingfennum"));

		ui.click("applybtn");
		// Moves the list to the background, as opening another screen over it would.
		list.pause().stop();
		Activity apply = ui.next();
		fill("儿童哮喘的家庭护理", start, 8, 10);
		ui.click("《讲课协议》");
		assertEquals(XieYiActivtiy.class.getName(), ui.nextIntent().getComponent().getClassName());
		ui.click("checkBox1");
		ui.click("预览");
		Activity show = ui.next();
		assertTrue(show instanceof ShowClassActivity);
		ui.find("满 20 人开讲，共0人报名");
		ui.find("10积分（未开讲退回）");
		ui.click("btn_send_msg");
		// Sending from the preview finishes both the preview and the application form.
		ui.waitFor(show::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		assertTrue(apply.isFinishing());

		// Bringing the list back reloads it, and it then holds 5 courses.
		ui.current = list.restart().resume().get();
		ui.waitFor(() -> lv.getAdapter().getCount() == 5);
		course("儿童哮喘的家庭护理");
		assertEquals("审核中", text("btn_send_msg"));
		assertFalse(ui.find("btn_send_msg").isEnabled());
		// The start shows as the ISO date followed by 08:30, the hour picked with the wheels' 30
		// minutes.
		assertEquals(start + " 08:30", text("content_starttime"));
	}

	@Test
	public void applicationIsCheckedBeforeThePreview() {
		ui.login();
		ui.start(ApplyClassActivity.class);
		ui.click("预览");
		assertEquals("请阅读讲课协议", ShadowToast.getTextOfLatestToast());
		ui.click("checkBox1");
		ui.click("预览");
		assertEquals("请完整填写信息。", ShadowToast.getTextOfLatestToast());

		LocalDate now = LocalDate.now();
		// A start a year in the past is refused. So is today at 23:30, which is still less than a
		// day ahead.
		fill("儿童哮喘的家庭护理", LocalDate.of(now.getYear() - 1, now.getMonthValue(), 1), 8, 10);
		ui.click("预览");
		assertEquals("课程开始时间必须大于一天", ShadowToast.getTextOfLatestToast());
		pick(1, now, 23);
		ui.click("预览");
		assertEquals("课程开始时间必须大于一天", ShadowToast.getTextOfLatestToast());
		// Neither refusal starts the preview.
		assertNull(ui.nextIntent());
	}

	@Test
	public void eachCourseStateShowsItsButton() {
		myCourses();
		String[][] states = { { "糖尿病饮食指导", "审核中" }, { "高血压的家庭管理", "进入" }, { "冠心病患者的运动处方", "已结束" },
				{ "降压药怎么吃", "审核未通过,点击重新申请" } };
		for (String[] s : states) {
			course(s[0]);
			assertEquals(s[0], s[1], text("btn_send_msg"));
			// Only 审核中 disables the button; every other state can be clicked.
			assertEquals(s[1].equals("审核中"), !ui.find("btn_send_msg").isEnabled());
		}
		assertEquals("未通过原因：课程简介过于简单，请补充内容", text("reasonfail"));
		// The rejected course's button closes its content and reopens the application form.
		ui.click("btn_send_msg");
		assertTrue(ui.current.isFinishing());
		assertTrue(ui.next() instanceof ApplyClassActivity);
	}

	@Test
	public void courseSharesToAFriendOrToTheTimeline() {
		myCourses();
		course("高血压的家庭管理");
		int[] buttons = { R.id.ll_weixin, R.id.ll_weixin_friends };
		int[] scenes = { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline };
		for (int i = 0; i < 2; i++) {
			ui.click("common_base_toptitle_right_img");
			// The count of requests before the click: the wait ends when a new one is added, and
			// that request is read at index sent.
			int sent = WXAPIFactory.getSentReqs().size();
			popup(buttons[i]).performClick();
			ui.waitFor(() -> WXAPIFactory.getSentReqs().size() > sent);
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getSentReqs().get(sent);
			assertEquals(scenes[i], req.scene);
			assertEquals("高血压的家庭管理", req.message.title);
			assertEquals("http://api.example/message_web/pub/course/2/1/2.htm", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		}
	}

	/** Opens the course and then its room from its 进入/已结束 button. */
	private Activity room(String title) {
		content = course(title);
		ui.click("btn_send_msg");
		// A one-element array lets the lambda store the intent it found, since it can only capture
		// an effectively final variable.
		Intent[] room = new Intent[1];
		ui.waitFor(() -> (room[0] = ui.nextIntent()) != null);
		return ui.start(room[0]);
	}

	@Test
	public void enteringTheRunningCourseOpensItsRoomWithItsStudents() {
		myCourses();
		Activity room = room("高血压的家庭管理");
		assertTrue(room instanceof RoomChatActivity);
		Intent i = room.getIntent();
		// The room opens as chat type 3 for room2 of course 2, and the students' nicknames are
		// loaded into the helper's user map.
		assertEquals(3, i.getIntExtra("chatType", 0));
		assertEquals("room2", i.getStringExtra("userId"));
		assertEquals("2", i.getStringExtra("cid"));
		assertEquals("王芳", DemoHelper.getInstance().getEaseMap().get("13900000002p3").getNick());
		assertTrue(ui.find("input_menu").isShown());

		Activity ended = room("冠心病患者的运动处方");
		// An ended course opens its room with sending turned off, so the input menu is hidden.
		assertEquals("no", ended.getIntent().getStringExtra("issendmessage"));
		assertFalse(ended.findViewById(R.id.input_menu).isShown());
	}

	/** Clicks the room's menu item (0 问答墙, 1 结束课程). */
	private void menu(int item) {
		ui.click("right_layout");
		ListView items = (ListView) popup(R.id.listView);
		items.performItemClick(null, item, item);
		ui.idle();
	}

	@Test
	public void aQuestionOnTheWallIsAnswered() throws Exception {
		myCourses();
		room("高血压的家庭管理");
		menu(0);
		Intent wall = ui.nextIntent();
		assertEquals("2", wall.getStringExtra("cid"));
		ui.start(wall);
		ListView lv = (ListView) ui.find("expert_lv");
		ui.waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		ui.find("降压药可以饭后吃吗？");
		ui.click("回答");
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dectext)).setText("以早上起床后一小时内测的为准。");
		d.findViewById(R.id.apply_ok).performClick();
		ui.waitFor(() -> "感谢您的回复".equals(ShadowToast.getTextOfLatestToast()));
		ui.find("以早上起床后一小时内测的为准。");
		// After the answer the row's 回答 button becomes invisible, and the question row is marked
		// answered with the text saved.
		assertEquals(View.INVISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.answer).getVisibility());
		JSONObject q = row("question", "1");
		assertEquals("1", q.getString("isAnswer"));
		assertEquals("以早上起床后一小时内测的为准。", q.getString("answer"));
	}

	@Test
	public void endingTheCourseClosesItsScreensAndMarksItEnded() throws Exception {
		myCourses();
		Activity room = room("高血压的家庭管理");
		menu(1);
		ui.waitFor(room::isFinishing);
		assertEquals("https", UiDriver.schemeOf("courseOver.json"));
		// Ending from the room also closes the course content and the course list behind it.
		assertTrue(content.isFinishing());
		assertTrue(list.get().isFinishing());
		// An ended course has isRunning 2, and a farewell message is sent to the room's
		// conversation.
		assertEquals("2", row("course", "2").getString("isRunning"));
		EMConversation c = EMClient.getInstance().chatManager().getConversation("room2", EMConversation.EMConversationType.ChatRoom, false);
		assertEquals("本次课程已结束，谢谢大家参与，再见。", ((EMTextMessageBody) c.getLastMessage().getBody()).getMessage());
	}

	@Test
	public void onlyARunningCourseCanBeEnded() throws Exception {
		myCourses();
		Activity room = room("冠心病患者的运动处方");
		menu(1);
		ui.waitFor(() -> "课程不在进行中".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(room.isFinishing());
		// Course 3 has already ended: the request is refused with a toast, and its state stays 2.
		assertEquals("2", row("course", "3").getString("isRunning"));
	}
}
