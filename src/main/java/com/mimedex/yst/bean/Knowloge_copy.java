/*
 * Home news response in which returnObj wraps an update stamp and the article list. The wrapper is
 * static, but the article type is an inner class tied to an outer instance. Articles have setters
 * for most fields, so they can also be built by hand, while content, groupId, top and deleteTime
 * are read-only.
 */
package com.mimedex.yst.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯首页（user/home.json）的返回：{returnCode, returnObj:{updatedDate, data:[条目]}}。
 * 条目是内部类，手工建条目要写 new Knowloge_copy().new KnowlogeItemItem()。
 */
public class Knowloge_copy {

	private String returnCode;
	/**
	 * returnObj is a single wrapper object, not a list.
	 */
	private KnowlogeItem returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public KnowlogeItem getReturnObj() {
		return returnObj;
	}

	public static class KnowlogeItem {
		private String updatedDate;
		/**
		 * Starts as an empty list, so a freshly built wrapper returns a list rather than null.
		 */
		private List<KnowlogeItemItem> data = new ArrayList<KnowlogeItemItem>();

		public String getUpdatedDate() {
			return updatedDate;
		}

		public List<KnowlogeItemItem> getData() {
			return data;
		}
	}

	/**
	 * Non-static, so each instance keeps a reference to its outer Knowloge_copy.
	 */
	public class KnowlogeItemItem {
		private String id;
		private String title;
		private String title2;
		private String pictureUrl;
		private String publishedTime;
		private String createTime;
		private String updateTime;
		private String deleteTime;
		private String content;
		private String groupId;
		/**
		 * top is kept as the raw string from the server.
		 */
		private String top;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle2() {
			return title2;
		}

		public void setTitle2(String title2) {
			this.title2 = title2;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}

		public String getPublishedTime() {
			return publishedTime;
		}

		public void setPublishedTime(String publishedTime) {
			this.publishedTime = publishedTime;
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

		public String getContent() {
			return content;
		}

		public String getGroupId() {
			return groupId;
		}

		public String getTop() {
			return top;
		}
	}
}
