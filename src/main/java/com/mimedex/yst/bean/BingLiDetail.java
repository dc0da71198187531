/*
 * Medical-record detail response in which returnObj nests the remarks, the treating doctor and the
 * record images. A doctor can come from two places: patientMedAdditional for a doctor the patient
 * entered by hand, and doctorUser for a doctor on the platform. The classes have only getters, so
 * their values come from deserialization by field name.
 */
package com.mimedex.yst.bean;

import java.util.List;

/**
 * 病历详情的返回数据
 */
public class BingLiDetail {

	private String returnCode;

	private String returnMsg;

	private PatientMedRecordsView returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public PatientMedRecordsView getReturnObj() {
		return returnObj;
	}

	public static class PatientMedRecordsView {

		private String remarks;

		/** 患者补录的就诊医生（非平台医生） */
		private PatientMedAdditional patientMedAdditional;

		/** 平台上的就诊医生 */
		private DoctorUserInfoView doctorUser;

		/**
		 * No default list is set, so this stays null until the response supplies images.
		 */
		private List<PatientMedRecordsImg> patientMedRecordsImgList;

		public String getRemarks() {
			return remarks;
		}

		public PatientMedAdditional getPatientMedAdditional() {
			return patientMedAdditional;
		}

		public DoctorUserInfoView getDoctorUser() {
			return doctorUser;
		}

		public List<PatientMedRecordsImg> getPatientMedRecordsImgList() {
			return patientMedRecordsImgList;
		}

		/**
		 * A hand-entered doctor has only a name, while a platform doctor also has a title,
		 * department, hospital and photo.
		 */
		public static class PatientMedAdditional {

			private String doctorName;

			public String getDoctorName() {
				return doctorName;
			}
		}

		public static class DoctorUserInfoView {

			private String fullName;

			private String jobtitle;

			private String dept;

			private String hospital;

			private String photoUrl;

			public String getFullName() {
				return fullName;
			}

			public String getJobtitle() {
				return jobtitle;
			}

			public String getDept() {
				return dept;
			}

			public String getHospital() {
				return hospital;
			}

			public String getPhotoUrl() {
				return photoUrl;
			}
		}

		public static class PatientMedRecordsImg {

			/** 缩略图 */
			private String thumbUrl;

			/** 大图 */
			private String imageUrl;

			public String getThumbUrl() {
				return thumbUrl;
			}

			public String getImageUrl() {
				return imageUrl;
			}
		}
	}
}
