package com.mimedex.yst.bean;

/**
 * 关于产品各页（功能介绍、用户协议、版权声明、隐私保护）的返回：
 * {"returnCode":"0","returnMsg":"","returnObj":{"content":"<html>"}}
 */
public class GongNeng {
	private String returnCode;
	private String returnMsg;
	private ReturnObj returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public ReturnObj getReturnObj() {
		return returnObj;
	}

	public static class ReturnObj {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
