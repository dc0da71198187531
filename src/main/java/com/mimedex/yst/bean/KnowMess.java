/*
 * Article-detail response in which returnObj is the HTML string itself rather than an object,
 * unlike AboutAs.
 */
package com.mimedex.yst.bean;

/**
 * 资讯/患教详情（infoDetailHtmlById.json）的返回：{returnCode, returnObj:"html", flag}。
 * flag只在患教中心详情里有：不为"0"表示已收藏。
 */
public class KnowMess {

	private String returnCode;
	private String returnObj;
	private String flag;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnObj() {
		return returnObj;
	}

	public String getFlag() {
		return flag;
	}
}
