/*
 * Medication history response in which returnObj lists the drugs prescribed to a patient, each
 * with a name, a prescription time and a picture.
 */
package com.mimedex.yst.bean;

import java.util.List;

/**
 * 患者的用药记录列表的返回数据
 */
public class DrugRecordChatBean {

	private String returnCode;

	private String returnMsg;

	private List<DrugRecordChat> returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public List<DrugRecordChat> getReturnObj() {
		return returnObj;
	}

	public static class DrugRecordChat {

		private String goodsName;

		/** 开药时间 "yyyy-MM-dd HH:mm:ss" */
		private String createTime;

		/** 药品图片 */
		private String logoImageUrl;

		public String getGoodsName() {
			return goodsName;
		}

		/**
		 * Returned as the raw string, with no parsing done here.
		 */
		public String getCreateTime() {
			return createTime;
		}

		/**
		 * Returns logoImageUrl under the name getLogoImageUr.
		 */
		public String getLogoImageUr() {
			return logoImageUrl;
		}
	}
}
