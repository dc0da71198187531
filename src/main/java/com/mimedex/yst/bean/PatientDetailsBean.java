/*
 * Profile of one of the doctor's patients, in which returnObj holds contact details, body
 * measurements and record thumbnails. Unlike the request beans, it carries a birthday and has no
 * age field.
 */
package com.mimedex.yst.bean;

import java.util.List;

/**
 * 我的患者的个人资料（联系人详情）
 */
public class PatientDetailsBean {

	private String returnCode;
	private String returnMsg;
	private PatientDetails returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public PatientDetails getReturnObj() {
		return returnObj;
	}

	public static class PatientDetails {
		private String birthday;
		private String photoUrl;
		/**
		 * A telephone number is present here, unlike in the request detail beans.
		 */
		private String telephone;
		private String fullName;
		private String loginName;
		private String sex;
		private String tall;
		private String weight;
		/**
		 * Null until the response supplies images; each entry has only a thumbnail address.
		 */
		private List<patientMedRecordsImgs> patientMedRecordsImgList;

		public String getBirthday() {
			return birthday;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getFullName() {
			return fullName;
		}

		public String getLoginName() {
			return loginName;
		}

		public String getSex() {
			return sex;
		}

		public String getTall() {
			return tall;
		}

		public String getWeight() {
			return weight;
		}

		public List<patientMedRecordsImgs> getPatientMedRecordsImgList() {
			return patientMedRecordsImgList;
		}

		/**
		 * The nested type name starts with a lowercase letter and must be referred to exactly as
		 * patientMedRecordsImgs.
		 */
		public static class patientMedRecordsImgs {
			private String thumbUrl;

			public String getThumbUrl() {
				return thumbUrl;
			}
		}
	}
}
