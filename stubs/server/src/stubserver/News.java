package stubserver;

import static stubserver.StubServer.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the backend's news area, message_web/N/zixun/...: N is the module, 2 industry news
 * (yjzx and the home tab), 3 patient-education articles (hjzl), 6 academic exchange (xsjl).
 * Articles are rows of the info store (table "info", Materials' table) whose subject is the module,
 * with groupId (channel), top ("1": a banner article), zstitle, zstitle2, pictureUrl, content
 * (the HTML page), okCount (likes), createTime/updateTime, or "ago" (minutes before the server
 * started; a row with neither is stamped when first seen). Channels: "infoGroup" (id, subject,
 * name). Comments: "infoComment". Collects are Materials' "collect" rows (doctorId, infoId,
 * updateTime, deleteTime), so hjzl's collected list and detail (served by Materials on the /3/
 * paths) see them. Ids are one space over the modules (我的收藏 opens every collected article on
 * the /2/ paths), so by-id paths find any module's article. Lists run newest updateTime first,
 * paged by the app's own cursors (lastRefreshTime, bfUpdateTime) or by page/pagesize for search.
 */
class News {

	static final long BASE = System.currentTimeMillis();
	static final Pattern MODULE = Pattern.compile("/message_web/(\\d+)/");

	static void register() {
		route("pub/groupList.json", r -> ok("returnObj", pickAll(where("infoGroup", "subject", r.get("subject")), "id", "name")));
		// the home tab: the newest articles of module 2, then older ones before the last one's time
		route("zixun/user/home.json", r -> page(articles("2", "", false), "", "", 6));
		route("pub/getMoreInfoList.json", r -> !r.get("subject").equals("2") ? null
				: page(articles("2", "", false), "", r.get("bfUpdateTime"), size(r, 6)));
		// a channel: changed since lastRefreshTime (all when blank), or older than bfUpdateTime
		route("zixun/updatedInfoList.json", r -> page(articles(module(r), r.get("groupId"), false), r.get("lastRefreshTime"), "", size(r, 20)));
		route("zixun/moreInfoList.json", r -> page(articles(module(r), r.get("groupId"), false), "", r.get("bfUpdateTime"), size(r, 20)));
		route("zixun/top.json", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : articles(module(r), r.get("groupId"), true))
				out.add(obj("id", str(a, "id"), "title", str(a, "zstitle"), "imageUrl", str(a, "pictureUrl"), "groupId", str(a, "groupId")));
			return ok("returnObj", out);
		});
		route("zixun/search.json", r -> {
			String word = r.get("keyword");
			if (word.isEmpty()) return fail("1", "请输入搜索内容");
			List<Map<String, Object>> hits = new ArrayList<>();
			for (Map<String, Object> a : articles(module(r), "", null))
				if (str(a, "zstitle").contains(word)) hits.add(a);
			int size = size(r, 10), from = Math.min(hits.size(), num(r.get("page")) * size);
			return ok("returnObj", obj("updatedDate", now(), "data", items(hits.subList(from, Math.min(hits.size(), from + size)))));
		});
		route("zixun/infoDetailHtmlById.json", r -> {
			Map<String, Object> a = Materials.info(r.get("id"));
			return a == null ? fail("1", "该资讯不存在") : ok("returnObj", html(a));
		});
		route("zixun/user/favour.json", r -> {
			Map<String, Object> a = Materials.info(r.get("id"));
			if (a == null) return fail("1", "该资讯不存在");
			a.put("okCount", String.valueOf(num(str(a, "okCount")) + 1));
			return ok("returnMsg", "点赞成功");
		});
		route("zixun/user/collect.json", r -> collect(r, true));
		route("zixun/user/cancelcollect.json", r -> collect(r, false));
		// the module's articles that the token's doctor collected (none without a token)
		route("zixun/user/allcollected.json", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : where("collect", "doctorId", r.user() == null ? null : str(r.user(), "id"))) {
				Map<String, Object> a = Materials.info(str(c, "infoId"));
				if (str(c, "deleteTime").isEmpty() && a != null && str(a, "subject").equals(module(r))) out.add(a);
			}
			return ok("returnObj", obj("data", items(out)));
		});
		route("zixun/addInfoComment.json", r -> {
			Map<String, Object> a = Materials.info(r.get("infoId")), d = r.user();
			if (d == null) return fail("2", "登录已失效，请重新登录");
			if (a == null) return fail("1", "该资讯不存在");
			String text = r.get("commentContent");
			if (text.isEmpty() || text.length() > 60) return fail("1", "评论内容须为1到60个字");
			insert("infoComment", obj("infoId", str(a, "id"), "doctorId", str(d, "id"), "userType", r.get("userType"),
					"userName", r.get("userName").isEmpty() ? str(d, "fullName") : r.get("userName"),
					"userPhoto", r.get("userPhoto"), "content", text, "createTime", now()));
			return ok("returnMsg", "评论成功");
		});
	}

	static String module(Req r) {
		Matcher m = MODULE.matcher(r.path);
		return m.find() ? m.group(1) : "";
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int size(Req r, int dflt) {
		return num(r.get("pagesize")) > 0 ? num(r.get("pagesize")) : dflt;
	}


	/** A module's live articles (of one channel unless group is blank; banner ones, others, or both when top is null), newest first. */
	static List<Map<String, Object>> articles(String module, String group, Boolean top) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : where("info", "subject", module)) {
			if (!a.containsKey("updateTime")) {
				long at = a.containsKey("ago") ? BASE - num(str(a, "ago")) * 60000L : System.currentTimeMillis();
				a.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at)));
				a.putIfAbsent("createTime", a.get("updateTime"));
			}
			if (str(a, "deleteTime").isEmpty() && (group.isEmpty() || group.equals(str(a, "groupId")))
					&& (top == null || top == str(a, "top").equals("1"))) out.add(a);
		}
		out.sort((x, y) -> str(y, "updateTime").compareTo(str(x, "updateTime")));
		return out;
	}

	/** Up to size articles changed at or after since and before until (a blank one: no bound). */
	static Map<String, Object> page(List<Map<String, Object>> all, String since, String until, int size) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : all) {
			String t = str(a, "updateTime");
			if (out.size() < size && (since.isEmpty() || t.compareTo(since) >= 0) && (until.isEmpty() || t.compareTo(until) < 0)) out.add(a);
		}
		return ok("returnObj", obj("updatedDate", now(), "data", items(out)));
	}

	/** The fields the app's beans read (NewsEntity, Knowloge_copy, KnowledgeCollect items). */
	static List<Map<String, Object>> items(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : rows)
			out.add(obj("id", str(a, "id"), "title", str(a, "zstitle"), "title2", str(a, "zstitle2"), "pictureUrl", str(a, "pictureUrl"),
					"publishedTime", str(a, a.containsKey("publishedTime") ? "publishedTime" : "createTime"), "createTime", str(a, "createTime"),
					"updateTime", str(a, "updateTime"), "groupId", num(str(a, "groupId")), "top", str(a, "top").equals("1") ? "1" : "0",
					"okCount", String.valueOf(num(str(a, "okCount"))), "type", 1));
		return out;
	}

	static Object collect(Req r, boolean add) {
		Map<String, Object> d = r.user(), a = Materials.info(r.get("id"));
		if (d == null) return fail("2", "登录已失效，请重新登录");
		if (a == null) return fail("1", "该资讯不存在");
		Map<String, Object> c = Materials.collect(d, str(a, "id"), false);
		boolean live = c != null && str(c, "deleteTime").isEmpty();
		if (add == live) return fail("1", add ? "您已收藏过该文章" : "您尚未收藏该文章");
		if (c == null) c = insert("collect", obj("doctorId", str(d, "id"), "infoId", str(a, "id")));
		c.putAll(obj("updateTime", now(), "deleteTime", add ? "" : now()));
		return ok("returnMsg", add ? "收藏成功" : "取消收藏成功");
	}

	/** The article's page with its comments added at the end of the body. */
	static String html(Map<String, Object> a) {
		StringBuilder sb = new StringBuilder();
		List<Map<String, Object>> comments = where("infoComment", "infoId", str(a, "id"));
		if (!comments.isEmpty()) sb.append("<h4>评论（").append(comments.size()).append("）</h4>");
		for (Map<String, Object> c : comments) {
			sb.append("<p>");
			if (!str(c, "userPhoto").isEmpty()) sb.append("<img src=\"").append(esc(str(c, "userPhoto"))).append("\" width=\"32\"/>");
			sb.append("<b>").append(esc(str(c, "userName"))).append("</b>：").append(esc(str(c, "content"))).append("</p>");
		}
		String page = str(a, "content");
		int end = page.lastIndexOf("</body>");
		return end < 0 ? page + sb : page.substring(0, end) + sb + page.substring(end);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
