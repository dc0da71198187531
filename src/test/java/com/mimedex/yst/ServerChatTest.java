/*
 * Checks chat with patients as the server keeps it: the latest-messages list, one chat's history
 * and paging, and text, photo, visit-time and material sends. It also covers polling for new
 * messages and group sends. Messages are seeded with patientSays and read back with conversation,
 * which posts straight to the chat record endpoint, so each test proves the server was written,
 * not only the list. chat() builds each ChatActivity through a controller kept in chats, so a test
 * can pause and resume it and closeChats can tear every one down.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.activity.BingLiDetailActivity;
import com.mimedex.yst.activity.ChatActivity;
import com.mimedex.yst.activity.ChatQunFaActivity;
import com.mimedex.yst.activity.ChoosePatientsActivity;
import com.mimedex.yst.activity.FriendApplyActivity;
import com.mimedex.yst.activity.ImageManagerActivity;
import com.mimedex.yst.activity.JiaHaoDetailsActivity;
import com.mimedex.yst.activity.MessageActivity;
import com.mimedex.yst.activity.MyHuanjiaoMaterialActivity;
import com.mimedex.yst.activity.PatientsDetailsActivity;
import com.mimedex.yst.bean.ChatMessageBean.ChatMessageItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server-kept chat: latest messages, a chat with its history and sends, polling, group sends. */
@RunWith(RobolectricTestRunner.class)
public class ServerChatTest {
	private final UiDriver ui = new UiDriver();

	private final List<ActivityController<ChatActivity>> chats = new ArrayList<>();

	@Before
	public void reset() {
		UiDriver.stub("reset");
		// Login follows the reset in every test, so conversation can read the app's token.
		ui.login();
	}

	/** Stops the chats' polling timers (onPause/onDestroy cancel them). */
	@After
	public void closeChats() {
		for (ActivityController<ChatActivity> c : chats) c.pause().stop().destroy();
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** A message from the patient, added on the server. */
	private static void patientSays(String id, String patientId, String text) throws Exception {
		// direction=2 with isRead=0 makes an unread message from the patient; messages the doctor
		// sends come back with direction "1".
		UiDriver.stub("put?_table=chat&_key=id&id=" + id + "&doctorId=1&patientId=" + patientId
				+ "&direction=2&chatType=1&isRead=0&sendTime=" + enc("2016-05-21 08:00:00") + "&chatContent=" + enc(text));
	}

	/** The conversation as the server keeps it (its JSON). */
	private static String conversation(String patientId) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/msg/chatRecordList.json").openConnection();
		c.setDoOutput(true);
		// Posts the app's token and the patient id as a form body; the reply is that
		// conversation's JSON.
		c.getOutputStream().write(("token=" + AppConstants.getToken(RuntimeEnvironment.getApplication()) + "&patientId=" + patientId).getBytes());
		// The \A delimiter makes next() return the whole body as one token.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	private static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwrapping keeps header and footer views out of counts and indexes.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private ListView list(String id, int count) {
		ListView lv = (ListView) ui.find(id);
		// Waits for exactly count rows, so a list that is still filling or already has more keeps
		// the wait going.
		ui.waitFor(() -> lv.getAdapter() != null && rows(lv).getCount() == count);
		return lv;
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String startedClass() {
		return ui.nextIntent().getComponent().getClassName();
	}

	/** A chat with the patient, as a message row opens it; the controller pauses and resumes it. */
	private ActivityController<ChatActivity> chat(String patientId, String name, int count) {
		// patientId and name_of_patient are the extras the chat screen reads.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("patientId", patientId)
				.putExtra("name_of_patient", name);
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, i).setup();
		chats.add(c);
		ui.current = c.get();
		list("message_chat_listview", count);
		return c;
	}

	private ChatMessageItemBean item(int i) {
		ListAdapter a = rows((ListView) ui.find("message_chat_listview"));
		// A negative i counts from the end: with 10 rows, -1 is index 9.
		return (ChatMessageItemBean) a.getItem(i < 0 ? a.getCount() + i : i);
	}

	private View rowView(int i) {
		ListView lv = (ListView) ui.find("message_chat_listview");
		return rows(lv).getView(i, null, lv);
	}

