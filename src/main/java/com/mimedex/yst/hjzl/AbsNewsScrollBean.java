/*
 * Describes the channel banner response: a list of the module's banner rows, each with id, title,
 * image URL, channel id and order. toString flattens a row into one string that serves as its
 * identity when banner lists are compared.
 */
package com.mimedex.yst.hjzl;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目轮播图接口（top.json）的返回：{returnCode, returnObj:[{id, title, imageUrl}]}。
 * 三个资讯模块（hjzl、xsjl、yjzx）各有一个NewsScrollBean，都是它的子类，内部类ScrollData也各自声明为这里的子类。
 */
public abstract class AbsNewsScrollBean<S> {

	private String returnCode;
	/**
	 * Defaults to an empty list, so a reply without returnObj reads as no banners.
	 */
	private List<S> returnObj = new ArrayList<S>();

	public String getReturnCode() {
		return returnCode;
	}

	public List<S> getReturnObj() {
		return returnObj;
	}

	public abstract static class Data {
		private String id;
		private String title;
		private String imageUrl;
		private String groupId;
		private int order;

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

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public int getOrder() {
			return order;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		/** 栏目页拿缓存的和正在显示的轮播图逐条比较这个值，相同就不重建轮播。 */
		@Override
		public String toString() {
			// Joins all five fields with "|". For id 7, title "A", imageUrl "u", groupId "2" and
			// order 1 the result is "7|A|u|2|1". A change to any field gives a different string,
			// and a null field appears as "null".
			return id + "|" + title + "|" + imageUrl + "|" + groupId + "|" + order;
		}
	}
}
