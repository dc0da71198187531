package stubserver;

import static stubserver.StubServer.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's points area: the mall address, the doctor's points ledger (table
 * "pointLog": + for occurType "0" or none, - for "1"), points into health coins at the rule's rate
 * and minimum, and the daily sign-in (table "sign", one row per doctor and day) that pays
 * signPoints. The rates live in the one row of table "pointRule"; balances in the doctor row.
 */
class Points {

	static void register() {
		route("getYiLingApi.json", r -> r.get("flag").equals("1") ? ok("url", rule("mallUrl")) : fail("1", "参数错误"));
		route("doctorPointsDetail.json", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> p : where("pointLog", "doctorId", str(r.user(), "id")))
				out.add(obj("id", str(p, "id"), "userId", str(p, "doctorId"), "userType", "1", "pointsType", str(p, "pointsType"),
						"occurType", str(p, "occurType").isEmpty() ? "0" : str(p, "occurType"), "points", str(p, "points"),
						"description", str(p, "reason"), "updateDate", str(p, "createDate")));
			out.sort((a, b) -> str(b, "updateDate").compareTo(str(a, "updateDate")));
			int size = (int) Math.min(Integer.MAX_VALUE, Math.max(1, num(r.get("pageSize"), 20)));
			int from = (int) Math.min(out.size(), num(r.get("page"), 0) * size);
			return ok("returnObj", out.subList(from, Math.min(out.size(), from + size)));
		});
		route("getExchangeCoin.json", r -> {
			Map<String, Object> d = r.user();
			long points = num(r.get("points"), -1), rate = Long.parseLong(rule("coinRate")), have = num(str(d, "points"), 0);
			if (!str(d, "isCert").equals("1")) return fail("1", "您还未通过认证");
			if (points <= 0 || points % rate != 0) return fail("1", "兑换积分须为" + rate + "的整数倍");
			if (points < num(setting("minExchange"), 0)) return fail("1", "请大于起兑金额");
			if (points > have) return fail("1", "积分不足");
			if (num(r.get("coin"), -1) != points / rate) return fail("1", "兑换数量不符");
			d.put("points", String.valueOf(have - points));
			d.put("coin", String.valueOf(num(str(d, "coin"), 0) + points / rate));
			log(d, points, "1", "兑换" + points / rate + "个健康币");
			return ok("returnMsg", "兑换成功", "DoctorMoney", obj("totalPoints", str(d, "points"), "totalCoin", str(d, "coin")));
		});
		route("getSignsRecords.json", r -> {
			List<Map<String, Object>> month = month(r.user());
			return ok("rule", signRule(), "returnObj", obj("monthTimes", String.valueOf(month.size()), "serverDate", today(),
					"signList", pickAll(month, "signDate")));
		});
		route("addSign.json", r -> {
			Map<String, Object> d = r.user();
			for (Map<String, Object> s : where("sign", "doctorId", str(d, "id")))
				if (str(s, "signDate").equals(today())) return ok("returnMsg", "今日已签到", "signStatus", "2", "rule", signRule());
			insert("sign", obj("doctorId", str(d, "id"), "signDate", today()));
			long pts = Long.parseLong(rule("signPoints"));
			d.put("points", String.valueOf(num(str(d, "points"), 0) + pts));
			log(d, pts, "0", "每日签到");
			return ok("returnMsg", "签到成功", "signStatus", "0", "rule", signRule(), "returnObj",
					obj("signDate", today(), "monthTimes", String.valueOf(month(d).size())));
		});
	}

	static String rule(String k) {
		return table("pointRule").isEmpty() ? "" : str(table("pointRule").get(0), k);
	}

	static String signRule() {
		return "每日签到可获得" + rule("signPoints") + "积分，每天限签一次";
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/** The doctor's sign-ins in this month. */
	static List<Map<String, Object>> month(Map<String, Object> d) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> s : where("sign", "doctorId", str(d, "id")))
			if (str(s, "signDate").startsWith(today().substring(0, 8))) out.add(s);
		return out;
	}

	static void log(Map<String, Object> d, long points, String occurType, String reason) {
		insert("pointLog", obj("doctorId", str(d, "id"), "points", String.valueOf(points), "occurType", occurType,
				"pointsType", occurType.equals("1") ? "2" : "1", "reason", reason, "createDate", now()));
	}

	static long num(String s, long dflt) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
