package stubserver;

import static stubserver.StubServer.*;

import java.time.LocalDate;
import java.util.Map;

/**
 * Stands in for the backend's profile area (the doctor row of table "doctor"; Accounts serves it
 * back with getPersonalData and the region/hospital/department/title lists): field-by-field
 * profile saves, the avatar upload, and certification (isCert "0" none, "1" passed, "2" under
 * review, "3" refused with the reviewer's certMarks; an uploaded licence photo puts it under review).
 */
class Profile {

	/** Free-text fields a save may set as sent. */
	static final String[] TEXT = { "introduce", "gradInstitutions" };

	static void register() {
		route("updatepersonaldata.json", r -> {
			Map<String, Object> d = r.user();
			int saved = 0;
			if (r.p.containsKey("fullName")) {
				String v = r.get("fullName");
				if (v.isEmpty() || v.length() > 8) return fail("1", "姓名须为1到8个字符");
				d.put("fullName", v);
				saved++;
			}
			if (r.p.containsKey("loginName")) {
				Map<String, Object> other = find("doctor", "loginName", r.get("loginName"));
				if (r.get("loginName").isEmpty()) return fail("1", "请输入昵称");
				if (other != null && other != d) return fail("1", "该昵称已被使用");
				d.put("loginName", r.get("loginName"));
				saved++;
			}
			if (r.p.containsKey("sex")) {
				if (!r.get("sex").matches("[01]")) return fail("1", "性别不正确");
				d.put("sex", r.get("sex"));
				saved++;
			}
			if (r.p.containsKey("birthday")) {
				LocalDate b;
				try {
					b = LocalDate.parse(r.get("birthday"));
				} catch (Exception e) {
					return fail("1", "生日格式不正确");
				}
				if (b.isAfter(LocalDate.now())) return fail("1", "生日不能晚于今天");
				d.put("birthday", b.toString());
				d.put("birthdayStr", b.toString());
				saved++;
			}
			for (String k : TEXT)
				if (r.p.containsKey(k)) {
					d.put(k, r.get(k));
					saved++;
				}
			// list picks: the id must name a row of the server's own list, whose name is kept
			for (String k : new String[] { "hospital", "dept", "jobtitle" })
				if (r.p.containsKey(k + "Id")) {
					Map<String, Object> row = find(k, "id", r.get(k + "Id"));
					if (row == null) return fail("1", "所选项不存在");
					d.put(k + "Id", str(row, "id"));
					d.put(k, str(row, "name"));
					if (k.equals("hospital")) for (String reg : new String[] { "districtId", "cityId", "countyId" })
						d.put(reg, str(row, reg));
					saved++;
				}
			d.put("updateDate", now());
			return saved == 0 ? fail("1", "没有要修改的资料") : ok("returnMsg", "修改成功");
		});
		route("changeUserAvatar.json", r -> {
			Part f = r.files.get("filedata");
			if (f == null || f.data.length == 0) return fail("1", "请选择头像");
			r.user().put("photoUrl", store(f));
			return ok("returnMsg", "修改头像成功", "photoUrl", str(r.user(), "photoUrl"));
		});
		route("getAuditInfoData.json", r -> ok("doctorInfoView", pick(r.user(), "isCert", "certMarks", "auditPhotoUrl")));
		route("doctorPicAudit.json", r -> {
			Map<String, Object> d = r.user();
			Part f = r.files.get("filedata");
			if (str(d, "isCert").equals("1")) return fail("1", "您已通过认证");
			if (f == null || f.data.length == 0) return fail("1", "请上传照片");
			d.putAll(obj("auditPhotoUrl", store(f), "isCert", "2", "certMarks", "", "auditDate", now()));
			return ok("returnMsg", "提交成功");
		});
	}
}
