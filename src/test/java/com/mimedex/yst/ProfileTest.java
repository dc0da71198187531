/*
 * Exercises the doctor's profile screens end to end. Each test opens a screen, picks or types a
 * value in the child screen it starts, then checks the toast or result the app reports and the
 * doctor row the server now holds. openProfile builds ModifyInfoActivity from the intent the mine
 * tab started and keeps its controller. backToProfile can then pause and resume it, as a return
 * from a child screen would, so it loads again. ui.next moves the driver to each child screen, so
 * tests set ui.current back to the profile before clicking its next row.
 */
package com.mimedex.yst;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimedex.yst.activity.ChuZhenTimeActivity;
import com.mimedex.yst.activity.CopyOfModifyInfoActivity;
import com.mimedex.yst.activity.HKActivity;
import com.mimedex.yst.activity.InputHospitalActivity;
import com.mimedex.yst.activity.InputOfficeActivity;
import com.mimedex.yst.activity.Mine_HospitalActivity;
import com.mimedex.yst.activity.Mine_Hospital_02Activity;
import com.mimedex.yst.activity.ModifyInfoActivity;
import com.mimedex.yst.activity.RenZhengActivity;
import com.mimedex.yst.activity.WsOtherPersonActivity;
import com.mimedex.yst.cityplace.CityChooseActivity;

