package stubserver;

import static stubserver.StubServer.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stands in for the backend's archive area: a patient's records ("medRecord": kind med|exam, the
 * doctor who wrote it, or doctorName for one written elsewhere, requestId when attached to a
 * patientRequest) and their images ("medImage", served as generated PNGs), health readings
 * ("health": type 1 blood pressure, 2 blood sugar, 3 temperature), drugs dispensed ("dispense" of
 * "goods", dated by dateStr or by monthsAgo+day), allergies ("allergy"); the doctor's gesture
 * password ("gesture", per functionType) and weekly visit hours ("visit": vDate 1-7 from Monday,
 * dType "1,3" for morning and evening, value the shown text, visitDate the next such day).
 * A patient's data is shown only to his doctor. returnCode: "0" ok, "2" no/expired token, "1" other.
 */
class Archive {

	static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	static final String[] PART = { "上午", "下午", "晚上" };
	static final String[][] HEALTH = { {}, { "lowValue", "highValue", "measureTime" }, { "timeName", "value", "measureTime" },
			{ "value", "measureTime" } };

	interface DoctorRoute {
		Object on(Req r, Map<String, Object> doctor) throws Exception;
	}

	/** A route for the logged-in doctor; a patientId sent must be one of his patients. */
	static void on(String suffix, DoctorRoute route) {
		route(suffix, r -> {
			Map<String, Object> d = r.user();
			if (d == null) return fail("2", "登录已失效，请重新登录");
			if (r.p.containsKey("patientId") && Patients.mine(d, r.get("patientId")) == null) return fail("1", "该患者不存在");
			return route.on(r, d);
		});
	}

