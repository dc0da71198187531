/*
 * Binds the statistics envelope to this module's InfoStatistics rows.
 */
package com.mimedex.yst.hjzl;

/** 患教资料的点赞数统计返回，字段见AbsStatisticsBean。 */
public class StatisticsBean extends AbsStatisticsBean<StatisticsBean.InfoStatistics> {

	public static class InfoStatistics extends AbsStatisticsBean.Info {
	}
}
