package stubserver;

import static stubserver.StubServer.*;
import static stubserver.Patients.mine;
import static stubserver.Patients.on;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's server-kept chat: one conversation per doctor and patient in table
 * "chat" (direction "1" doctor, "2" patient, "3" system; chatType "1" text, "2" image URL, "3"
 * record id, "4" material "id,icon,title,text", "5" visit times, "6" notice; isRead "0" until the
 * doctor fetches it), the latest-messages list, history pages, polling, sends to one patient or to
 * many. Ids grow over all conversations, so "after chatId" and "before chatId" page any of them.
 */
class ServerChat {

	static final String[] ITEM = { "id", "doctorId", "patientId", "direction", "chatType", "chatContent", "sendTime", "isRead" };

	static void register() {
		// Patients with recent messages or requests: one row each, newest first.
		on("newMessagePatientList.json", (r, d) -> ok("returnObj", latest(d, true)));
		on("chatHistoryRecordList.json", (r, d) -> {
			Map<String, Object> p = chatWith(d, r.get("patientId"));
			if (p == null) return fail("1", "该患者不存在");
			long before = num(r.get("chatId"), 0), size = num(r.get("pagesize"), 10);
			List<Map<String, Object>> page = new ArrayList<>();
			List<Map<String, Object>> all = read(conversation(d, p));
			for (int i = all.size() - 1; i >= 0 && page.size() < size; i--)
				if (before <= 0 || num(str(all.get(i), "id"), 0) < before) page.add(all.get(i));
			return ok("returnObj", pickAll(page, ITEM));
		});
		on("chatRecordList.json", (r, d) -> {
			Map<String, Object> p = chatWith(d, r.get("patientId"));
			return p == null ? fail("1", "该患者不存在") : ok("returnObj", after(read(conversation(d, p)), r.get("chatId")));
		});
		on("sendChatRecord.json", (r, d) -> {
			Map<String, Object> p = chatWith(d, r.get("patientId"));
			if (p == null) return fail("1", "该患者不存在");
			Part pic = r.files.get("picContent");
			if (pic == null && r.get("chatContent").isEmpty()) return fail("1", "发送内容不能为空");
			add(d, p, pic == null ? "1" : "2", pic == null ? r.get("chatContent") : store(pic));
			return ok("returnObj", after(conversation(d, p), r.get("chatId")));
		});
		on("sendVisitTimesToPatient.json", (r, d) -> {
			Map<String, Object> p = chatWith(d, r.get("patientId"));
			if (p == null) return fail("1", "该患者不存在");
			if (visits(d).isEmpty()) return fail("1", "您还未设置出诊时间！");
			add(d, p, "5", visits(d));
			return ok("returnObj", after(conversation(d, p), r.get("chatId")));
		});
		on("sendPatientEduRecord.json", (r, d) -> {
			Map<String, Object> p = chatWith(d, r.get("patientId"));
			if (p == null) return fail("1", "该患者不存在");
			String m = material(r.get("patientEduId"));
			if (m == null) return fail("1", "该患教资料不存在");
			add(d, p, "4", m);
			return ok("returnObj", after(conversation(d, p), r.get("chatId")));
		});
		// To many: patientIds "11,12," ; text, picContent or patientEduId; answers the message sent.
		on("sendMsgToMultiPatients.json", (r, d) -> {
			Part pic = r.files.get("picContent");
			String m = r.get("patientEduId").isEmpty() ? null : material(r.get("patientEduId"));
			if (m == null && !r.get("patientEduId").isEmpty()) return fail("1", "该患教资料不存在");
			if (pic == null && m == null && r.get("chatContent").isEmpty()) return fail("1", "发送内容不能为空");
			return toMany(d, r.get("patientIds"), pic != null ? "2" : m != null ? "4" : "1",
					pic != null ? store(pic) : m != null ? m : r.get("chatContent"));
		});
		on("sendVisitTimesToMultiPatients.json", (r, d) ->
				visits(d).isEmpty() ? fail("1", "您还未设置出诊时间！") : toMany(d, r.get("patientIds"), "5", visits(d)));
	}

	/** The doctor's patient, or one whose request to him is not ignored (the request inbox lists him); else null. */
	static Map<String, Object> chatWith(Map<String, Object> d, String patientId) {
		for (String t : new String[] { "appointment", "patientRequest" }) {
			Map<String, Object> q = Patients.latest(t, d, patientId);
			if (q != null && !str(q, "isAgree").equals("2")) return find("patient", "id", patientId);
		}
		return mine(d, patientId);
	}

