package com.mimedex.yst.hjzl;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表（user/allcollected.json）和搜索（search.json）的返回：
 * {returnCode, returnMsg, returnObj:{data:[条目]}}。type 1 是资讯，2 是专题。
 */
public class KnowledgeCollect {

	private String returnCode;
	private String returnMsg;
	private CollectObj returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public CollectObj getReturnObj() {
		return returnObj;
	}

	public static class CollectObj {
		private List<CollectItem> data = new ArrayList<CollectItem>();

		public List<CollectItem> getData() {
			return data;
		}
	}

	public static class CollectItem {
		private String id;
		private int type = 1;
		private String pictureUrl;
		private String title;
		private String title2;
		private String createTime;
		private String updateTime;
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
