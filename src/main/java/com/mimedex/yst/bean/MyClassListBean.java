/*
 * Serializable holder for one course entry, with every value held as a string. It covers the
 * owner, type, title, start and end times, price, minimum count, labels, introduction, status
 * flags, chat room id and scores. Only getCourseCommentScore and getRemarks swap null for an empty
 * string. Every other getter returns the stored value, which may be null.
 */
package com.mimedex.yst.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and any field change
 * alters it.
 */
public class MyClassListBean implements Serializable{
	
	/**
	 * The fields have package access, so classes in this package can read and write them without
	 * the accessors, skipping the null defaults below.
	 */
	String id;
	String doctorUserId;
	String courseType;
	String courseTitle;
	String courseStartTimes;
	String courseEndTimes;
	/**
	 * Price, minimum count, points and scores are strings too, so any arithmetic needs parsing by
	 * the caller.
	 */
	String coursePrice;
	String lowestNum;
	String contentLabel;
	String courseIntroduce;
	String studentType;
	String acceptLicense;
	String submitTime;
	String isRunning;
	String points;
	String score;
	String attentNum;
	/**
	 * Flags such as isRunning and isChecked are kept as strings; this class assigns no meaning to
	 * their values.
	 */
	String isChecked;
	String chartRoomId;
	String remarks;
	String courseCommentScore;
	/**
	 * Returns "" when unset, so callers can show or concatenate it directly. An empty string that
	 * was set is returned unchanged.
	 */
	public String getCourseCommentScore() {
		return courseCommentScore == null ? "" : courseCommentScore;
	}
	public void setCourseCommentScore(String courseCommentScore) {
		this.courseCommentScore = courseCommentScore;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDoctorUserId() {
		return doctorUserId;
	}
	public void setDoctorUserId(String doctorUserId) {
		this.doctorUserId = doctorUserId;
	}
	public String getCourseType() {
		return courseType;
	}
	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
	public String getCourseTitle() {
		return courseTitle;
	}
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}
	public String getCourseStartTimes() {
		return courseStartTimes;
	}
	public void setCourseStartTimes(String courseStartTimes) {
		this.courseStartTimes = courseStartTimes;
	}
	public String getCourseEndTimes() {
		return courseEndTimes;
	}
	public void setCourseEndTimes(String courseEndTimes) {
		this.courseEndTimes = courseEndTimes;
	}
	public String getCoursePrice() {
		return coursePrice;
	}
	public void setCoursePrice(String coursePrice) {
		this.coursePrice = coursePrice;
	}
	public String getLowestNum() {
		return lowestNum;
	}
	public void setLowestNum(String lowestNum) {
		this.lowestNum = lowestNum;
	}
	public String getContentLabel() {
		return contentLabel;
	}
	public void setContentLabel(String contentLabel) {
		this.contentLabel = contentLabel;
	}
	public String getCourseIntroduce() {
		return courseIntroduce;
	}
	public void setCourseIntroduce(String courseIntroduce) {
		this.courseIntroduce = courseIntroduce;
	}
	public String getStudentType() {
		return studentType;
	}
	public void setStudentType(String studentType) {
		this.studentType = studentType;
	}
	public String getAcceptLicense() {
		return acceptLicense;
	}
	public void setAcceptLicense(String acceptLicense) {
		this.acceptLicense = acceptLicense;
	}
	public String getSubmitTime() {
		return submitTime;
	}
	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
	public String getIsRunning() {
		return isRunning;
	}
	public void setIsRunning(String isRunning) {
		this.isRunning = isRunning;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getAttentNum() {
		return attentNum;
	}
	public void setAttentNum(String attentNum) {
		this.attentNum = attentNum;
	}
	public String getIsChecked() {
		return isChecked;
	}
	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}
	public String getChartRoomId() {
		return chartRoomId;
	}
	public void setChartRoomId(String chartRoomId) {
		this.chartRoomId = chartRoomId;
	}
	public String getRemarks() {
		// Same rule as getCourseCommentScore: a null remarks comes back as "", and anything else
		// comes back as stored.
		return remarks == null ? "" : remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	
}
