/*
 * Plain holder for the doctor's login data. fromJson fills every field from one JSON object, and
 * the getters and setters expose the fields one by one; auditPhotoUrl has a getter but is set only
 * by fromJson.
 */
package com.mimedex.yst.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录返回的用户信息（医生），也保存在本地user_activity表中。
 */
public class User {

	private String user_id;
	private String loginName;
	private String fullName;
	private String sex;
	private String birthday;
	private String avator;
	private String phone;
	private String auditPhotoUrl;

	public User() {
	}

	/** 解析登录接口返回的User对象 */
	public void fromJson(JSONObject json) throws JSONException {
		user_id = json.getString("id");
		loginName = json.optString("loginName");
		fullName = json.optString("fullName");
		sex = json.optString("sex");
		birthday = json.optString("birthdayStr");
		avator = json.optString("photoUrl");
		phone = json.optString("telephone");
		auditPhotoUrl = json.optString("auditPhotoUrl");
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAuditPhotoUrl() {
		return auditPhotoUrl;
	}
}
