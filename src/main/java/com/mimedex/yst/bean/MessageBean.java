/*
 * Patient inbox response with one MessageItem per patient, holding the latest message and a
 * new-message flag. lastMessageType tells which nested view applies: appointmentInfoView goes with
 * type 2 and patientRequestTempView with type 3.
 */
package com.mimedex.yst.bean;

import java.util.List;

/**
 * 患者消息列表（msg/newMessagePatientList.json）：每个患者最近一条消息及是否有新消息。
 */
public class MessageBean {

	private String returnCode;
	private String returnMsg;
	private List<MessageItem> returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public List<MessageItem> getReturnObj() {
		return returnObj;
	}

	/**
	 * Every field is a string code or text, and nothing is parsed into numbers or dates.
	 */
	public static class MessageItem {
		private String id;
		private String fullName;
		private String loginName;
		private String photoUrl;
		private String telephone;
		/** "0" 表示没有新消息 */
		private String hasNewMessage;
		/**
		 * The text and time of the latest message, kept as raw strings.
		 */
		private String lastMessageText;
		private String lastMessageTime;
		/** 1 聊天消息，2 加号申请，3 添加患者申请 */
		private String lastMessageType;
		/**
		 * The two isAgree codes mean different things: here "0" means pending, while on the
		 * patient request "1" means agreed, so one rule cannot be applied to both.
		 */
		private AppointmentInfoView appointmentInfoView;
		private PatientRequestTempView patientRequestTempView;

		public String getId() {
			return id;
		}

		public String getFullName() {
			return fullName;
		}

		public String getLoginName() {
			return loginName;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getHasNewMessage() {
			return hasNewMessage;
		}

		public String getLastMessageText() {
			return lastMessageText;
		}

		public String getLastMessageTime() {
			return lastMessageTime;
		}

		public String getLastMessageType() {
			return lastMessageType;
		}

		public AppointmentInfoView getAppointmentInfoView() {
			return appointmentInfoView;
		}

		public PatientRequestTempView getPatientRequestTempView() {
			return patientRequestTempView;
		}
	}

	/** 加号申请，isAgree "0" 为待处理 */
	public static class AppointmentInfoView {
		private String isAgree;

		public String getIsAgree() {
			return isAgree;
		}
	}

	/** 添加患者申请，isAgree "1" 为已同意 */
	public static class PatientRequestTempView {
		private String isAgree;

		public String getIsAgree() {
			return isAgree;
		}
	}
}
