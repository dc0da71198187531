package stubserver;

import static stubserver.StubServer.*;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the backend's account area: SMS codes, login, registration, passwords, the
 * doctor's profile and money, the region/hospital/department/title lists, the version check,
 * the apk download, feedback, the "about" pages and the lecture protocol. Doctors live in table "doctor" (password
 * as the upper-case MD5 the app sends), codes in "sms" (one row per phone).
 * returnCode: "0" ok, "2" no/expired token, "4" code problem, "6" phone already used, "1" other.
 */
class Accounts {

	/** Profile fields a new doctor starts with empty. */
	static final String[] PROFILE = ("loginName fullName sex birthdayStr hospital hospitalId districtId cityId countyId"
			+ " dept deptId jobtitle jobtitleId introduce photoUrl auditPhotoUrl gradInstitutions").split(" ");

	static void register() {
		route("sendPhoneCode.json", Accounts::sendPhoneCode);
		route("verifycode.json", r -> {
			String msg = checkCode(r.get("telephone"), "2", r.get("verifycode"));
			if (msg != null) return fail("4", msg);
			find("sms", "phone", r.get("telephone")).put("verified", "1");
			return ok("returnMsg", "验证成功");
		});
		route("newRegister.json", r -> {
			Map<String, Object> sms = find("sms", "phone", r.get("telephone"));
			if (sms == null || !str(sms, "type").equals("2") || !str(sms, "verified").equals("1")) return fail("4", "请先验证手机号");
			return create(r, r.get("telephone"), r.get("pwd"));
		});
		route("register.json", r -> {
			String msg = checkCode(r.get("telephone"), "2", r.get("verifycode"));
			return msg != null ? fail("4", msg) : create(r, r.get("telephone"), r.get("pwd"));
		});
		route("login.json", r -> {
			String name = r.get("commusername");
			Map<String, Object> d = find("doctor", "telephone", name);
			if (d == null && !name.isEmpty()) d = find("doctor", "loginName", name);
			if (d == null) return fail("1", "该用户不存在");
			if (!str(d, "pwd").equals(r.get("passwd"))) return fail("1", "密码错误");
			d.putAll(obj("appVersion", r.get("version"), "via", r.get("via"), "osVersion", r.get("osVersion")));
			return ok("returnMsg", "登录成功", "token", issueToken(d), "User", pick(d, "id", "loginName", "fullName", "sex",
					"birthdayStr", "photoUrl", "telephone", "auditPhotoUrl", "isCert", "jobtitle", "hospital", "dept"));
		});
		route("forgotPassWord.json", r -> {
			Map<String, Object> d = find("doctor", "telephone", r.get("telephone"));
			if (d == null) return fail("1", "该手机号未注册");
			String msg = checkCode(r.get("telephone"), "1", r.get("verifycode"));
			if (msg != null) return fail("4", msg);
			if (r.get("password").isEmpty()) return fail("1", "请输入新密码");
			d.put("pwd", r.get("password"));
			revokeTokens(d);
			table("sms").remove(find("sms", "phone", r.get("telephone")));
			return ok("returnMsg", "密码修改成功");
		});
		route("updatePassWord.json", r -> {
			Map<String, Object> d = r.user();
			if (!str(d, "pwd").equals(r.get("password"))) return fail("1", "原密码错误");
			if (r.get("newpassword").isEmpty()) return fail("1", "请输入新密码");
			d.put("pwd", r.get("newpassword"));
			revokeTokens(d);
			return ok("returnMsg", "修改密码成功", "token", issueToken(d));
		});
		route("verification.json", r -> {
			String phone = str(r.user(), "telephone"), msg = checkCode(phone, "4", r.get("verifycode"));
			if (msg != null) return fail("4", msg);
			table("sms").remove(find("sms", "phone", phone));
			return ok("returnMsg", "验证成功");
		});
		route("completePersonalData.json", r -> {
			if (r.get("fullName").isEmpty()) return fail("1", "请输入真实姓名");
			for (String k : "loginName fullName districtId cityId hospitalId hospital deptId dept jobtitleId jobtitle".split(" "))
				if (!r.get(k).isEmpty() && !r.get(k).equals("null")) r.user().put(k, r.get(k));
			return ok("returnMsg", "资料已保存");
		});
		route("getPersonalData.json", r -> {
			Map<String, Object> view = pick(r.user(), "-pwd");
			view.put("isCert", "1".equals(view.get("isCert")));
			view.put("integral", view.get("points"));
			return ok("doctorPersonalDataView", view);
		});
		route("getDoctorMoney.json", r -> ok("DoctorMoney", obj("totalPoints", str(r.user(), "points"), "totalCoin",
				str(r.user(), "coin"), "minExchange", setting("minExchange"), "exchangeRule", setting("exchangeRule"))));

		route("getAllProvinceComboList.json", r -> ok("comboList", pickAll(table("province"), "id", "name")));
		route("cities.json", r -> ok("returnObj", pickAll(where("city", "districtId", r.get("districtId")), "id", "name")));
		route("counties.json", r -> ok("returnObj", pickAll(where("county", "cityId", r.get("cityId")), "id", "name")));
		route("gethospitaldatalist.json", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> h : table("hospital")) {
				boolean in = true;
				for (String k : new String[] { "districtId", "cityId", "countyId" })
					in &= r.get(k).isEmpty() || r.get(k).equals("null") || r.get(k).equals(str(h, k));
				if (in) out.add(pick(h, "id", "name"));
			}
			return ok("comboList", out);
		});
		route("getAllDeptComboList.json", r -> ok("comboList", pickAll(table("dept"), "id", "name")));
		route("getAllJobtitleComboList.json", r -> ok("comboList", pickAll(table("jobtitle"), "id", "name")));

		route("getVersion.json", r -> {
			for (Map<String, Object> v : where("version", "apptype", r.get("apptype")))
				if (str(v, "via").isEmpty() || str(v, "via").equals(r.get("via"))) {
					Map<String, Object> o = pick(v, "version", "releaseNote", "description");
					o.put("packageUrl", "http://app.example/apk/" + str(v, "apptype") + "/" + str(v, "version") + "/yst.apk");
					return ok("returnObj", o);
				}
			return fail("1", "暂无版本信息");
		});
		// The package of a version: a zip (as an apk is) holding the version row's fields.
		route("yst.apk", r -> {
			String[] seg = r.path.split("/");
			for (Map<String, Object> v : where("version", "apptype", seg[seg.length - 3]))
				if (str(v, "version").equals(seg[seg.length - 2])) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try (ZipOutputStream zip = new ZipOutputStream(out)) {
						zip.putNextEntry(new ZipEntry("assets/version.txt"));
						zip.write(json(pick(v, "version", "releaseNote", "description")).getBytes(StandardCharsets.UTF_8));
					}
					return out.toByteArray();
				}
			return null;
		});
		route("getProtocol.json", r -> {
			Map<String, Object> page = find("about", "subject", "protocol");
			return page == null ? fail("1", "暂无内容") : ok("returnObj", str(page, "content"));
		});
		route("feedback.json", r -> {
			if (r.get("content").isEmpty()) return fail("1", "请输入反馈内容");
			insert("feedback", obj("doctorId", str(r.user(), "id"), "content", r.get("content"), "telephone", r.get("telephone"),
					"createDate", now()));
			return ok("returnMsg", "反馈成功");
		});
		route("aboutandroid.json", r -> {
			Map<String, Object> page = find("about", "subject", r.get("subject"));
			return page == null ? fail("1", "暂无内容") : ok("returnObj", pick(page, "subject", "title", "content"));
		});
	}

	/** type "2" registration (phone must be new), "1" forgotten password, "4" forgotten gesture. */
	static Object sendPhoneCode(Req r) {
		String phone;
		try {
			phone = phone(r.get("phone"));
		} catch (Exception e) {
			return fail("1", "手机号格式不正确");
		}
		String type = r.get("type");
		boolean used = find("doctor", "telephone", phone) != null;
		if (type.equals("2") && used) return fail("6", "该手机号已注册");
		if (!type.equals("2") && !used) return fail("1", "该手机号未注册");
		table("sms").removeAll(where("sms", "phone", phone));
		String code = randomDigits(6);
		insert("sms", obj("phone", phone, "type", type, "code", code, "time", String.valueOf(System.currentTimeMillis())));
		// The code is only printed to the server's console and is not sent to the phone by SMS.
		System.out.println("[sms] " + phone + " <- " + code + " (type " + type + ")");
		return ok("returnMsg", "验证码已发送");
	}

	/**
	 * The phone as sent: plain, or StrEncrypt's Base64 of AES/ECB("phone|yyyy-MM-dd") with the
	 * app's key, URL-encoded once more by the app. The date must be within a day of today.
	 */
	static String phone(String v) throws Exception {
		if (v.matches("1\\d{10}")) return v;
		if (v.contains("%")) v = URLDecoder.decode(v, "UTF-8");
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8), "AES"));
		String[] s = new String(c.doFinal(Base64.getDecoder().decode(v.replace(' ', '+'))), StandardCharsets.UTF_8).split("\\|");
		if (Math.abs(LocalDate.parse(s[1]).toEpochDay() - LocalDate.now().toEpochDay()) > 1 || !s[0].matches("1\\d{10}"))
			throw new IllegalArgumentException(s[0]);
		return s[0];
	}

	/** null when code is the phone's latest unused code of this type and still fresh, else why not. */
	static String checkCode(String phone, String type, String code) {
		Map<String, Object> sms = find("sms", "phone", phone);
		if (sms == null || !str(sms, "type").equals(type) || str(sms, "verified").equals("1")) return "请先获取验证码";
		if (!str(sms, "code").equals(code)) return "验证码错误";
		if (System.currentTimeMillis() - Long.parseLong(str(sms, "time")) > Long.parseLong(setting("codeTtl")) * 1000) return "验证码已过期";
		return null;
	}

	/** Creates a doctor for a checked phone, pays the sign-up (and inviter's) points, logs him in. */
	static Object create(Req r, String phone, String pwd) {
		if (find("doctor", "telephone", phone) != null) return fail("6", "该手机号已注册");
		if (pwd.isEmpty()) return fail("1", "请输入密码");
		Map<String, Object> inviter = r.get("code").isEmpty() ? null : find("doctor", "invitationCode", r.get("code"));
		if (!r.get("code").isEmpty() && inviter == null) return fail("1", "邀请码无效");
		Map<String, Object> d = obj("telephone", phone, "pwd", pwd);
		for (String k : PROFILE) d.put(k, "");
		d.putAll(obj("loginName", r.get("loginname"), "isCert", "0", "points", "0", "coin", "0", "via", r.get("via"),
				"osVersion", r.get("osversion"), "createDate", now()));
		insert("doctor", d).put("invitationCode", String.valueOf(100000 + Long.parseLong(str(d, "id"))));
		addPoints(d, setting("registerPoints"), "注册奖励");
		if (inviter != null) addPoints(inviter, setting("invitePoints"), "邀请医生注册");
		table("sms").removeAll(where("sms", "phone", phone));
		return ok("returnMsg", "注册成功", "token", issueToken(d), "points", setting("registerPoints"),
				"returnObj", pick(d, "id", "isCert", "auditPhotoUrl", "fullName", "loginName", "telephone"));
	}

	static void addPoints(Map<String, Object> d, String points, String reason) {
		d.put("points", String.valueOf(Long.parseLong(str(d, "points")) + Long.parseLong(points)));
		insert("pointLog", obj("doctorId", str(d, "id"), "points", points, "reason", reason, "createDate", now()));
	}
}
