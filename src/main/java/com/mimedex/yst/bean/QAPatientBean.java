/*
 * The asker's name and photo for a Q&A wall entry, read-only after parsing.
 */
package com.mimedex.yst.bean;

/**
 * 问答墙里提问学员的信息（问题的studentInfo对象）。
 */
public class QAPatientBean {

	private String fullName;
	private String photoUrl;

	public String getFullName() {
		return fullName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