import net.simonvt.datepicker.DatePickDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private final UiDriver ui = new UiDriver();
	/**
	 * Set by openProfile and needed by backToProfile; a test that never calls openProfile must not
	 * call backToProfile.
	 */
	private ActivityController<ModifyInfoActivity> profile;

	@Before
	public void reset() {
		// Each test starts from the seeded doctor row, so values such as the name 张明 and the
		// school are the seed's.
		UiDriver.stub("reset");
	}

	static JSONObject doctor() throws Exception {
		// The key-only put returns the doctor's row as JSON; tests compare its fields as strings.
		return new JSONObject(UiDriver.stub("put?_table=doctor&_key=id&id=1"));
	}

	private String text(String id) {
		return ((TextView) ui.find(id)).getText().toString();
	}

	/** Logs in and opens the profile screen from the mine tab's row, loaded. */
	private ModifyInfoActivity openProfile() {
		ui.login();
		ui.tab("TAB_TAG_PERSON");
		ui.click("setting_item_jianjie");
		// The activity is built through a controller rather than ui.next so the test holds its
		// lifecycle; setup carries it through create, start and resume.
		profile = Robolectric.buildActivity(ModifyInfoActivity.class, ui.nextIntent()).setup();
		ui.current = profile.get();
		// A non-empty name shows that the profile has been filled from the server.
		ui.waitFor(() -> text("doctor_name").length() > 0);
		return profile.get();
	}

	/** Comes back to the profile screen (paused while another screen was on top). */
	private void backToProfile() {
		// Pause followed by resume runs onPause and onResume, the calls the profile gets when a
		// child screen closes; idle then runs whatever work they queued.
		ui.current = profile.pause().resume().get();
		ui.idle();
	}

	/** Waits until a view shows text (lists fill when the server answers). */
	private void await(String text) {
		// ui.find reports a missing view by throwing AssertionError, which is turned into false
		// here so the wait keeps polling instead of failing at once.
		ui.waitFor(() -> {
			try {
				return ui.find(text) != null;
			} catch (AssertionError e) {
				return false;
			}
		});
	}

	private void toast(String text) {
		// Toasts come only after the server answers, so the latest toast text is polled until it
		// matches.
		ui.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void popup(int button) {
		// The application shadow hands back the most recent popup, so this must follow directly on
		// the click that opened it.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		p.getContentView().findViewById(button).performClick();
		ui.idle();
	}

	private static Bitmap solid(int color) {
		// The bitmaps are 120 by 120, so the avatar test can check that same width after the
		// download.
		Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	@Test
	public void hospitalIsPickedThroughProvinceCityCountyAndHospital() throws Exception {
		openProfile();
		// Rows are clicked by their whole label, asterisk included.
		ui.clickItem("*医院");
		Activity region = ui.next();
		assertTrue(region instanceof Mine_HospitalActivity);
		// Province, city and county lists load one after another inside the same
		// Mine_HospitalActivity, and each is awaited before it is clicked.
		for (String name : new String[] { "广东省", "深圳市", "南山区" }) {
			await(name);
			ui.clickItem(name);
		}
		assertTrue(ui.next() instanceof Mine_Hospital_02Activity);
		await("深圳市南山区人民医院");
		ui.clickItem("深圳市南山区人民医院");
		// Picking a hospital finishes the hospital list by itself, with the success toast.
		ui.waitFor(() -> ui.current.isFinishing());
		assertEquals("医院选择成功", ShadowToast.getTextOfLatestToast());
		// The region screen stays behind until back is pressed, and only then finishes.
		ui.back(region);
		assertTrue(region.isFinishing());

		backToProfile();
		ui.waitFor(() -> text("doctor_hospital").equals("深圳市南山区人民医院"));
		ui.find("深圳市南山区人民医院");
		JSONObject d = doctor();
		// The server keeps hospital id 5 and three region ids, joined here in the order district,
		// city, county as 3/302/30201.
		assertEquals("5", d.getString("hospitalId"));
		assertEquals("3/302/30201", d.getString("districtId") + "/" + d.getString("cityId") + "/" + d.getString("countyId"));
	}

	@Test
	public void eachProfileRowSavesThroughTheServerAndShowsOnReturn() throws Exception {
		openProfile();
		ui.clickItem("*科室");
		ui.next();
		await("儿科");
		ui.clickItem("儿科");
		toast("科室选择成功");

		ui.current = profile.get();
		ui.clickItem("*职称");
		ui.next();
		await("主治医师");
		ui.clickItem("主治医师");
		toast("职称选择成功");
		// The department and job title choices are saved through updatepersonaldata.json, which
		// must go over https.
		assertEquals("https", UiDriver.schemeOf("updatepersonaldata.json"));

		ui.current = profile.get();
		ui.clickItem("*姓名");
		ui.next();
		assertEquals("张明", text("mine_name_edit"));
		// The typed "李 明!" is expected back as "李明" on screen and on the server, so the space and
		// the exclamation mark are dropped before saving.
		ui.type("mine_name_edit", "李 明!");
		ui.click("保存");
		toast("修改姓名成功");

		ui.current = profile.get();
		ui.clickItem("性别");
		ui.next();
		// Choosing 女 is stored as sex "0", as the server check below shows.
		ui.clickItem("女");
		toast("修改性别成功");

		ui.current = profile.get();
		ui.clickItem("个人简介");
		ui.next();
		ui.type("et_introduce", "擅长高血压的诊治。");
		ui.click("保存");
		toast("保存简介成功");

		ui.current = profile.get();
		ui.clickItem("出诊时间");
		// The visit-time row is only checked to target ChuZhenTimeActivity; that screen is never
		// opened.
		assertEquals(ChuZhenTimeActivity.class.getName(), ui.nextIntent().getComponent().getClassName());

		backToProfile();
		ui.waitFor(() -> text("doctor_name").equals("李明"));
		for (String shown : new String[] { "儿科", "主治医师", "李明", "女" }) ui.find(shown);
		// doctor_dept shows the job title, not the department.
		assertEquals("主治医师", text("doctor_dept"));
		JSONObject d = doctor();
		assertEquals("4 儿科 3 主治医师 李明 0 擅长高血压的诊治。", d.getString("deptId") + " " + d.getString("dept") + " "
				+ d.getString("jobtitleId") + " " + d.getString("jobtitle") + " " + d.getString("fullName") + " "
				+ d.getString("sex") + " " + d.getString("introduce"));
		ui.clickItem("个人简介");
		// Reopening the intro row hands the saved text to the editor in the "text" extra.
		assertEquals("擅长高血压的诊治。", ui.nextIntent().getStringExtra("text"));
	}

	@Test
	public void newAvatarIsUploadedAndShownFromTheServersUrl() throws Exception {
		ModifyInfoActivity screen = openProfile();
		ui.click("doctor_title");
		popup(R.id.btn_pick_photo);
		// The gallery pick is followed by a crop request for the same content Uri. The crop result
		// returns the bitmap in the "data" extra, and the screen uploads it.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", solid(Color.RED)));
		toast("修改头像成功");
		assertEquals("https", UiDriver.schemeOf("changeUserAvatar.json"));

		String url = doctor().getString("photoUrl");
		// photoUrl is fetched directly; 0xFF then 0xD8 open every JPEG file.
		assertTrue(url, url.startsWith("http://"));
		try (InputStream in = new URL(url).openStream()) {
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read()); // the JPEG the app saved and sent
		}
		ImageView avatar = (ImageView) ui.find("doctor_title");
		// Clearing the drawable first means the wait below can only pass once the screen loads the
		// avatar again on resume.
		avatar.setImageDrawable(null);
		backToProfile();
		ui.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		assertEquals(120, shown.getWidth()); // the downloaded 120x120 crop, cut round (the host draws no pixels)
	}

	@Test
	public void certificationUploadsAPhotoAndTheStatusReadsReviewing() throws Exception {
		// isCert=0 makes the certification row read "申请认证".
		UiDriver.stub("put?_table=doctor&_key=id&id=1&isCert=0");
		openProfile();
		assertEquals("申请认证", text("renzhengtext"));
		ui.click("rl_renzheng");
		RenZhengActivity rz = (RenZhengActivity) ui.next();
		ui.waitFor(() -> text("rzstatestr").equals("完善一下信息，进行认证"));
		// Submitting with no photo is refused with a toast and nothing is sent.
		ui.click("submit");
		assertEquals("请上传照片！", ShadowToast.getTextOfLatestToast());

		ui.click("choosepic");
		popup(R.id.btn_take_photo);
		Intent camera = shadowOf(rz).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera request names an output file in EXTRA_OUTPUT; the photo exists only there, so
		// the result is delivered with null data.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(shot)) { // the camera writes the photo
			solid(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(rz).receiveResult(camera, Activity.RESULT_OK, null);
		ui.click("submit");
		ui.waitFor(() -> "提交成功，我们将尽快进行审核！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the success dialog closes RenZhengActivity. The server status is then 2 and
		// an audit photo URL is set.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("https", UiDriver.schemeOf("doctorPicAudit.json"));
		ui.idle();
		assertTrue(rz.isFinishing());
		JSONObject d = doctor();
		assertEquals("2", d.getString("isCert"));
		assertTrue(d.getString("auditPhotoUrl").startsWith("http://"));

		backToProfile();
		// Back on the profile, the row reads as under review, and the reopened screen offers a new
		// upload.
		assertEquals("认证中...,查看认证信息", text("renzhengtext"));
		ui.click("rl_renzheng");
		ui.next();
		ui.waitFor(() -> text("rzstatestr").equals("正在审核，请耐心等待！"));
		assertEquals("认证中...(重新上传)", text("submittext"));
	}

	@Test
	public void certificationNeedsTheRequiredRowsAndShowsTheReviewersNotes() throws Exception {
		// isCert=3 with an empty jobtitle and a reviewer's note; the values are URL-encoded
		// because stub takes them as query parameters.
		UiDriver.stub("put?_table=doctor&_key=id&id=1&isCert=3&jobtitle=&certMarks=" + URLEncoder.encode("照片不清晰", "UTF-8"));
		openProfile();
		ui.click("rl_renzheng");
		// While a required field such as jobtitle is blank, the row only toasts and starts no
		// screen.
		assertEquals("请完善必要信息！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ui.nextIntent());

		// Filling jobtitle on the server and returning lets the row open; status 3 then shows the
		// failure heading, with certMarks as the reason.
		UiDriver.stub("put?_table=doctor&_key=id&id=1&jobtitle=" + URLEncoder.encode("主任医师", "UTF-8"));
		backToProfile();
		ui.waitFor(() -> text("doctor_dept").equals("主任医师"));
		ui.click("rl_renzheng");
		ui.next();
		ui.waitFor(() -> text("rzstatestr").equals("认证失败，原因如下"));
		assertEquals("照片不清晰", text("rZState_desc"));
		assertEquals("重新提交", text("submittext"));
		ui.start(RenZhengReadActivity.class);
		ui.find("认证必读");
	}

	@Test
	public void olderProfileSavesBirthdayNicknameAndSchool() throws Exception {
		ui.login();
		// The older profile screen is built directly after login rather than opened from the mine
		// tab.
		ActivityController<CopyOfModifyInfoActivity> old = Robolectric.buildActivity(CopyOfModifyInfoActivity.class).setup();
		ui.current = old.get();
		ui.waitFor(() -> text("doctor_name").equals("张明"));
		ui.find("1975-05-12");
		ui.clickItem("生日");
		DatePickDialog picker = (DatePickDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so (1980, 0, 15) is 15 January 1980, shown and stored
		// as 1980-01-15.
		picker.getDatePicker().updateDate(1980, 0, 15);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		toast("选择生日成功");
		assertEquals("https", UiDriver.schemeOf("updatepersonaldata.json"));

		ui.clickItem("昵称");
		ui.next();
		ui.type("mine_nc_edit", "明哥");
		ui.click("保存");
		toast("修改昵称成功");

		ui.current = old.get();
		ui.clickItem("毕业院校");
		ui.next();
		assertEquals("北京大学医学部", text("mine_school_edit"));
		ui.type("mine_school_edit", "复旦大学上海医学院");
		ui.click("保存");
		toast("院校保存成功");

		// Pausing and resuming the older screen makes it show the saved school; the nickname is
		// stored as loginName.
		ui.current = old.pause().resume().get();
		await("复旦大学上海医学院");
		ui.find("1980-01-15");
		ui.find("明哥");
		JSONObject d = doctor();
		assertEquals("1980-01-15 明哥", d.getString("birthday") + " " + d.getString("loginName"));
	}

	@Test
	public void handTypedHospitalAndOfficeGoBackThroughTheHospitalPicker() {
		ui.login();
		// Each value typed on an input screen is carried back to the form by that screen's 返回
		// button, and ui.back returns the driver to the form.
		WsOtherPersonActivity form = ui.start(WsOtherPersonActivity.class);
		ui.clickItem("输入您的医院");
		assertTrue(ui.next() instanceof InputHospitalActivity);
		ui.type("edit_nc", "社区卫生服务中心");
		ui.click("返回");
		ui.back(form);
		ui.clickItem("输入您的科室");
		assertTrue(ui.next() instanceof InputOfficeActivity);
		ui.type("edit_nc", "全科");
		ui.click("返回");
		ui.back(form);
		// The 8-character hospital name is cut to its first seven characters plus "..." on the
		// form, while "全科" fits whole.
		ui.find("社区卫生服务中...");
		ui.find("全科");
		ui.click("wsperson_finish_btn");
		// Finishing the form sets RESULT_OK, with the typed names in its result intent.
		Intent typed = shadowOf(form).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		HKActivity hk = ui.start(HKActivity.class);
		// HKActivity, given the form's result under request code 1900, hands both names on in its
		// own result as hospitalName and officeName.
		shadowOf(hk).callOnActivityResult(1900, Activity.RESULT_OK, typed);
		assertEquals("社区卫生服务中心", shadowOf(hk).getResultIntent().getStringExtra("hospitalName"));
		assertEquals("全科", shadowOf(hk).getResultIntent().getStringExtra("officeName"));
	}

	@Test
	public void cityPickerReturnsProvinceCityAndDistrict() {
		CityChooseActivity city = ui.start(CityChooseActivity.class);
		// The loading dialog is already up while the province list loads.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("正在加载数据", ((TextView) loading.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		for (String name : new String[] { "广东省", "广州市", "天河区" }) {
			await(name);
			if (name.equals("天河区")) {
				// back from the districts goes up to the cities, not out of the picker
				city.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				city.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				await("广州市");
				// The picker stays open, and 广州市 is picked again to get back to the districts.
				assertFalse(city.isFinishing());
				ui.clickItem("广州市");
				await(name);
			}
			ui.clickItem(name);
		}
		// A three-level pick finishes the picker with "address" set to the three names joined by
		// spaces.
		assertTrue(city.isFinishing());
		assertEquals("广东省 广州市 天河区", shadowOf(city).getResultIntent().getStringExtra("address"));

		city = ui.start(CityChooseActivity.class);
		// 北京 has only two levels, and its result comes in the "city" extra instead of "address".
		for (String name : new String[] { "北京", "海淀区" }) {
			await(name);
			ui.clickItem(name);
		}
		assertTrue(city.isFinishing());
		assertEquals("北京 海淀区", shadowOf(city).getResultIntent().getStringExtra("city"));
	}
}
