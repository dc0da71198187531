/*
 * Describes the collection-list and search responses, so a JSON parser can fill the fields by
 * name. The type parameter is each module's own row subclass. Callers read the rows through
 * getReturnObj().getData().
 */
package com.mimedex.yst.hjzl;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表（user/allcollected.json）和搜索（search.json）的返回：
 * {returnCode, returnMsg, returnObj:{data:[条目]}}。type 1 是资讯，2 是专题。
 * 三个资讯模块（hjzl、xsjl、yjzx）各有一个KnowledgeCollect，都是它的子类，内部类CollectItem也各自声明为这里的子类。
 */
public abstract class AbsKnowledgeCollect<I> {

	private String returnCode;
	private String returnMsg;
	private CollectObj<I> returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public CollectObj<I> getReturnObj() {
		return returnObj;
	}

	public static class CollectObj<I> {
		/**
		 * Defaults to an empty list and stays that way unless something assigns data.
		 */
		private List<I> data = new ArrayList<I>();

		public List<I> getData() {
			return data;
		}
	}

	public abstract static class Item {
		private String id;
		/**
		 * Defaults to 1 (news) when not set; 2 marks a topic.
		 */
		private int type = 1;
		private String pictureUrl;
		private String title;
		private String title2;
		private String createTime;
		private String updateTime;
		/**
		 * The like count is kept as text and defaults to "0".
		 */
		private String okCount = "0";
		private int groupId;

		public String getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public String getTitle() {
			return title;
		}

		public String getTitle2() {
			return title2;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public String getOkCount() {
			return okCount;
		}

		public int getGroupId() {
			return groupId;
		}
	}
}
