/*
 * Tests the doctor-patient chat screen built on the chat SDK: sending typed text, receiving a
 * patient's reply, sending visit times, sending a collected material and opening it again, and
 * reaching the patient's archive and the conversation list. Every test resets the stub server and
 * logs the SDK client out, then logs in through the driver. Helpers read the last message of a
 * conversation straight from the SDK and inject incoming messages into it, so tests can check both
 * what the UI shows and what was actually sent. Material sending reuses NewsTest's channel helpers
 * to collect an article first.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.ChatRowHjzlView;
import com.mimedex.yst.activity.MyHuanJiaoActivity;
import com.mimedex.yst.activity.MyHuanjiaoMeterialDetailsActivity;
import com.mimedex.yst.activity.PatientChatActivity;
import com.mimedex.yst.activity.PersonalAchiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Chat with a patient over the chat SDK: texts both ways, visit times, materials, archive, conversation list. */
@RunWith(RobolectricTestRunner.class)
public class PatientChatTest {
	/**
	 * The chat user id of the seeded patient whose archive is patientId 11, named 李华.
	 */
	private static final String LI = "13900000001p3";
	private final UiDriver ui = new UiDriver();

	@Before
	public void reset() {
		UiDriver.stub("reset");
		// Logs the chat client out so that no session or conversation from an earlier test carries
		// over.
		EMClient.getInstance().logout(true);
	}

	/** Logs in and opens the chat with a patient the way the patient's profile does. */
	private Activity chat(String user) {
		ui.login();
		// The chat is keyed only by the userId extra; the screen looks up everything else itself.
		return ui.start(new Intent(RuntimeEnvironment.getApplication(), PatientChatActivity.class).putExtra("userId", user));
	}

	private static EMMessage last(String user) {
		// createIfNotExists is true, so this is never null; an empty conversation yields a null
		// last message, which the visit-time test relies on.
		return EMClient.getInstance().chatManager().getConversation(user, EMConversation.EMConversationType.Chat, true).getLastMessage();
	}

	private static String text(EMMessage m) {
		// Assumes a text body; a material or other message type would fail here with a
		// ClassCastException.
		return ((EMTextMessageBody) m.getBody()).getMessage();
	}

