/*
 * Holds a reply listing a doctor's visit entries. returnCode and returnMsg describe the outcome,
 * and returnObj carries the DoctorVisitView items. Each item keeps server strings plus three
 * selection flags, and getValue substitutes "0" for a missing value.
 */
package com.mimedex.yst.bean;

import java.util.List;

public class ChuZenTimeFromBean {

	private String returnCode;
	private String returnMsg;
	/**
	 * Stays null when nothing sets it; this class gives it no default list.
	 */
	private List<DoctorVisitView> returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public List<DoctorVisitView> getReturnObj() {
		return returnObj;
	}

	public void setReturnObj(List<DoctorVisitView> returnObj) {
		this.returnObj = returnObj;
	}

	/**
	 * Non-static inner class, so in plain Java each instance needs an enclosing ChuZenTimeFromBean
	 * instance to be created.
	 */
	public class DoctorVisitView {
		private String id;
		private String doctorUserId;
		private String visitDate;
		private String dType;
		private String createDate;
		private String updateDate;
		private String createUserId;
		private String itemState;
		private String value;
		private String vDate;
		private String weekDay;
		/**
		 * Three independent flags that start false and change only through their setters. Nothing
		 * in this class ties them to the string fields.
		 */
		private boolean selected_01;
		private boolean selected_02;
		private boolean selected_03;

		/**
		 * Reads the fields directly, so a missing value prints as null here even though getValue
		 * would return "0".
		 */
		@Override
		public String toString() {
			return "DoctorVisitView [id=" + id + ", doctorUserId="
					+ doctorUserId + ", visitDate=" + visitDate + ", dType="
					+ dType + ", createDate=" + createDate + ", updateDate="
					+ updateDate + ", createUserId=" + createUserId
					+ ", itemState=" + itemState + ", value=" + value
					+ ", vDate=" + vDate + ", weekDay=" + weekDay
					+ ", selected_01=" + selected_01
					+ ", selected_02=" + selected_02 + ", selected_03=" + selected_03
					+ "]";
		}

		public boolean isSelected_01() {
			return selected_01;
		}

		public void setSelected_01(boolean selected_01) {
			this.selected_01 = selected_01;
		}

		public boolean isSelected_02() {
			return selected_02;
		}

		public void setSelected_02(boolean selected_02) {
			this.selected_02 = selected_02;
		}

		public boolean isSelected_03() {
			return selected_03;
		}

		public void setSelected_03(boolean selected_03) {
			this.selected_03 = selected_03;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getDoctorUserId() {
			return doctorUserId;
		}

		public void setDoctorUserId(String doctorUserId) {
			this.doctorUserId = doctorUserId;
		}

		public String getVisitDate() {
			return visitDate;
		}

		public void setVisitDate(String visitDate) {
			this.visitDate = visitDate;
		}

		public String getdType() {
			return dType;
		}

		public void setdType(String dType) {
			this.dType = dType;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public String getUpdateDate() {
			return updateDate;
		}

		public void setUpdateDate(String updateDate) {
			this.updateDate = updateDate;
		}

		public String getCreateUserId() {
			return createUserId;
		}

		public void setCreateUserId(String createUserId) {
			this.createUserId = createUserId;
		}

		public String getItemState() {
			return itemState;
		}

		public void setItemState(String itemState) {
			this.itemState = itemState;
		}

		/**
		 * Never returns null. Null or "" becomes "0", but " " is returned as it is, since only the
		 * exact empty string is checked.
		 */
		public String getValue() {
			return value == null || value.equals("") ? "0" : value;
		}

		/**
		 * Stores the raw value; the "0" default is applied only when reading.
		 */
		public void setValue(String value) {
			this.value = value;
		}

		public String getvDate() {
			return vDate;
		}

		public void setvDate(String vDate) {
			this.vDate = vDate;
		}

		public String getWeekDay() {
			return weekDay;
		}

		public void setWeekDay(String weekDay) {
			this.weekDay = weekDay;
		}

	}
}
