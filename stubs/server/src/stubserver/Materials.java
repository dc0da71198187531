package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's patient-education area: the catalogue of materials (table "info",
 * subject "7"; the hjzl module's message_web/3 paths serve the same infos), each doctor's
 * collected materials (table "collect": doctorId, infoId, updateTime, deleteTime — a cancelled
 * collect keeps its row with deleteTime set, so a later refresh tells the app to drop it), and
 * sending a material to patients, which adds a material message (chatType "4", content
 * "id,picture,title,summary" as PatientEducationUtil reads it) to each patient's conversation
 * (ServerChat's table "chat"). Infos carry id, subject, zstitle, zstitle2, jobTitle, hospital, name,
 * pictureUrl, publishedTime, createTime, updateTime, summary, content (HTML), deleteTime.
 */
class Materials {

	static void register() {
		route("getUpdatedInfoList.json", r -> ok("returnObj", obj("updatedDate", now(), "data",
				refresh(infos(r.get("subject")), r.get("lastRefreshTime"), size(r)))));
		route("getMoreInfoList.json", r -> ok("returnObj", obj("updatedDate", now(), "data",
				more(infos(r.get("subject")), r.get("bfUpdateTime"), size(r)))));
		// the catalogue's detail (flag "1": the doctor has collected it) and the hjzl module's detail
		route("getInfoDetailHtmlById.json", Materials::detail);
		route("3/zixun/infoDetailHtmlById.json", Materials::detail);
		route("getCollectByDoctorId.json", r -> {
			if (info(r.get("collectId")) == null) return fail("1", "该资料不存在");
			Map<String, Object> c = collect(r.user(), r.get("collectId"), false);
			if (c != null && str(c, "deleteTime").isEmpty()) return fail("1", "您已收藏过该资料");
			if (c == null) c = insert("collect", obj("doctorId", str(r.user(), "id"), "infoId", r.get("collectId")));
			c.putAll(obj("updateTime", now(), "deleteTime", ""));
			return ok("returnMsg", "收藏成功");
		});
		route("removeCollectByDoctorId.json", r -> {
			Map<String, Object> c = collect(r.user(), r.get("collectId"), true);
			if (c == null) return fail("1", "您还未收藏该资料");
			c.putAll(obj("updateTime", now(), "deleteTime", now()));
			return ok("returnMsg", "取消收藏成功");
		});
		route("getMyZsInformationList.json", r -> ok("returnObj", obj("updatedDate", now(), "data",
				refresh(mine(r.user()), r.get("lastRefreshTime"), size(r)))));
		route("getMyMoreZsInformationList.json", r -> ok("returnObj", obj("updatedDate", now(), "data",
				more(mine(r.user()), r.get("bfUpdateTime"), size(r)))));
		// the hjzl module's collected list (MyHuanJiaoActivity): the same collects
		route("3/zixun/user/allcollected.json", r -> {
			if (r.user() == null) return fail("2", "登录已失效，请重新登录");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : more(mine(r.user()), "", Integer.MAX_VALUE))
				out.add(obj("id", m.get("id"), "type", 1, "pictureUrl", m.get("pictureUrl"), "title", m.get("zstitle"),
						"title2", m.get("zstitle2"), "createTime", m.get("createTime"), "updateTime", m.get("updateTime")));
			return ok("returnObj", obj("data", out));
		});
		// into each chosen patient's conversation, as ServerChat keeps it
		route("shareZsInformationToPatients.json", r -> {
			String m = ServerChat.material(r.get("zsInformationId"));
			return m == null ? fail("1", "该资料不存在") : ServerChat.toMany(r.user(), r.get("patientIds"), "4", m);
		});
	}

	static int size(Req r) {
		try {
			return Integer.parseInt(r.get("pagesize"));
		} catch (NumberFormatException e) {
			return 6;
		}
	}

	/** Infos of a subject, newest change first. */
	static List<Map<String, Object>> infos(String subject) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> i : where("info", "subject", subject)) out.add(pick(i, "-content", "-subject", "-summary"));
		out.sort((a, b) -> str(b, "updateTime").compareTo(str(a, "updateTime")));
		return out;
	}

	/** The doctor's collected infos (removed ones included, with deleteTime), newest collect first. */
	static List<Map<String, Object>> mine(Map<String, Object> doctor) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : where("collect", "doctorId", str(doctor, "id"))) {
			Map<String, Object> info = find("info", "id", str(c, "infoId"));
			if (info == null) continue;
			Map<String, Object> i = pick(info, "-content", "-subject", "-summary");
			i.put("updateTime", c.get("updateTime"));
			if (!str(c, "deleteTime").isEmpty()) i.put("deleteTime", c.get("deleteTime"));
			out.add(i);
		}
		out.sort((a, b) -> str(b, "updateTime").compareTo(str(a, "updateTime")));
		return out;
	}

	/** Rows removed since the last refresh (so the app drops them), then the first page of live rows. */
	static List<Map<String, Object>> refresh(List<Map<String, Object>> rows, String since, int size) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : rows)
			if (!since.isEmpty() && str(m, "deleteTime").compareTo(since) >= 0) out.add(m);
		out.addAll(more(rows, "", size));
		return out;
	}

	/** Up to size live rows changed before the given time (all when it is empty). */
	static List<Map<String, Object>> more(List<Map<String, Object>> rows, String before, int size) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : rows)
			if (out.size() < size && str(m, "deleteTime").isEmpty() && (before.isEmpty() || str(m, "updateTime").compareTo(before) < 0))
				out.add(m);
		return out;
	}

	static Object detail(Req r) {
		Map<String, Object> info = info(r.get("id"));
		if (info == null) return fail("1", "该资料不存在");
		return ok("returnObj", str(info, "content"), "flag", collect(r.user(), r.get("id"), true) == null ? "0" : "1");
	}

	/** A live info, or null. */
	static Map<String, Object> info(String id) {
		Map<String, Object> info = find("info", "id", id);
		return info == null || !str(info, "deleteTime").isEmpty() ? null : info;
	}

	/** The doctor's collect row of an info (only a live one when live), or null. */
	static Map<String, Object> collect(Map<String, Object> doctor, String infoId, boolean live) {
		for (Map<String, Object> c : where("collect", "doctorId", doctor == null ? null : str(doctor, "id")))
			if (str(c, "infoId").equals(infoId) && (!live || str(c, "deleteTime").isEmpty())) return c;
		return null;
	}
}
