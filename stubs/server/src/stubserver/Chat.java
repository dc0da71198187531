package stubserver;

import static stubserver.StubServer.*;

import java.util.Map;

/**
 * Stands in for the backend's look-ups behind the IM chat with a patient: the chat peer's profile by
 * phone (the IM user id is the patient's phone + "p3"; pub/ path, no token; "patinetId" as the app
 * spells it). The visit hours that 出诊时间 sends come from Archive's getDoctorVisits.json (table "visit").
 */
class Chat {

	static void register() {
		route("getPatientInfoByTel.json", r -> {
			Map<String, Object> p = find("patient", "telephone", r.get("tel"));
			if (p == null) return fail("1", "该患者不存在");
			return ok("returnObj", obj("patinetId", str(p, "id"), "fullName", str(p, "name"), "photoUrl", str(p, "photoUrl")));
		});
	}
}
