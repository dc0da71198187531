/*
 * Extra-appointment request detail in which returnObj pairs the appointment, with its id and
 * requested visit time, with the requesting patient's profile and record thumbnails. The two ids
 * differ: AppointmentInfoView.id is the appointment id and PatientTreatmentView.id belongs to the
 * patient.
 */
package com.mimedex.yst.bean;

import java.util.List;

/**
 * 加号申请详情（mnt/patientReservationDetail.json）
 */
public class JiaHaoPatientDetailsBean {

	private String returnCode;
	private String returnMsg;
	private JiaHaoPatientDetailsItem returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public JiaHaoPatientDetailsItem getReturnObj() {
		return returnObj;
	}

	public static class JiaHaoPatientDetailsItem {
		private AppointmentInfoView appointmentInfoView;
		/**
		 * Patient profile held as strings, including height (tall) and weight, exactly as the
		 * server sends them.
		 */
		private PatientTreatmentView patientTreatmentView;

		public AppointmentInfoView getAppointmentInfoView() {
			return appointmentInfoView;
		}

		public PatientTreatmentView getPatientTreatmentView() {
			return patientTreatmentView;
		}

		/** 预约信息：id 为预约id，displaytext 为申请的就诊时间 */
		public static class AppointmentInfoView {
			private String id;
			private String displaytext;

			public String getId() {
				return id;
			}

			public String getDisplaytext() {
				return displaytext;
			}
		}

		public static class PatientTreatmentView {
			private String id;
			private String fullName;
			private String loginName;
			private String photoUrl;
			private String sex;
			private String age;
			private String tall;
			private String weight;
			/**
			 * No default list is set, so this stays null until the response supplies images.
			 */
			private List<PatientMedRecordsImgList> patientMedRecordsImgList;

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

			/**
			 * Only thumbnails are held here, unlike the record detail, which also has full-size
			 * images.
			 */
			public static class PatientMedRecordsImgList {
				private String thumbUrl;

				public String getThumbUrl() {
					return thumbUrl;
				}
			}
		}
	}
}