	static long num(String s, long def) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The conversation's messages, oldest first. */
	static List<Map<String, Object>> conversation(Map<String, Object> d, Map<String, Object> p) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : where("chat", "patientId", str(p, "id")))
			if (str(m, "doctorId").equals(str(d, "id"))) out.add(m);
		out.sort((a, b) -> Long.compare(num(str(a, "id"), 0), num(str(b, "id"), 0)));
		return out;
	}

	/** Marks the patient's messages read (the doctor has fetched them). */
	static List<Map<String, Object>> read(List<Map<String, Object>> conv) {
		for (Map<String, Object> m : conv)
			if (str(m, "direction").equals("2")) m.put("isRead", "1");
		return conv;
	}

	static List<Map<String, Object>> after(List<Map<String, Object>> conv, String chatId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : conv)
			if (num(str(m, "id"), 0) > num(chatId, 0)) out.add(m);
		return pickAll(out, ITEM);
	}

	/** Stores a message from the doctor; shared with other areas that send into a conversation. */
	static Map<String, Object> add(Map<String, Object> d, Map<String, Object> p, String chatType, String content) {
		return insert("chat", obj("doctorId", str(d, "id"), "patientId", str(p, "id"), "direction", "1", "chatType", chatType,
				"chatContent", content, "sendTime", now(), "isRead", "1"));
	}

	static Object toMany(Map<String, Object> d, String patientIds, String chatType, String content) {
		List<Map<String, Object>> ps = new ArrayList<>();
		for (String id : patientIds.split(","))
			if (!id.trim().isEmpty()) ps.add(chatWith(d, id.trim()));
		if (ps.isEmpty()) return fail("1", "请选择患者");
		if (ps.contains(null)) return fail("1", "该患者不存在");
		Map<String, Object> m = null;
		for (Map<String, Object> p : ps) m = add(d, p, chatType, content);
		return ok("returnObj", pick(m, "chatContent", "chatType", "direction", "sendTime"));
	}

	/** The doctor's visit times as one text: "date weekday time;" for each set day. */
	static String visits(Map<String, Object> d) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> v : Archive.week(d))
			if (!str(v, "value").isEmpty())
				sb.append(str(v, "visitDate")).append(' ').append(str(v, "weekDay")).append(str(v, "value")).append(';');
		return sb.toString();
	}

	/** A material as a chat message carries it: "id,icon,title,text", or null when there is none. */
	static String material(String id) {
		Map<String, Object> m = Materials.info(id);
		return m == null ? null : String.join(",", id, str(m, "pictureUrl"), str(m, "zstitle"), str(m, "summary"));
	}

	/**
	 * One row per patient of the doctor's conversations (with chat) and of his requests that are
	 * not ignored: the latest event gives the type ("1" chat, "2" extra appointment, "3" new
	 * patient), text and time; hasNewMessage counts unread patient messages.
	 */
	static List<Map<String, Object>> latest(Map<String, Object> d, boolean chat) {
		Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
		if (chat)
			for (Map<String, Object> m : where("chat", "doctorId", str(d, "id"))) {
				Map<String, Object> item = row(rows, chatWith(d, str(m, "patientId")));
				if (item == null) continue;
				if (str(m, "direction").equals("2") && str(m, "isRead").equals("0"))
					item.put("hasNewMessage", String.valueOf(num(str(item, "hasNewMessage"), 0) + 1));
				event(item, "1", text(m), str(m, "sendTime"));
			}
		for (String t : new String[] { "appointment", "patientRequest" })
			for (Map<String, Object> q : where(t, "doctorId", str(d, "id"))) {
				if (str(q, "isAgree").equals("2")) continue;
				Map<String, Object> item = row(rows, find("patient", "id", str(q, "patientId")));
				if (item == null) continue;
				boolean jiahao = t.equals("appointment");
				event(item, jiahao ? "2" : "3", jiahao ? "申请加号：" + str(q, "displaytext") : str(q, "remarks"), str(q, "createDate"));
				item.put(jiahao ? "appointmentInfoView" : "patientRequestTempView", obj("isAgree", str(q, "isAgree")));
			}
		List<Map<String, Object>> out = new ArrayList<>(rows.values());
		out.sort((a, b) -> str(b, "lastMessageTime").compareTo(str(a, "lastMessageTime")));
		return out;
	}

	static Map<String, Object> row(Map<String, Map<String, Object>> rows, Map<String, Object> p) {
		if (p == null) return null;
		return rows.computeIfAbsent(str(p, "id"), k -> obj("id", k, "fullName", str(p, "name"), "loginName", str(p, "loginName"),
				"photoUrl", str(p, "photoUrl"), "telephone", str(p, "telephone"), "hasNewMessage", "0", "lastMessageTime", "",
				"appointmentInfoView", obj("isAgree", ""), "patientRequestTempView", obj("isAgree", str(p, "doctorId").isEmpty() ? "0" : "1")));
	}

	static void event(Map<String, Object> item, String type, String text, String time) {
		if (time.compareTo(str(item, "lastMessageTime")) < 0) return;
		item.putAll(obj("lastMessageType", type, "lastMessageText", text, "lastMessageTime", time));
	}

	static String text(Map<String, Object> m) {
		switch (str(m, "chatType")) {
		case "2": return "[图片]";
		case "3": return "[病例]";
		case "4": return "[患教资料]" + (str(m, "chatContent").split(",", 4).length > 2 ? str(m, "chatContent").split(",", 4)[2] : "");
		default: return str(m, "chatContent");
		}
	}
}
