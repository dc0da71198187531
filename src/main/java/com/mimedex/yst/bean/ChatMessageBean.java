/*
 * Chat history response whose returnObj is a list of messages. Each message also serves as a row
 * of the local chat table, and every field has a setter, so a message can be filled field by field
 * when it is read back from that table. direction and chatType are numeric codes stored as
 * strings, so comparisons must use string equality.
 */
package com.mimedex.yst.bean;

import java.util.List;

/**
 * 医患聊天记录（msg/chatHistoryRecordList.json、chatRecordList.json、sendChatRecord.json 等）
 */
public class ChatMessageBean {

	private String returnCode;
	private String returnMsg;
	private List<ChatMessageItemBean> returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public List<ChatMessageItemBean> getReturnObj() {
		return returnObj;
	}

	/** 一条聊天记录，也是本地表 table_chat 的一行 */
	public class ChatMessageItemBean {
		/**
		 * Non-static inner class: building one by hand needs an enclosing ChatMessageBean, as in
		 * bean.new ChatMessageItemBean().
		 */
		private String id;
		private String doctorId;
		private String patientId;
		/** 1 医生发出，2 患者发出，3 系统 */
		private String direction;
		/** 1 文字，2 图片，3 病例，4 患教资料，5 出诊时间，6 系统提示 */
		private String chatType;
		private String chatContent;
		/**
		 * sendTime is a plain string, and no date parsing happens here.
		 */
		private String sendTime;
		/**
		 * The read status is kept as the raw string from the server.
		 */
		private String isRead;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getDoctorId() {
			return doctorId;
		}

		public void setDoctorId(String doctorId) {
			this.doctorId = doctorId;
		}

		public String getPatientId() {
			return patientId;
		}

		public void setPatientId(String patientId) {
			this.patientId = patientId;
		}

		public String getDirection() {
			return direction;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}

		public String getChatType() {
			return chatType;
		}

		public void setChatType(String chatType) {
			this.chatType = chatType;
		}

		public String getChatContent() {
			return chatContent;
		}

		public void setChatContent(String chatContent) {
			this.chatContent = chatContent;
		}

		public String getSendTime() {
			return sendTime;
		}

		public void setSendTime(String sendTime) {
			this.sendTime = sendTime;
		}

		public String getIsRead() {
			return isRead;
		}

		public void setIsRead(String isRead) {
			this.isRead = isRead;
		}
	}
}