	static void register() {
		on("patientMedRecordListByDoctor.json", (r, d) -> records(r, "med", str(d, "id")));
		on("patientAllMedRecordList.json", (r, d) -> records(r, "med", null));
		on("patientAllExamRecordList.json", (r, d) -> records(r, "exam", null));
		on("patientMedListByRequest.json", (r, d) -> {
			Map<String, Object> q = find("patientRequest", "id", r.get("linkId"));
			if (q == null || !str(q, "doctorId").equals(str(d, "id"))) return fail("1", "该申请不存在");
			return ok("returnObj", views(newest(where("medRecord", "requestId", r.get("linkId")), "recordTime")));
		});
		on("medRecordInfo.json", (r, d) -> {
			Map<String, Object> m = find("medRecord", "id", r.get("medRecordId"));
			if (m == null || Patients.mine(d, str(m, "patientId")) == null) return fail("1", "该病历不存在");
			Map<String, Object> by = find("doctor", "id", str(m, "doctorId"));
			return ok("returnObj", obj("remarks", str(m, "remarks"),
					"patientMedAdditional", str(m, "doctorName").isEmpty() ? null : obj("doctorName", str(m, "doctorName")),
					"doctorUser", by == null ? null : pick(by, "fullName", "jobtitle", "dept", "hospital", "photoUrl"),
					"patientMedRecordsImgList", images(m)));
		});
		route("recordImage.png", r -> png(find("medImage", "id", r.get("id")), r.get("size").equals("thumb") ? 120 : 480));
		route("goodsLogo.png", r -> png(find("goods", "id", r.get("id")), 120));
		on("patientHealthArchiveList.json", (r, d) -> {
			int type = (int) num(r.get("type"), 0);
			if (type < 1 || type > 3) return fail("1", "档案类型不正确");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> h : where("health", "patientId", r.get("patientId")))
				if (str(h, "type").equals(String.valueOf(type))) rows.add(h);
			return ok("returnObj", pickAll(page(r, newest(rows, "measureTime")), HEALTH[type]));
		});
		on("patientGoodsInfoList.json", (r, d) -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> x : where("dispense", "patientId", r.get("patientId"))) {
				Map<String, Object> g = find("goods", "id", str(x, "goodsId"));
				out.add(obj("goodsName", str(g, "name"), "createTime", when(x), "logoImageUrl", logo(g)));
			}
			return ok("returnObj", newest(out, "createTime"));
		});
		on("getPatientAllergies.json", (r, d) -> {
			Map<String, Object> a = find("allergy", "patientId", r.get("patientId"));
			return ok("returnObj", a == null || str(a, "content").isEmpty() ? null : str(a, "content"));
		});

		// The doctor's dispensed drugs: totals per drug this month and last, and one drug's patients.
		on("getUseDrugStatViewByDoctorId.json", (r, d) -> ok("useDrugStatView", obj("toMonthData", stat(d, YearMonth.now()),
				"preMonthData", stat(d, YearMonth.now().minusMonths(1)))));
		on("getUseDrugDetailViewByDrugGoodsId.json", (r, d) -> {
			Map<String, Object> g = find("goods", "id", r.get("drugGoodsId"));
			if (g == null) return fail("1", "该药品不存在");
			String month = r.get("month"), from = r.get("startDateStr"), to = r.get("endDateStr");
			List<Map<String, Object>> set = new ArrayList<>();
			for (Map<String, Object> x : where("dispense", "doctorId", str(d, "id"))) {
				String day = when(x).substring(0, 10);
				if (!str(x, "goodsId").equals(str(g, "id")) || !day.startsWith(month) || !from.isEmpty() && day.compareTo(from) < 0
						|| !to.isEmpty() && day.compareTo(to) > 0) continue;
				Map<String, Object> p = find("patient", "id", str(x, "patientId"));
				String name = str(p, "name").isEmpty() ? str(p, "telephone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : str(p, "name");
				set.add(obj("dateStr", day, "patientId", str(p, "id"), "patientName", name, "patientPhotoUrl", str(p, "photoUrl"),
						"count", str(x, "count")));
			}
			return ok("useDrugDetailView", obj("drugName", str(g, "name"), "drugGoodsId", str(g, "id"), "recordSet", newest(set, "dateStr")));
		});

		// The gesture lock: kept per doctor and functionType; the app compares it locally.
		on("getGesturePwd.json", (r, d) -> {
			Map<String, Object> g = gesture(r, d);
			return ok("returnObj", g == null ? null : obj("pwd", str(g, "pwd")));
		});
		on("addGesturePwd.json", (r, d) -> {
			if (gesture(r, d) != null) return fail("1", "手势密码已设置");
			if (!r.get("pwd").matches("[1-9]{4,9}")) return fail("1", "手势密码至少连接4个点");
			insert("gesture", obj("doctorId", str(d, "id"), "functionType", r.get("functionType"), "pwd", r.get("pwd")));
			return ok("returnMsg", "设置成功");
		});
		on("updateGesturePwd.json", (r, d) -> {
			Map<String, Object> g = gesture(r, d);
			if (g == null) return fail("1", "请先设置手势密码");
			if (!r.get("newPwd").matches("[1-9]{4,9}")) return fail("1", "手势密码至少连接4个点");
			g.put("pwd", r.get("newPwd"));
			return ok("returnMsg", "修改成功");
		});

		// Visit hours: seven rows from Monday; jsonData [{"dType":"1,3","visitDate":vDate},...] sets them.
		on("getDoctorVisits.json", (r, d) -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> v : week(d)) {
				Map<String, Object> view = pick(v, "id", "vDate", "weekDay", "visitDate", "dType", "value");
				view.put("doctorUserId", str(d, "id"));
				if (str(v, "value").isEmpty()) view.put("value", null);
				out.add(view);
			}
			return ok("returnObj", out);
		});
		on("updateVisitDate.json", (r, d) -> {
			Map<String, String> set = new LinkedHashMap<>();
			Matcher m = Pattern.compile("\\{[^}]*\\}").matcher(r.get("jsonData"));
			while (m.find()) {
				String dType = field(m.group(), "dType"), vDate = field(m.group(), "visitDate");
				if (!vDate.matches("[1-7]") || !dType.matches("0|1(,2)?(,3)?|2(,3)?|3")) return fail("1", "出诊时间格式不正确");
				set.put(vDate, dType);
			}
			if (set.isEmpty()) return fail("1", "请选择出诊时间");
			for (Map<String, Object> v : week(d)) {
				if (!set.containsKey(str(v, "vDate"))) continue;
				String dType = set.get(str(v, "vDate"));
				List<String> parts = new ArrayList<>();
				for (String k : dType.split(","))
					if (!k.equals("0")) parts.add(PART[Integer.parseInt(k) - 1]);
				v.putAll(obj("dType", dType, "value", String.join("、", parts), "updateDate", now()));
				if (!v.containsKey("id")) insert("visit", v);
			}
			return ok("returnMsg", "保存成功");
		});
	}

	/** The patient's records of this kind (only those the doctor wrote when doctorId is given), newest first, one page. */
	static Object records(Req r, String kind, String doctorId) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> m : where("medRecord", "patientId", r.get("patientId")))
			if (str(m, "kind").equals(kind) && (doctorId == null || str(m, "doctorId").equals(doctorId))) rows.add(m);
		return ok("returnObj", views(page(r, newest(rows, "recordTime"))));
	}

	/** Records as the timelines read them; no remark is sent as null. */
	static List<Map<String, Object>> views(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : rows)
			out.add(obj("id", str(m, "id"), "recordTime", str(m, "recordTime"),
					"remarks", str(m, "remarks").isEmpty() ? null : str(m, "remarks"), "pmriList", images(m)));
		return out;
	}

	static List<Map<String, Object>> images(Map<String, Object> record) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> i : where("medImage", "recordId", str(record, "id"))) {
			String url = "http://api.example/mnt/recordImage.png?id=" + str(i, "id");
			out.add(obj("thumbUrl", url + "&size=thumb", "imageUrl", url));
		}
		return out;
	}

	static String logo(Map<String, Object> goods) {
		return goods == null ? "" : "http://api.example/mnt/goodsLogo.png?id=" + str(goods, "id");
	}

	/** A plain picture in the row's colour (RRGGBB), w wide and 3/4 as high; null (404) for no row. */
	static byte[] png(Map<String, Object> row, int w) throws Exception {
		if (row == null) return null;
		BufferedImage img = new BufferedImage(w, w * 3 / 4, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode("#" + (str(row, "color").isEmpty() ? "CCCCCC" : str(row, "color"))).getRGB();
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** When a dispense row was given: its dateStr, or day "day" of the month monthsAgo back (this month: not after today). */
	static String when(Map<String, Object> x) {
		if (!str(x, "dateStr").isEmpty()) return str(x, "dateStr");
		LocalDate today = LocalDate.now(), month = today.minusMonths(num(str(x, "monthsAgo"), 0));
		int day = (int) Math.min(num(str(x, "day"), 1), month.equals(today) ? today.getDayOfMonth() : month.lengthOfMonth());
		return month.withDayOfMonth(day) + " " + (str(x, "time").isEmpty() ? "09:00:00" : str(x, "time"));
	}

	/** Boxes per drug the doctor dispensed in month m. */
	static List<Map<String, Object>> stat(Map<String, Object> d, YearMonth m) {
		Map<String, Map<String, Object>> byDrug = new LinkedHashMap<>();
		for (Map<String, Object> x : where("dispense", "doctorId", str(d, "id"))) {
			if (!when(x).startsWith(m.toString())) continue;
			Map<String, Object> s = byDrug.computeIfAbsent(str(x, "goodsId"),
					k -> obj("drugGoodsId", k, "drugName", str(find("goods", "id", k), "name"), "count", "0"));
			s.put("count", String.valueOf(num(str(s, "count"), 0) + num(str(x, "count"), 0)));
		}
		return new ArrayList<>(byDrug.values());
	}

	static Map<String, Object> gesture(Req r, Map<String, Object> d) {
		for (Map<String, Object> g : where("gesture", "doctorId", str(d, "id")))
			if (str(g, "functionType").equals(r.get("functionType"))) return g;
		return null;
	}

	/** The doctor's seven visit rows from Monday (stored ones, else new empty ones), each dated to its next day. */
	static List<Map<String, Object>> week(Map<String, Object> d) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = 1; i <= 7; i++) {
			Map<String, Object> v = null;
			for (Map<String, Object> x : where("visit", "doctorId", str(d, "id")))
				if (str(x, "vDate").equals(String.valueOf(i))) v = x;
			if (v == null) v = obj("doctorId", str(d, "id"), "vDate", String.valueOf(i), "dType", "0", "value", "");
			v.put("weekDay", WEEK[i - 1]);
			v.put("visitDate", LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.of(i))).toString());
			out.add(v);
		}
		return out;
	}

	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String key) {
		rows.sort((a, b) -> str(b, key).compareTo(str(a, key)));
		return rows;
	}

	static List<Map<String, Object>> page(Req r, List<Map<String, Object>> rows) {
		int size = (int) num(r.get("pagesize"), 10), from = (int) num(r.get("page"), 0) * size;
		return rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from + size, 0), rows.size()));
	}

	static long num(String s, long dflt) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