	@Test
	public void latestMessagesListConversationsAndRequestsWithMarks_rowsOpenByType() throws Exception {
		patientSays("16", "13", "医生，我又有点头晕了");
		ui.start(MessageActivity.class);
		ListView lv = list("lv_msgs", 5);
		// Five rows, newest first: the new message from patient 13 heads the list with its unread
		// mark, 李华's older message at index 4 is shortened and unmarked, and row 1 is a request
		// row showing iv_choose.
		View newest = rows(lv).getView(0, null, lv), lihua = rows(lv).getView(4, null, lv);
		assertEquals("医生，我又有点头晕了", text(newest, R.id.tv_message_content));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.is_show_new_message).getVisibility());
		assertEquals("李华", text(lihua, R.id.name_patients));
		assertEquals("这是我上周的检查结果，麻烦您...", text(lihua, R.id.tv_message_content));
		assertEquals(View.GONE, lihua.findViewById(R.id.is_show_new_message).getVisibility());
		assertEquals(View.VISIBLE, rows(lv).getView(1, null, lv).findViewById(R.id.iv_choose).getVisibility());

		// Position 5 opens 李华's chat with patientId 11.
		lv.performItemClick(null, 5, 0);
		Intent chat = ui.nextIntent();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("11", chat.getStringExtra("patientId"));
		// Request rows open patient details or add-number details instead of a chat, keyed by
		// easephonenum.
		ui.clickItem("赵强");
		Intent request = ui.nextIntent();
		assertEquals(PatientsDetailsActivity.class.getName(), request.getComponent().getClassName());
		assertEquals("13900000004", request.getStringExtra("easephonenum"));
		ui.clickItem("王芳");
		Intent jiahao = ui.nextIntent();
		assertEquals(JiaHaoDetailsActivity.class.getName(), jiahao.getComponent().getClassName());
		assertEquals("13900000002", jiahao.getStringExtra("easephonenum"));

		ui.click("common_base_toptitle_right_img");
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup);
		// The third entry of the title popup's menu opens ChoosePatientsActivity.
		menu.performItemClick(null, 2, 2);
		assertEquals(ChoosePatientsActivity.class.getName(), startedClass());

		// read once the chat has fetched it
		chat("13", "", 3);
		// Reopened, the list still has patient 13 first, now without the unread mark.
		ui.start(MessageActivity.class);
		lv = list("lv_msgs", 5);
		assertEquals(View.GONE, rows(lv).getView(0, null, lv).findViewById(R.id.is_show_new_message).getVisibility());
	}

	@Test
	public void chatShowsItsHistory_olderPageOnPull_imageAndRecordRowsOpen() {
		// The first page holds ten messages, the oldest with id 4, and ends on 李华's request text.
		chat("11", "李华", 10);
		assertEquals("4", item(0).getId());
		assertEquals("这是我上周的检查结果，麻烦您看看。", item(-1).getChatContent());
		// Row 7's image opens the image viewer, and row 8's record opens BingLiDetailActivity with
		// medRecordId 1.
		rowView(7).findViewById(R.id.chatfrom_content_image).performClick();
		assertEquals(ImageManagerActivity.class.getName(), startedClass());
		rowView(8).findViewById(R.id.chatfrom_content_image_bingli).performClick();
		Intent record = ui.nextIntent();
		assertEquals(BingLiDetailActivity.class.getName(), record.getComponent().getClassName());
		assertEquals("1", record.getStringExtra("medRecordId"));

		ListView lv = (ListView) ui.find("message_chat_listview");
		Runnable pull = () -> {
			for (int i = 0; i < 20 && lv.getFirstVisiblePosition() > 0; i++) lv.scrollListBy(-lv.getHeight()); // to the top first
			// All three events share one time stamp and drag from y=10 to y=400 at x=50, a
			// 390-pixel pull downward; idling 1000 ms lets the older page arrive.
			long t = SystemClock.uptimeMillis();
			for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
				lv.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
			ui.idleFor(1000);
		};
		pull.run();
		// One pull adds three older messages, 10 to 13, so id 1 comes first; the next pull finds
		// nothing and only toasts.
		list("message_chat_listview", 13);
		assertEquals("1", item(0).getId());
		pull.run();
		ui.waitFor(() -> "没有更多历史消息了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void typedTextToAPendingRequesterIsStoredAndListed_emptyTextOnlyOpensThePanel() throws Exception {
		patientSays("50", "14", "医生您好，这是我最近的血压。");
		ui.start(FriendApplyActivity.class);
		// The requests list has three rows, 赵强 among them.
		list("lv_msgs", 3);
		ui.clickItem("赵强");
		assertTrue(ui.next() instanceof PatientsDetailsActivity);
		ui.waitFor(() -> ((TextView) ui.find("tv_name_patients")).getText().toString().equals("赵强"));
		ui.click("tv_to_chat");
		assertTrue(ui.next() instanceof ChatActivity);
		list("message_chat_listview", 1);
		assertEquals("医生您好，这是我最近的血压。", item(0).getChatContent());
		// With empty input the second send button stays hidden, and iv_send_sms opens the material
		// panel rather than sending.
		assertEquals(View.GONE, ui.current.findViewById(R.id.iv_send_sms2).getVisibility());
		ui.click("iv_send_sms");
		assertTrue(ui.find("chat_material_container").isShown());

		ui.type("input_sms", "请按时服药");
		ui.click("iv_send_sms2");
		list("message_chat_listview", 2);
		assertEquals("请按时服药", item(1).getChatContent());
		// The sent text is listed with direction "1", the input is cleared, and the server's JSON
		// holds the exact chatContent field.
		assertEquals("1", item(1).getDirection());
		assertEquals("", ((TextView) ui.find("input_sms")).getText().toString());
		assertTrue(conversation("14").contains("\"chatContent\":\"请按时服药\""));
	}

	@Test
	public void photoVisitTimesAndMaterialAreSentAndListed() throws Exception {
		ActivityController<ChatActivity> c = chat("11", "李华", 10);
		ui.click("iv_send_sms");
		ui.click("chart_take_photo");
		// The test fills the camera's output file with the seeded PNG before delivering the
		// result; the data is null because the photo is in the file.
		Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(java.nio.file.Files.readAllBytes(new File("stubs/server/seed/files/chat_photo.png").toPath()));
		}
		shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		ui.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// The uploaded photo is listed as chatType 2, with the file URL as its content.
		assertEquals("2", item(-1).getChatType());
		assertTrue(item(-1).getChatContent().startsWith("http://app.example/stub/files/"));

		// A visit slot with vDate 1 and 上午 is added first; the visit-time button then sends a type
		// 5 message ending in " 周一上午;".
		UiDriver.stub("put?_table=visit&_key=vDate&doctorId=1&vDate=1&dType=1&value=" + enc("上午"));
		ui.click("chart_menzhen_time");
		ui.waitFor(() -> "5".equals(item(-1).getChatType()));
		assertTrue(item(-1).getChatContent().endsWith(" 周一上午;"));

		ui.click("chart_huanjiao_material");
		Intent pick = ui.nextIntent();
		assertEquals(MyHuanjiaoMaterialActivity.class.getName(), pick.getComponent().getClassName());
		ui.start(pick);
		list("xlv_huanjiao", 1);
		ui.clickItem("如何正确测量血压");
		ui.next();
		ui.click("btn_send");
		// The material is sent from the picker screen, and pausing and resuming the chat makes it
		// list the new type 4 message, whose content starts with "2,".
		c.pause().resume();
		ui.current = c.get();
		ui.waitFor(() -> "4".equals(item(-1).getChatType()));
		assertTrue(item(-1).getChatContent().startsWith("2,"));
		assertTrue(conversation("11").contains("如何正确测量血压"));
	}

	@Test
	public void patientMessageArrivesByPollingAfterAPause_pollErrorIsToasted() throws Exception {
		ActivityController<ChatActivity> c = chat("11", "李华", 10);
		// After a pause and resume, a message added on the server appears with no user action,
		// through the poll.
		c.pause().resume();
		patientSays("16", "11", "我明天去复诊");
		ui.waitFor(() -> "我明天去复诊".equals(item(-1).getChatContent()));
		// Clearing patient 11's doctorId makes the next poll return an error, which the chat shows
		// as a toast.
		UiDriver.stub("put?_table=patient&_key=id&id=11&doctorId=");
		ui.waitFor(() -> "该患者不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void groupTextLandsInEveryChosenConversation() throws Exception {
		ui.start(ChoosePatientsActivity.class);
		list("lv_choose_patients", 3);
		// The patient list must be fetched over https.
		assertEquals("https", UiDriver.schemeOf("getPatientComboListByDoctorId.json"));
		ui.clickItem("李华");
		ui.clickItem("王芳");
		// Two of the three patients are chosen, so only conversations 11 and 12 may receive the
		// text.
		ui.click("next_step_to_chart");
		assertTrue(ui.next() instanceof ChatQunFaActivity);
		ui.type("input_sms", "明天停诊一天");
		ui.click("iv_send_sms2");
		ui.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(conversation("11").contains("明天停诊一天"));
		assertTrue(conversation("12").contains("明天停诊一天"));
		assertTrue(!conversation("13").contains("明天停诊一天"));
	}
}
