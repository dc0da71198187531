/*
 * Describes the like-count statistics response: rows that pair an item id with its favour count as
 * text. Each module subclasses it with its own row type, so the parser builds that type.
 */
package com.mimedex.yst.hjzl;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞数统计（statistics.json）的返回：{returnCode, returnMsg, returnObj:[{id, favourCount}]}。
 * 三个资讯模块（hjzl、xsjl、yjzx）各有一个StatisticsBean，都是它的子类，内部类InfoStatistics也各自声明为这里的子类。
 */
public abstract class AbsStatisticsBean<I> {

	private String returnCode;
	private String returnMsg;
	/**
	 * Defaults to an empty list, so a reply without returnObj gives no rows instead of null.
	 */
	private List<I> returnObj = new ArrayList<I>();

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public List<I> getReturnObj() {
		return returnObj;
	}

	public abstract static class Info {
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
