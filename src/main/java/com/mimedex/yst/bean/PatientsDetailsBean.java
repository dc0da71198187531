/*
 * Add-patient request detail in which returnObj holds the request id and the patient's question,
 * plus the requesting patient's profile and record thumbnails. There are two ids: the outer id
 * names the request and is used as linkId when agreeing or ignoring, while PatientRequestView.id
 * names the patient.
 */
package com.mimedex.yst.bean;

import java.util.List;

/**
 * 患者添加申请详情（mnt/patientRequestDetail.json）
 */
public class PatientsDetailsBean {

	private String returnCode;
	private String returnMsg;
	private PatientsDetailsItemBean returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public PatientsDetailsItemBean getReturnObj() {
		return returnObj;
	}

	public static class PatientsDetailsItemBean {
		/** 申请id（同意/忽略时作为linkId） */
		private String id;
		/** 患者提问 */
		private String remarks;
		private PatientRequestView patientRequestView;

		public String getId() {
			return id;
		}

		public String getRemarks() {
			return remarks;
		}

		public PatientRequestView getPatientRequestView() {
			return patientRequestView;
		}

		/**
		 * Same profile shape as in the extra-appointment detail, but it is a separate type, so the
		 * two are not interchangeable.
		 */
		public static class PatientRequestView {
			private String id;
			private String photoUrl;
			private String fullName;
			private String loginName;
			private String sex;
			private String age;
			/**
			 * Height and weight are strings exactly as sent, with no unit handling.
			 */
			private String tall;
			private String weight;
			/**
			 * Null until the response supplies images, and only thumbnails are held.
			 */
			private List<PatientMedRecordsImgList> patientMedRecordsImgList;

			public String getId() {
				return id;
			}

			public String getPhotoUrl() {
				return photoUrl;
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

			public String getAge() {
				return age;
			}

			public String getTall() {
				return tall;
			}

			public String getWeight() {
				return weight;
			}

			public List<PatientMedRecordsImgList> getPatientMedRecordsImgList() {
				return patientMedRecordsImgList;
			}

			public static class PatientMedRecordsImgList {
				private String thumbUrl;

				public String getThumbUrl() {
					return thumbUrl;
				}
			}
		}
	}
}
