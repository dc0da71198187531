/*
 * Doctor business-card response. The QR code address and a short doctor profile sit inside
 * returnObj, while the invitation code sits at the top level beside returnCode.
 */
package com.mimedex.yst.bean;

/**
 * 医生二维码名片（mnt/showDoctorWithQRCode.json）
 */
public class DoctorBean {

	private String returnCode;
	private String returnMsg;
	/** 邀请码 */
	private String invitationCode;
	private DoctorBeanItem returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public DoctorBeanItem getReturnObj() {
		return returnObj;
	}

	public static class DoctorBeanItem {
		private String qrCodeUrl;
		/**
		 * Profile subset for the card, with only the photo, name, hospital and department.
		 */
		private DoctorUserListView doctorUserListView;

		public String getQrCodeUrl() {
			return qrCodeUrl;
		}

		public DoctorUserListView getDoctorUserListView() {
			return doctorUserListView;
		}

		/**
		 * Static nesting lets the profile be built without a DoctorBeanItem.
		 */
		public static class DoctorUserListView {
			private String photoUrl;
			private String fullName;
			private String hospital;
			private String dept;

			public String getPhotoUrl() {
				return photoUrl;
			}

			public String getFullName() {
				return fullName;
			}

			public String getHospital() {
				return hospital;
			}

			public String getDept() {
				return dept;
			}
		}
	}
}
