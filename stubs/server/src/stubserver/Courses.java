package stubserver;

import static stubserver.StubServer.*;
import static stubserver.Patients.on;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the backend's course area: the doctor's patient-education courses (table "course":
 * isChecked "0" under review, "1" approved, "2" rejected with remarks; isRunning "0" not started,
 * "1" running, "2" ended; chartRoomId the chat room), their students (table "courseStudent":
 * courseId, patientId) and the students' questions (table "question": isAnswer "0" until answered).
 * An application creates a course under review; ending a running course marks it ended.
 */
class Courses {

	static final String[] KEYS = { "course_title", "course_start_times", "course_end_times", "course_price", "lowest_num",
			"content_label", "course_introduce", "student_type" };

	static void register() {
		on("queryCourseListByDoctorId.json", (r, d) -> {
			List<Map<String, Object>> list = new ArrayList<>();
			int held = 0, scored = 0;
			double sum = 0;
			for (Map<String, Object> c : where("course", "doctorUserId", str(d, "id"))) {
				Map<String, Object> out = new LinkedHashMap<>(c);
				out.put("attentNum", String.valueOf(where("courseStudent", "courseId", str(c, "id")).size()));
				out.put("courseCommentScore", str(c, "score"));
				list.add(0, out);
				if (str(c, "isChecked").equals("1") && !str(c, "isRunning").equals("0")) held++;
				if (str(c, "isRunning").equals("2") && num(str(c, "score")) > 0) {
					scored++;
					sum += num(str(c, "score"));
				}
			}
			return ok("returnObj", list, "times", String.valueOf(held),
					"avgScore", scored == 0 ? "0" : String.format("%.1f", sum / scored));
		});
		on("courseApplication.json", (r, d) -> {
			for (String k : KEYS)
				if (r.get(k).isEmpty()) return fail("1", "请完整填写信息");
			if (!r.get("course_price").matches("\\d+") || !r.get("lowest_num").matches("[1-9]\\d*")) return fail("1", "收费和人数须为数字");
			Date start = time(r.get("course_start_times")), end = time(r.get("course_end_times"));
			if (start == null || end == null) return fail("1", "时间格式错误");
			if (start.getTime() - System.currentTimeMillis() < 24 * 3600 * 1000L) return fail("1", "课程开始时间必须大于一天");
			if (!end.after(start)) return fail("1", "课程结束时间必须大于开课时间");
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Map<String, Object> c = insert("course", obj("doctorUserId", str(d, "id"), "courseType", "1",
					"courseTitle", r.get("course_title"), "courseStartTimes", f.format(start), "courseEndTimes", f.format(end),
					"coursePrice", r.get("course_price"), "lowestNum", r.get("lowest_num"), "contentLabel", r.get("content_label"),
					"courseIntroduce", r.get("course_introduce"), "studentType", r.get("student_type"), "acceptLicense", "1",
					"submitTime", now(), "isChecked", "0", "isRunning", "0", "points", "0", "score", "0", "remarks", ""));
			c.put("chartRoomId", "room" + str(c, "id"));
			return ok("returnMsg", "申请成功");
		});
		route("getUserBaseInfo.json", r -> {
			Map<String, Object> c = r.user() == null ? null : mine(r.user(), r.get("courseId"));
			if (c == null) return fail("1", "课程不存在");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> s : where("courseStudent", "courseId", str(c, "id"))) {
				Map<String, Object> p = find("patient", "id", str(s, "patientId"));
				if (p != null) out.add(obj("telephone", str(p, "telephone"), "photoUrl", str(p, "photoUrl"), "fullName", str(p, "name")));
			}
			return ok("returnObj", out);
		});
		on("getQuestionList.json", (r, d) -> {
			Map<String, Object> c = mine(d, r.get("courseId"));
			if (c == null) return fail("1", "课程不存在");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> q : where("question", "courseId", str(c, "id"))) {
				Map<String, Object> p = find("patient", "id", str(q, "patientId"));
				Map<String, Object> o = pick(q, "id", "isAnswer", "createTime", "issueContent", "answer");
				o.put("studentInfo", obj("fullName", p == null ? "" : str(p, "name"), "photoUrl", p == null ? "" : str(p, "photoUrl")));
				out.add(o);
			}
			return ok("returnObj", out);
		});
		on("answerQuestion.json", (r, d) -> {
			Map<String, Object> q = find("question", "id", r.get("questionId"));
			if (q == null || mine(d, str(q, "courseId")) == null) return fail("1", "问题不存在");
			if (str(q, "isAnswer").equals("1")) return fail("1", "该问题已回答");
			if (r.get("answerStr").isEmpty()) return fail("1", "回复内容为空");
			q.putAll(obj("answer", r.get("answerStr"), "isAnswer", "1", "answerTime", now()));
			return ok();
		});
		on("courseOver.json", (r, d) -> {
			Map<String, Object> c = mine(d, r.get("courseId"));
			if (c == null) return fail("1", "课程不存在");
			if (!str(c, "isChecked").equals("1") || !str(c, "isRunning").equals("1")) return fail("1", "课程不在进行中");
			c.put("isRunning", "2");
			return ok("returnMsg", "课程已结束");
		});
	}

	/** The doctor's course by id, or null. */
	static Map<String, Object> mine(Map<String, Object> d, String courseId) {
		Map<String, Object> c = find("course", "id", courseId);
		return c != null && str(c, "doctorUserId").equals(str(d, "id")) ? c : null;
	}

	static Date time(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:m:s");
			f.setLenient(false);
			return f.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
