/*
 * Paged record-list response shared by medical, treatment and checkup records; each record exposes
 * public fields directly instead of getters.
 */
package com.mimedex.yst.bean;

import java.util.List;

/**
 * 病历/诊疗/体检记录列表（分页）的返回数据
 */
public class MedRecordBean {

	private String returnCode;

	private String returnMsg;

	private List<MedRecord> returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public List<MedRecord> getReturnObj() {
		return returnObj;
	}

	/**
	 * 一条记录：日期、备注和图片
	 */
	public static class MedRecord {

		public String recordTime;

		public String remarks;

		/**
		 * Null until the response supplies images.
		 */
		public List<MedRecordsImg> pmriList;
	}

	public static class MedRecordsImg {

		public String imageUrl;
	}
}
