/*
 * Exercises the patient-education material screens against the stub server, resetting it and
 * logging in before each test. The helpers read the current screen through the driver. list
 * resolves a ListView by id name, titles unwraps header and footer adapters and maps the known
 * bean types to their title text, and loadMore taps the last adapter row. label and html read the
 * collect button text and the details WebView's loaded HTML. Tests move between screens by reading
 * the next started activity or Intent, and set ui.current back to an earlier screen when they must
 * act on it again. Server state is cross-checked by fetching a patient's chat history over HTTP.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimedex.yst.activity.HuanJiaoCenterActivity;
import com.mimedex.yst.activity.HuanjiaoCenterDetailsActivity;
import com.mimedex.yst.activity.MyHuanJiaoActivity;
import com.mimedex.yst.activity.MyHuanjiaoMaterialActivity;
import com.mimedex.yst.activity.MyHuanjiaoMeterialDetailsActivity;
import com.mimedex.yst.activity.PatientsChooseActivity;
import com.mimedex.yst.bean.PatientTeachBean;
import com.mimedex.yst.hjzl.DBKnowledgeDao;
import com.mimedex.yst.hjzl.NewsEntity;
import com.mimedex.yst.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Patient-education materials: the catalogue, collecting, my materials, sending one to patients. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {
	private final UiDriver ui = new UiDriver();

	/**
	 * Reset comes first so the login and every test start from the stub's initial materials and
	 * collections.
	 */
	@Before
	public void reset() {
		UiDriver.stub("reset");
		ui.login();
	}

	/** A list of the current screen by its id name, shown or not (an empty list hides itself). */
	private ListView list(String listId) {
		// The id is resolved by name in the app package and searched on the current activity
		// directly, which finds the list whether or not it is shown; the result is null when the
		// view is not in the current layout.
		return (ListView) ui.current.findViewById(ui.current.getResources().getIdentifier(listId, "id", "com.mimedex.yst"));
	}

	/** The titles a list (XListView or ListView) holds, header and footer left out. */
	private List<String> titles(String listId) {
		ListAdapter a = list(listId).getAdapter();
		// A list with headers or footers wraps its adapter in HeaderViewListAdapter; the wrapped
		// adapter holds only the data rows, so counts and indexes match the items.
		if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		// A null adapter yields an empty list instead of failing, which lets waitFor poll before
		// the data arrives.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			// Catalogue beans and cached hjzl items keep their titles behind different getters;
			// any other item falls back to String.valueOf.
			out.add(o instanceof PatientTeachBean.PatientTeachItemItem ? ((PatientTeachBean.PatientTeachItemItem) o).getZstitle()
					: o instanceof NewsEntity.KnowlogeItemItem ? ((NewsEntity.KnowlogeItemItem) o).getTitle() : String.valueOf(o));
		}
		return out;
	}

	/** Taps the list's 查看更多 footer, then lets its 1 s spinner stop. */
	private void loadMore(String listId) {
		ListView lv = list(listId);
		// This reads getAdapter without unwrapping, so the last position is the footer row rather
		// than the last data item.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		ui.idle();
	}

	private String label() {
		return ((TextView) ui.find("tv_collection_text")).getText().toString();
	}

	private String html() {
		WebView web = (WebView) ui.find("center_details");
		// Returns an empty string until loadDataWithBaseURL has been called, so contains checks
		// inside waitFor stay false instead of throwing.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void catalogueListsTheServersMaterialsAndPages() {
		ui.start(HuanJiaoCenterActivity.class);
		// The first page holds six items; the second load adds two, giving eight.
		ui.waitFor(() -> titles("lv_center").size() == 6);
		assertEquals("服用降压药的注意事项", titles("lv_center").get(0));
		loadMore("lv_center");
		ui.waitFor(() -> titles("lv_center").size() == 8);
		assertEquals(Arrays.asList("如何正确测量血压", "高血压患者的日常饮食"), titles("lv_center").subList(6, 8));
		// A full second passes before the footer is tapped again, matching the span of its
		// spinner.
		ui.idleFor(1000);
		loadMore("lv_center");
		// The third load brings nothing, so the screen shows the no-more-data toast and the count
		// stays at eight.
		ui.waitFor(() -> ShadowToast.showedToast("没有更多数据了"));
		assertEquals(8, titles("lv_center").size());
	}

	@Test
	public void collectShowsInMyMaterialsAndCancelRemovesIt() {
		Activity center = ui.start(HuanJiaoCenterActivity.class);
		ui.waitFor(() -> titles("lv_center").size() == 6);
		// clickItem on the catalogue, then next, makes the started details screen current.
		ui.clickItem("服用降压药的注意事项");
		Activity details = ui.next();
		assertTrue(details instanceof HuanjiaoCenterDetailsActivity);
		ui.waitFor(() -> html().contains("按时服药"));
		ui.click("收藏");
		ui.waitFor(() -> label().equals("取消收藏"));
		assertTrue(ShadowToast.showedToast("收藏成功"));
		ui.click("分享");
		// The share popup's btn_pick_photo starts PatientsChooseActivity with this material's id
		// extra, here 8.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent share = ui.nextIntent();
		assertEquals(PatientsChooseActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("8", share.getStringExtra("id"));

		// The catalogue is made current again to open 我的患教; the details screen is kept for the
		// cancel step later.
		ui.current = center;
		ui.click("我的患教");
		Intent mine = ui.nextIntent();
		// The Intent is kept so the same list can be started afresh after the cancel.
		ui.start(mine);
		ui.waitFor(() -> titles("xlv_huanjiao").size() == 2);
		// The newly collected item is listed ahead of the one the stub already held, giving two
		// rows.
		assertEquals(Arrays.asList("服用降压药的注意事项", "如何正确测量血压"), titles("xlv_huanjiao"));

		ui.current = details;
		ui.click("取消收藏");
		ui.waitFor(() -> label().equals("收藏"));
		assertTrue(ShadowToast.showedToast("取消收藏成功"));
		// Starting the kept Intent again loads the list anew, now without the cancelled item.
		ui.start(mine);
		ui.waitFor(() -> titles("xlv_huanjiao").size() == 1);
		assertEquals("如何正确测量血压", titles("xlv_huanjiao").get(0));
	}

	@Test
	public void myMaterialIsSentToTheChosenPatients() throws Exception {
		ui.start(MyHuanjiaoMaterialActivity.class);
		ui.waitFor(() -> titles("xlv_huanjiao").size() == 1);
		// The scheme recorded for that endpoint must be https.
		assertEquals("https", UiDriver.schemeOf("getMyZsInformationList.json"));
		ui.clickItem("如何正确测量血压");
		assertTrue(ui.next() instanceof MyHuanjiaoMeterialDetailsActivity);
		ui.waitFor(() -> html().contains("袖带与心脏同高"));
		ui.click("发送");
		Activity choose = ui.next();
		assertTrue(choose instanceof PatientsChooseActivity);
		ui.waitFor(() -> titles("lv_choose_patients").size() == 3);

		// nobody chosen: the screen still asks the server, shows its answer and stays
		ui.click("next_step_to_send");
		ui.waitFor(() -> ShadowToast.showedToast("请选择患者"));
		assertFalse(choose.isFinishing());

		// Two of the three patients are chosen; the third is checked afterwards to have received
		// nothing.
		ui.clickItem("李华");
		ui.clickItem("王芳");
		ui.click("next_step_to_send");
		ui.waitFor(choose::isFinishing);
		assertTrue(ShadowToast.showedToast("已发送"));
		// Each chosen patient's stored history must hold a message whose chatContent begins with
		// 2,, followed by the title and the opening of the material's text.
		for (String patient : new String[] { "11", "12" })
			assertTrue(chat(patient).contains("\"chatContent\":\"2,,如何正确测量血压,测量前"));
		assertFalse(chat("13").contains("如何正确测量血压"));
	}

	/** 发送 from a group chat queues the material and closes the list screen too. */
	@Test
	public void sendFromGroupChatClosesMyMaterials() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHuanjiaoMaterialActivity.class);
		// With from_chat_qufa set, 发送 opens no patient chooser; it stores the item's id and both
		// screens finish.
		Activity list = ui.start(intent.putExtra("from_chat_qufa", true));
		ui.waitFor(() -> titles("xlv_huanjiao").size() == 1);
		ui.clickItem("如何正确测量血压");
		Activity details = ui.next();
		ui.click("发送");
		// The queued material id is read back from shared preferences under the key
		// id_huanjiao_item.
		assertEquals("2", SharedPreferencesUtil.Build(details).getStringValue("id_huanjiao_item"));
		assertTrue(details.isFinishing());
		assertTrue(list.isFinishing());
	}

	/** From a chat: the doctor's collected materials that the hjzl module has cached; a tap returns one. */
	@Test
	public void chatPicksACollectedMaterial() {
		NewsEntity.KnowlogeItemItem cached = new NewsEntity.KnowlogeItemItem();
		cached.setId("2");
		cached.setTitle("如何正确测量血压");
		cached.setTitle2("张明");
		// Seeds the hjzl knowledge table with one item so the picker has a cached row to list.
		new DBKnowledgeDao(RuntimeEnvironment.getApplication()).updateByCreateAndUpdateTime(Arrays.asList(cached));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHuanJiaoActivity.class);
		// With from_chat set, a row tap returns the item's id and title as the activity result
		// instead of opening its details.
		Activity pick = ui.start(intent.putExtra("from_chat", true));
		ui.waitFor(() -> titles("lv").size() == 1);
		assertEquals("https", UiDriver.schemeOf("allcollected.json"));
		ui.clickItem("如何正确测量血压");
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent result = shadowOf(pick).getResultIntent();
		assertEquals("2", result.getStringExtra("hj_id"));
		assertEquals("如何正确测量血压", result.getStringExtra("hj_title1"));
	}

	/** The patient's conversation as the server keeps it. */
	private static String chat(String patientId) throws Exception {
		// The record list is fetched directly over HTTP with the app's token, so the check sees
		// what the server stored rather than what a screen shows.
		String url = "http://chat.example/msg/chatHistoryRecordList.json?patientId=" + patientId + "&pagesize=50&token="
				+ AppConstants.getToken(RuntimeEnvironment.getApplication());
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter makes next return the whole stream as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
