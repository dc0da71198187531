/*
 * Patient-education list response in which returnObj wraps an update stamp and the list of
 * materials. Items are static nested and have setters for most fields, so they can be built or
 * edited outside parsing, while deleteTime is read-only.
 */
package com.mimedex.yst.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 患教资料列表（患教中心、我的患教资料）的返回：{returnCode, returnMsg, returnObj:{updatedDate, data:[条目]}}。
 * 条目的zstitle是资料标题，zstitle2是作者医生，deleteTime不为空表示服务器已删除。
 */
public class PatientTeachBean {

	private String returnCode;
	private String returnMsg;
	/**
	 * returnObj is a single wrapper object, not the list itself.
	 */
	private PatientTeachItem returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public PatientTeachItem getReturnObj() {
		return returnObj;
	}

	public static class PatientTeachItem {
		private String updatedDate;
		/**
		 * Starts empty, so a freshly built wrapper returns an empty list rather than null.
		 */
		private List<PatientTeachItemItem> data = new ArrayList<PatientTeachItemItem>();

		public String getUpdatedDate() {
			return updatedDate;
		}

		public List<PatientTeachItemItem> getData() {
			return data;
		}
	}

	/**
	 * Static nested, unlike the news item type, so items need no enclosing object.
	 */
	public static class PatientTeachItemItem {
		private String id;
		/**
		 * Times are kept as raw strings, and nothing here parses or orders them.
		 */
		private String publishedTime;
		private String zstitle;
		private String zstitle2;
		private String pictureUrl;
		private String createTime;
		private String updateTime;
		/**
		 * The only item field without a setter.
		 */
		private String deleteTime;
		private String hospital;
		private String jobTitle;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPublishedTime() {
			return publishedTime;
		}

		public void setPublishedTime(String publishedTime) {
			this.publishedTime = publishedTime;
		}

		public String getZstitle() {
			return zstitle;
		}

		public void setZstitle(String zstitle) {
			this.zstitle = zstitle;
		}

		public String getZstitle2() {
			return zstitle2;
		}

		public void setZstitle2(String zstitle2) {
			this.zstitle2 = zstitle2;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		public String getDeleteTime() {
			return deleteTime;
		}

		public String getHospital() {
			return hospital;
		}

		public void setHospital(String hospital) {
			this.hospital = hospital;
		}

		public String getJobTitle() {
			return jobTitle;
		}

		public void setJobTitle(String jobTitle) {
			this.jobTitle = jobTitle;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
