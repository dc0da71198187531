package com.mimedex.yst.yjzx;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞数统计（statistics.json）的返回：{returnCode, returnMsg, returnObj:[{id, favourCount}]}。
 */
public class StatisticsBean {

	private String returnCode;
	private String returnMsg;
	private List<InfoStatistics> returnObj = new ArrayList<InfoStatistics>();

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public List<InfoStatistics> getReturnObj() {
		return returnObj;
	}

	public static class InfoStatistics {
		private String id;
		private String favourCount;

		public String getId() {
			return id;
		}

		public String getFavourCount() {
			return favourCount;
		}
	}
}
