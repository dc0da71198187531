package stubserver;

import static stubserver.StubServer.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Stands in for the backend's patients area: a doctor's patients (table "patient", doctorId = the
 * doctor who has them, empty for none), their profiles with their records' images (Archive), the
 * new-patient requests ("patientRequest") and extra-appointment requests ("appointment") with
 * isAgree "0" pending, "1" agreed, "2" ignored, the request inbox, and the doctor's QR card.
 * returnCode: "0" ok, "2" no/expired token, "1" other.
 */
class Patients {

	/** A route that needs the logged-in doctor (mnt/ paths carry the token but the core does not check it). */
	interface DoctorRoute {
		Object on(Req r, Map<String, Object> doctor) throws Exception;
	}

	static void on(String suffix, DoctorRoute route) {
		route(suffix, r -> r.user() == null ? fail("2", "登录已失效，请重新登录") : route.on(r, r.user()));
	}

	static void register() {
		on("getPatientComboListByDoctorId.json", (r, d) -> ok("returnObj",
				pickAll(where("patient", "doctorId", str(d, "id")), "id", "name", "telephone", "photoUrl", "age", "sex", "address")));
		on("patientTreatmentDetail.json", (r, d) -> {
			Map<String, Object> p = mine(d, r.get("patientId"));
			if (p == null) return fail("1", "该患者不存在");
			Map<String, Object> view = pick(p, "birthday", "photoUrl", "telephone", "loginName", "sex", "tall", "weight");
			view.put("fullName", str(p, "name"));
			view.put("patientMedRecordsImgList", images("patientId", str(p, "id")));
			return ok("returnObj", view);
		});
		on("removePatient.json", (r, d) -> {
			Map<String, Object> p = mine(d, r.get("patientId"));
			if (p == null) return fail("1", "该患者不存在");
			p.put("doctorId", "");
			return ok("returnMsg", "删除成功");
		});
		on("patientRequestDetail.json", (r, d) -> {
			Map<String, Object> q = latest("patientRequest", d, r.get("patientId"));
			if (q == null) return fail("1", "该申请不存在");
			Map<String, Object> v = view(q);
			v.put("patientMedRecordsImgList", images("requestId", str(q, "id")));
			return ok("returnObj", obj("id", str(q, "id"), "remarks", str(q, "remarks"), "patientRequestView", v));
		});
		on("agreeToAddPatient.json", (r, d) -> answer("patientRequest", d, r.get("linkId"), "1"));
		on("disagreeToAddPatient.json", (r, d) -> answer("patientRequest", d, r.get("linkId"), "2"));
		on("patientReservationDetail.json", (r, d) -> {
			Map<String, Object> a = latest("appointment", d, r.get("patientId"));
			if (a == null) return fail("1", "该加号申请不存在");
			return ok("returnObj", obj("appointmentInfoView", pick(a, "id", "displaytext"), "patientTreatmentView", view(a)));
		});
		on("agreePatientAppointment.json", (r, d) -> answer("appointment", d, r.get("appointmentId"), "1"));
		on("ignorePatientAppointment.json", (r, d) -> answer("appointment", d, r.get("appointmentId"), "2"));
		// The inbox: one row per patient with a request not ignored, newest first.
		on("easeMessagePatientList.json", (r, d) -> ok("returnObj", ServerChat.latest(d, false)));
		on("showDoctorWithQRCode.json", (r, d) -> ok("invitationCode", str(d, "invitationCode"), "returnObj",
				obj("qrCodeUrl", "http://app.example/stub/files/qr_" + str(d, "invitationCode") + ".png",
						"doctorUserListView", pick(d, "photoUrl", "fullName", "hospital", "dept"))));
	}

	/** The QR card's picture (PNG) of the doctor with this invitation code, which it holds; null for none. */
	static byte[] qrCard(String code) throws Exception {
		if (find("doctor", "invitationCode", code) == null) return null;
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The doctor's patient with this id, or null. */
	static Map<String, Object> mine(Map<String, Object> d, String patientId) {
		Map<String, Object> p = find("patient", "id", patientId);
		return p != null && str(p, "doctorId").equals(str(d, "id")) ? p : null;
	}

	/** Thumbnails of the images of the records (Archive's) with field k equal to v: a patient's, or those sent with a request. */
	static List<Map<String, Object>> images(String k, String v) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : where("medRecord", k, v)) out.addAll(pickAll(Archive.images(m), "thumbUrl"));
		return out;
	}

	/** The newest request of table t from this patient to the doctor that is still pending, else the newest one. */
	static Map<String, Object> latest(String t, Map<String, Object> d, String patientId) {
		Map<String, Object> out = null;
		for (Map<String, Object> q : where(t, "patientId", patientId))
			if (str(q, "doctorId").equals(str(d, "id")) && (out == null || !str(out, "isAgree").equals("0") || str(q, "isAgree").equals("0")))
				out = q;
		return out;
	}

	/** The requesting patient as the request screens read him. */
	static Map<String, Object> view(Map<String, Object> q) {
		Map<String, Object> p = find("patient", "id", str(q, "patientId"));
		Map<String, Object> v = pick(p, "id", "photoUrl", "loginName", "sex", "age", "tall", "weight");
		v.put("fullName", str(p, "name"));
		v.put("patientMedRecordsImgList", images("patientId", str(p, "id")));
		return v;
	}

	/** Agrees ("1") to or ignores ("2") a pending request; agreeing to a new-patient request makes him the doctor's. */
	static Object answer(String t, Map<String, Object> d, String id, String isAgree) {
		Map<String, Object> q = find(t, "id", id);
		if (q == null || !str(q, "doctorId").equals(str(d, "id"))) return fail("1", "该申请不存在");
		if (!str(q, "isAgree").equals("0")) return fail("1", "该申请已处理");
		q.put("isAgree", isAgree);
		q.put("answerDate", now());
		if (t.equals("patientRequest") && isAgree.equals("1")) find("patient", "id", str(q, "patientId")).put("doctorId", str(d, "id"));
		return ok("returnMsg", isAgree.equals("1") ? "已同意" : "已忽略");
	}
}
