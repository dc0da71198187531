/*
 * Describes the news-list responses. The envelope holds a page object P, a page holds the updated
 * date and the row list, and each row is an Item. Item is Serializable so that a row can travel as
 * an Intent extra to the next page, which means every row subclass may hold only serialisable
 * fields. The setters let pages and local storage change a row after parsing, for example its read
 * state or like count.
 */
package com.mimedex.yst.hjzl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表接口（updatedInfoList / moreInfoList / search）的返回：
 * {returnCode, returnObj:{updatedDate, data:[条目]}}。条目也作为Intent的"item"在页面间传递。
 * 三个资讯模块（hjzl、xsjl、yjzx）各有一个NewsEntity，都是它的子类，内部类KnowlogeItem、KnowlogeItemItem也各自声明为这里的子类。
 */
public abstract class AbsNewsEntity<P> {

	private String returnCode;
	/**
	 * Generic so that each module plugs in its own page subclass, and the page type in turn fixes
	 * the row type.
	 */
	private P returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public P getReturnObj() {
		return returnObj;
	}

	public abstract static class Page<I> {
		private String updatedDate;
		/**
		 * Defaults to an empty list, so a page without data reads as having no rows.
		 */
		private List<I> data = new ArrayList<I>();

		public String getUpdatedDate() {
			return updatedDate;
		}

		public List<I> getData() {
			return data;
		}
	}

	/** 一条资讯。readState、okCount、top在服务器不给时为"0"（列表和数据库都按"0"判断）。 */
	public abstract static class Item implements Serializable {
		/**
		 * A fixed id lets Java serialisation accept the row across compatible class changes,
		 * instead of deriving an id from the class shape.
		 */
		private static final long serialVersionUID = 1L;

		private String id;
		private String publishedTime;
		private String title;
		private String title2;
		private String pictureUrl;
		private String createTime;
		private String updateTime;
		private String deleteTime;
		/**
		 * Kept as text here, whereas the collection rows in AbsKnowledgeCollect.Item use an int.
		 */
		private String groupId;
		private String content;
		private String top = "0";
		private String readState = "0";
		private String okCount = "0";
		private String isOk = "0";
		/**
		 * Defaults to 1, the same as the collection rows.
		 */
		private int type = 1;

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

		public void setDeleteTime(String deleteTime) {
			this.deleteTime = deleteTime;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTop() {
			return top;
		}

		public void setTop(String top) {
			this.top = top;
		}

		public String getReadState() {
			return readState;
		}

		public void setReadState(String readState) {
			this.readState = readState;
		}

		public String getOkCount() {
			return okCount;
		}

		public void setOkCount(String okCount) {
			this.okCount = okCount;
		}

		public void setIsOk(String isOk) {
			this.isOk = isOk;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
