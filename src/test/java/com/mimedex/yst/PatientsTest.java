/*
 * Tests the patient tab against the stub server, reset before each test. It covers contact
 * grouping, a profile and its deletion, and the request inbox with accept, ignore, appointment
 * agreement and polling. It also covers an older contacts screen and a new doctor's registration
 * through to the QR invitation card, its WeChat share and scanning the code back. Row content is
 * compared as text: rows unwraps header adapters, and row joins the visible TextViews of a freshly
 * built row view. contacts and inbox chain the login, tab and screen steps and return the ListView
 * once its row count matches, so inbox is used after contacts. Chat side effects are read from the
 * Hyphenate client's conversations.
 */
package com.mimedex.yst;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.mimedex.yst.account.LoginActivity;
import com.mimedex.yst.activity.AddPatientActivity;
import com.mimedex.yst.activity.ContractActivity;
import com.mimedex.yst.activity.ContractDetailsActivity;
import com.mimedex.yst.activity.FriendApplyActivity;
import com.mimedex.yst.activity.JiaHaoDetailsActivity;
import com.mimedex.yst.activity.MipcaActivityCapture;
import com.mimedex.yst.activity.PatientChatActivity;
import com.mimedex.yst.activity.PatientsDetailsActivity;
import com.mimedex.yst.activity.PersonalAchiveActivity;
import com.mimedex.yst.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The patients tab: contacts, a profile, requests and the inbox, the QR card, the scanner. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {
	private final UiDriver ui = new UiDriver();

	@Before
	public void reset() {
		UiDriver.stub("reset");
	}

	private String text(String id) {
		return ((TextView) ui.find(id)).getText().toString();
	}

	private static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwrapping keeps header and footer rows out of counts and positions, so index 0 is the
		// first data row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The texts a list row shows (its visible TextViews), e.g. "L 李华 男 45岁". */
	private static String row(ListView lv, int i) {
		List<String> out = new ArrayList<>();
		// The row view is built fresh from the adapter with no view to reuse, so the texts are
		// exactly what getView binds for position i.
		texts(rows(lv).getView(i, null, lv), out);
		return String.join(" ", out).trim();
	}

	private static void texts(View v, List<String> out) {
		// A hidden view cuts off its whole subtree; this is why a row whose letter header is
		// hidden starts with the name.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
	}

	private ListView list(String id, int count) {
		ListView lv = (ListView) ui.find(id);
		// Polls until the adapter is set and its data-row count equals count, so the caller gets a
		// loaded list.
		ui.waitFor(() -> lv.getAdapter() != null && rows(lv).getCount() == count);
		return lv;
	}

	/** Logs in and opens tab 2's contacts (its second radio button), waiting for count rows. */
	private ListView contacts(int count) {
		ui.login();
		ui.tab("TAB_TAG_PATIENT");
		// its tabs answer once the first one is in (after the patients' answer when none are known yet)
		ui.waitFor(() -> ((FragmentActivity) ui.current).getSupportFragmentManager().findFragmentById(R.id.contract_content) != null);
		// The contacts' patient list must have been fetched over https.
		assertEquals("https", UiDriver.schemeOf("getPatientComboListByDoctorId.json"));
		// rb2 switches to the contact list, whose rows fill in after the server answers.
		ui.click("rb2");
		return list("lv_contract", count);
	}

	/** The request inbox, from the contacts' top row. */
	private ListView inbox(int count) {
		ui.click("toplayout");
		assertTrue(ui.next() instanceof FriendApplyActivity);
		return list("lv_msgs", count);
	}

	private static String lastChatText(String user) {
		// Passing false asks for an existing conversation only, so this is called after an action
		// that sent a message into it.
		EMConversation c = EMClient.getInstance().chatManager().getConversation(user, EMConversation.EMConversationType.Chat, false);
		return ((EMTextMessageBody) c.getLastMessage().getBody()).getMessage();
	}

	@Test
	public void contactsShowEachPatientOnceUnderItsLetter_unnamedByMaskedPhone() throws Exception {
		// Adds a second patient with the same name under doctor 1, so both must be listed: the
		// first under its letter header, the second without one.
		UiDriver.stub("put?_table=patient&_key=id&id=16&doctorId=1&telephone=13900000006&sex=1&age=30&name=" + URLEncoder.encode("李华", "UTF-8"));
		// Four rows: the stub's three patients plus the one added above.
		ListView lv = contacts(4);
		assertEquals("L 李华 男 45岁", row(lv, 0));
		assertEquals("李华 男 30岁", row(lv, 1));
		assertTrue(row(lv, 2).startsWith("W 王芳"));
		// A patient without a name is shown by number with the middle four digits masked, under
		// the header 1, after the letter groups.
		assertEquals("1 139****0003 男 60岁", row(lv, 3));
	}

	@Test
	public void profileOpensItsArchiveAndChat_deleteRemovesThePatient() {
		contacts(3);
		ui.clickItem("李华");
		ui.next();
		assertTrue(ui.current instanceof ContractDetailsActivity);
		ui.waitFor(() -> text("tv_name_patients").equals("李华"));
		// The age text is the current year minus 1971, so the expected value is computed at run
		// time.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1971) + "岁", text("tv_age_patient"));
		assertEquals("172cm", text("tv_tall_patient"));
		ui.click("ll_personal_files");
		Intent archive = ui.nextIntent();
		assertEquals(PersonalAchiveActivity.class.getName(), archive.getComponent().getClassName());
		// The archive Intent carries patient id 11 as a string extra.
		assertEquals("11", archive.getStringExtra("patientId"));
		ui.click("btn_send_msg");
		// The message button passes a chat user id, and the deletion below must also clear that
		// conversation.
		assertEquals("13900000001p3", ui.nextIntent().getStringExtra("userId"));

		// Creating the conversation here gives the delete something to remove; the null check
		// afterwards shows it went.
		EMClient.getInstance().chatManager().getConversation("13900000001p3", EMConversation.EMConversationType.Chat, true);
		ui.click("common_base_toptitle_right_img");
		// Confirms the delete dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		ui.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(EMClient.getInstance().chatManager().getConversation("13900000001p3", EMConversation.EMConversationType.Chat, false));
		// Reloading the contacts gives two rows, with the W group now first.
		ListView lv = contacts(2);
		assertTrue(row(lv, 0).startsWith("W 王芳"));
	}

	@Test
	public void acceptedRequestJoinsTheContacts_ignoredOneLeavesTheInbox() {
		contacts(3);
		ListView lv = inbox(3);
		// The third inbox row shows the requester's name with the start of the request message.
		assertTrue(row(lv, 2).contains("赵强 最近血压偏高"));
		ui.clickItem("赵强");
		ui.next();
		assertTrue(ui.current instanceof PatientsDetailsActivity);
		ui.waitFor(() -> text("tv_name_patients").equals("赵强"));
		assertEquals("最近血压偏高，想请您做我的医生。", text("tv_patient_request_infos"));
		ui.click("btn_accept");
		// The chat screen starts only after the server answers the accept, so the test waits for a
		// started Intent before reading it.
		ui.waitFor(() -> shadowOf(ui.current).peekNextStartedActivity() != null);
		Intent chat = ui.nextIntent();
		assertEquals(PatientChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13900000004p3", chat.getStringExtra("userId"));
		// Accepting also sends a fixed notice into that patient's conversation.
		assertEquals("已同意了本次好友申请，现在你们可以对话了!", lastChatText("13900000004p3"));
		// The accepted requester makes four contacts.
		contacts(4);

		// The inbox still lists three rows after the accept.
		lv = inbox(3);
		ui.clickItem("陈静");
		ui.next();
		ui.waitFor(() -> text("tv_name_patients").equals("陈静"));
		ui.click("btn_ignore");
		// Ignoring closes the detail screen once answered; the inbox is then started anew and must
		// leave two rows without the ignored one.
		ui.waitFor(() -> ui.current.isFinishing());
		ui.start(new Intent(RuntimeEnvironment.getApplication(), FriendApplyActivity.class));
		lv = list("lv_msgs", 2);
		assertFalse(row(lv, 0).contains("陈静") || row(lv, 1).contains("陈静"));
	}

	@Test
	public void appointmentRequestIsAgreedWithANotice() {
		contacts(3);
		inbox(3);
		ui.clickItem("王芳");
		ui.next();
		assertTrue(ui.current instanceof JiaHaoDetailsActivity);
		// The appointment row opens JiaHaoDetailsActivity, which shows the requested time slot.
		ui.waitFor(() -> text("tv_time_content").equals("2016-05-23 周一 上午"));
		ui.click("btn_agree_jiahao");
		ui.waitFor(() -> shadowOf(ui.current).peekNextStartedActivity() != null);
		assertEquals("13900000002p3", ui.nextIntent().getStringExtra("userId"));
		// The agreement notice quotes the same slot in brackets.
		assertEquals("已同意了该时间[2016-05-23 周一 上午]的加号申请!", lastChatText("13900000002p3"));
		ui.start(new Intent(RuntimeEnvironment.getApplication(), FriendApplyActivity.class));
		ListView lv = list("lv_msgs", 3);
		// The agreed request stays listed, but its iv_choose marker is hidden on the first row.
		assertEquals(View.GONE, rows(lv).getView(0, null, lv).findViewById(R.id.iv_choose).getVisibility());
	}

	/** The poll reads the inbox's own path, and an empty answer empties the list. */
	@Test
	public void inboxPollDropsRowsAnsweredElsewhere() {
		contacts(3);
		ListView lv = inbox(3);
		// Marks both patient requests and the appointment with isAgree 2 on the server, with no
		// tap in the app.
		for (String q : new String[] { "patientRequest&id=1", "patientRequest&id=2", "appointment&id=1" })
			UiDriver.stub("put?_key=id&isAgree=2&_table=" + q);
		// The inbox's own poll then empties the list.
		ui.waitFor(() -> rows(lv).getCount() == 0);
		// With no rows, the empty-inbox image is shown.
		assertTrue(ui.find("iv_no_message").isShown());
	}

	@Test
	public void olderPatientScreensOpen() {
		ui.login();
		// ContractActivity is opened directly; its message list has five rows, and a tap passes
		// the requester's number as easephonenum.
		ui.start(ContractActivity.class);
		list("lv_msgs", 5);
		ui.clickItem("赵强");
		assertEquals("13900000004", ui.nextIntent().getStringExtra("easephonenum"));
		ui.click("rb2");
		list("lv_contract", 3);
	}

	/** Clicks, waits for the server's answer to close the screen, and opens the one it started. */
	private Activity submit(String button) {
		ui.click(button);
		// Waiting for the finish covers the server round trip; next then makes the started screen
		// current.
		ui.waitFor(() -> ui.current.isFinishing());
		return ui.next();
	}

	@Test
	public void newDoctorsQrCardShowsAndSharesItsCode_scannerReadsItBackFromACameraFrame() throws Exception {
		// Registration takes three screens: the number, the SMS code read from the stub by
		// smsCode, then the password; submit waits for each one to close.
		ui.start(LoginActivity.class);
		ui.click("注册");
		ui.next();
		ui.type("phonenumtext", "13911112222");
		submit("submit");
		ui.type("vercode", UiDriver.smsCode("13911112222"));
		submit("submit");
		ui.type("password", "abc123");
		submit("submit");
		ui.click("进入首页");
		ui.next();
		ui.tab("TAB_TAG_PATIENT");
		ui.click("添加患者");
		Activity card = ui.next();
		assertTrue(card instanceof AddPatientActivity);
		// Waits until the code text is all digits and differs from 100001.
		ui.waitFor(() -> text("invtcode").matches("邀请码：\\d+") && !text("invtcode").equals("邀请码：100001"));
		// substring(4) drops the four-character prefix 邀请码：, leaving only the digits.
		String code = text("invtcode").substring(4);
		ImageView qr = (ImageView) ui.find("iv_qrcode");
		ui.waitFor(() -> qr.getDrawable() != null);

		int sent = WXAPIFactory.getSentReqs().size();
		ui.click("right_share");
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_weixin).performClick();
		// The request is already in the list when the click returns, with the session scene rather
		// than the timeline.
		assertEquals(sent + 1, WXAPIFactory.getSentReqs().size());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getSentReqs().get(sent);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		String link = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
		// The shared link is the stub's QR image file named after the invitation code.
		assertEquals("http://app.example/stub/files/qr_" + code + ".png", link);

		// Builds an OK reply, puts it into a Bundle and starts WXEntryActivity with it; that
		// screen shows 分享成功 and finishes.
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		android.os.Bundle b = new android.os.Bundle();
		resp.toBundle(b);
		Activity entry = ui.start(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());

		// the shared picture, held to the scanner's camera
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ui.current = card;
		ui.click("rb3");
		MipcaActivityCapture scanner = (MipcaActivityCapture) ui.next();
		// The scanner's Camera field is private, so it is read by reflection in order to feed
		// preview frames.
		Field f = MipcaActivityCapture.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		BufferedImage picture = ImageIO.read(new URL(link));
		// An NV21 frame is a full-size luma plane followed by a half-size chroma plane, so it
		// needs width*height*3/2 bytes; for example, 640x480 gives 460800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// Only the luma plane is filled: each pixel takes the low byte of getRGB, the blue
		// channel, which equals brightness for a black-and-white code, and pixels past the picture
		// are 255, white; chroma bytes stay 0.
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				nv21[y * size.width + x] = (byte) (x < picture.getWidth() && y < picture.getHeight() ? picture.getRGB(x, y) & 0xff : 255);

		// An all-zero frame holds no code, so the scanner must stay open.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertFalse(scanner.isFinishing());
		// The frame built from the picture decodes to the invitation code, which comes back as the
		// result extra.
		shadowOf(camera).invokePreviewCallback(nv21);
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals(code, shadowOf(scanner).getResultIntent().getStringExtra("result"));
	}
}
