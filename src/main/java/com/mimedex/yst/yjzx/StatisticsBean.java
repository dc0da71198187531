/*
 * Binds AbsStatisticsBean to an empty InfoStatistics subclass, so all fields are inherited.
 */
package com.mimedex.yst.yjzx;

import com.mimedex.yst.hjzl.AbsStatisticsBean;

/** 业界资讯的点赞数统计返回，字段见AbsStatisticsBean。 */
public class StatisticsBean extends AbsStatisticsBean<StatisticsBean.InfoStatistics> {

	public static class InfoStatistics extends AbsStatisticsBean.Info {
	}
}
