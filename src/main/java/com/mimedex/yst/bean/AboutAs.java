/*
 * Response holder for HTML content pages; the field names match the JSON keys, and the page body
 * is returnObj.content.
 */
package com.mimedex.yst.bean;

/**
 * 关于我们、积分规则页的返回：
 * {"returnCode":"0","returnMsg":"","returnObj":{"content":"<html>"}}
 */
public class AboutAs {
	private String returnCode;
	private String returnMsg;
	private ReturnObj returnObj;

	public AboutAs() {
	}

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public ReturnObj getReturnObj() {
		return returnObj;
	}

	/**
	 * Nested object that carries only the HTML string.
	 */
	public static class ReturnObj {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
