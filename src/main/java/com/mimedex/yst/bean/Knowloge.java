/*
 * Holds only an empty nested type with no fields or methods.
 */
package com.mimedex.yst.bean;

/**
 * 资讯首页旧版返回里的条目类型；首页现在按 {@link Knowloge_copy} 解析，这里只剩类型。
 */
public class Knowloge {

	public static class KnowlogeItem {
	}
}
