/*
 * Plain serializable record for one application-form row, so a list of rows can be carried in an
 * Intent or Bundle. Every field has a getter and a setter, and nothing is checked.
 */
package com.mimedex.yst.bean;

import java.io.Serializable;

/**
 * 申请课程的一行：标签、提示（选定后为显示的值）、提交的键和值、是否只能输入数字。
 */
public class ApplyClassBean implements Serializable {
	/**
	 * Fixed so that serialized rows stay compatible when fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private String lable;
	private String dec;
	private String key;
	private String value;
	private boolean num;

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getDec() {
		return dec;
	}

	public void setDec(String dec) {
		this.dec = dec;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isNum() {
		return num;
	}

	public void setNum(boolean num) {
		this.num = num;
	}
}