	private static void fromPatient(String user, String text) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom(user);
		m.addBody(new EMTextMessageBody(text));
		// Hands the SDK a message marked as received from user, as if the patient had sent it, so
		// any listeners for new messages fire.
		EMClient.getInstance().chatManager().receiveMessage(m);
	}

	private boolean shows(String text) {
		try {
			// find throws AssertionError when nothing matches, so it is caught here to turn the
			// result into a boolean usable inside waitFor.
			return ui.find(text) != null;
		} catch (AssertionError e) {
			return false;
		}
	}

	private Intent waitNext() {
		// A one-element array lets the lambda keep the first non-null intent that it polled.
		Intent[] next = new Intent[1];
		ui.waitFor(() -> (next[0] = ui.nextIntent()) != null);
		return next[0];
	}

	@Test
	public void typedTextIsSentWithTheDoctorsPhotoAndThePatientsReplyShows() {
		UiDriver.stub("put?_table=doctor&_key=id&id=1&photoUrl=http://app.example/stub/files/doc.png");
		chat(LI);
		ui.type("et_sendmessage", "明天上午来复诊");
		ui.click("btn_send");
		// Used as an assertion: find fails if the sent text is not shown in the chat.
		ui.find("明天上午来复诊");
		EMMessage sent = last(LI);
		assertEquals("明天上午来复诊", text(sent));
		assertEquals("http://app.example/stub/files/doc.png", sent.getStringAttribute("PauserPic", ""));
		// Each outgoing message carries the sender's photo and name as attributes, for the
		// patient's side to display.
		assertEquals("张明", sent.getStringAttribute("PauserName", ""));

		fromPatient(LI, "好的，谢谢医生");
		// Lets the main looper run so the received message reaches the list.
		ui.idle();
		ui.find("好的，谢谢医生");
	}

	@Test
	public void visitTimesAreSentAsSetOnTheServer_noneSetShowsAToast() throws Exception {
		chat(LI);
		ui.click("btn_more");
		ui.click("出诊时间");
		// With no visit times on the server, only a toast appears and nothing is sent, as the null
		// last message shows.
		ui.waitFor(() -> "您还未设置出诊时间！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(last(LI));

		// Visit day 3 with periods 1 and 3, whose display text is given in value.
		UiDriver.stub("put?_table=visit&doctorId=1&vDate=3&dType=1,3&value=" + URLEncoder.encode("上午、晚上", "UTF-8"));
		ui.click("出诊时间");
		// The sent date is the next Wednesday, or today if today is a Wednesday; for example, a
		// tap on a Friday sends the Wednesday five days later.
		String expected = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.WEDNESDAY)) + " 周三上午、晚上;";
		ui.waitFor(() -> last(LI) != null);
		assertEquals(expected, text(last(LI)));
		// A type attribute of "time" marks the message as visit times, not plain text.
		assertEquals("time", last(LI).getStringAttribute("type", ""));
		ui.find(expected);
	}

	@Test
	public void pickedMaterialIsSentAsAMaterialRowThatOpensIt() {
		// an article of the patient-education module that the doctor browsed to and collected
		ui.login();
		ui.tab("TAB_TAG_HOME");
		ui.waitFor(() -> shows("患教中心"));
		ui.click("患教中心");
		ui.next();
		ui.click("huanjiaotextbtn");
		Activity host = ui.next();
		// The patient-education channel host has three seeded articles on its first page.
		ui.waitFor(() -> NewsTest.channelList(host, 0) != null && NewsTest.titles(NewsTest.channelList(host, 0)).size() == 3);
		NewsTest.collect(ui, host, "冠心病患者如何运动");
		// A new chat screen is started directly, without closing the channel host.
		Activity chat = ui.start(new Intent(RuntimeEnvironment.getApplication(), PatientChatActivity.class).putExtra("userId", LI));
		ui.click("btn_more");
		ui.click("患者资料");
		Intent pick = ui.nextIntent();
		assertEquals(MyHuanJiaoActivity.class.getName(), pick.getComponent().getClassName());
		ui.start(pick);
		ui.waitFor(() -> shows("冠心病患者如何运动"));
		ui.clickItem("冠心病患者如何运动");
		// The picker finishes as soon as a row is tapped, returning the material.
		assertTrue(ui.current.isFinishing());
		// Returns to the chat so that it receives the picker's result and sends the material.
		ui.back(chat);

		// The sent message carries the article id 302 as newsID.
		assertEquals("302", last(LI).getStringAttribute("newsID", ""));
		View title = ui.find("冠心病患者如何运动");
		while (!(title instanceof ChatRowHjzlView)) title = (View) title.getParent();
		ui.click("冠心病患者如何运动");
		Intent open = ui.nextIntent();
		assertEquals(MyHuanjiaoMeterialDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("302", open.getStringExtra("id"));
		// from_chat_details tells the details screen that it was opened from a chat row.
		assertTrue(open.getBooleanExtra("from_chat_details", false));
	}

	@Test
	public void titleIconOpensThePatientsArchive() {
		chat(LI);
		ui.click("right_layout");
		// The archive intent is polled for, because it is started only after the patient has been
		// looked up.
		Intent archive = waitNext();
		assertEquals(PersonalAchiveActivity.class.getName(), archive.getComponent().getClassName());
		// The archive gets the patient's numeric id, 11, not the chat user id.
		assertEquals("11", archive.getStringExtra("patientId"));
		assertEquals("李华", archive.getStringExtra("name"));
	}

	@Test
	public void conversationListShowsThePatientWithTheLastMessageAndOpensTheChat() {
		ui.login();
		ui.tab("TAB_TAG_PATIENT");
		// The message arrives after the tab is open, so the list must update from the SDK event
		// instead of from a first load.
		fromPatient("13900000002p3", "我想预约下周复诊");
		ui.waitFor(() -> shows("王芳") && shows("我想预约下周复诊"));
		ui.clickItem("王芳");
		Intent open = ui.nextIntent();
		assertEquals("13900000002p3", open.getStringExtra("userId"));
		ui.start(open);
		ui.find("我想预约下周复诊");
	}
}
