/*
 * Patient list used to pick message recipients. The server fields are read-only, and the choosed
 * flag is the only mutable state; it tracks the on-screen selection.
 */
package com.mimedex.yst.bean;

import java.util.List;

/**
 * 医生的患者列表（sec/getPatientComboListByDoctorId.json），供选择收信患者
 */
public class ChoosePatientBean {

	private String returnCode;
	private String returnMsg;
	private List<ChoosePatientBeanItem> returnObj;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public List<ChoosePatientBeanItem> getReturnObj() {
		return returnObj;
	}

	/**
	 * Static nested, so items can be created without an outer bean.
	 */
	public static class ChoosePatientBeanItem {
		private String id;
		private String name;
		private String photoUrl;
		private String address;
		private String sex;
		private String age;
		/** 界面上是否勾选，不来自服务器 */
		private transient boolean choosed;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public String getAddress() {
			return address;
		}

		public String getSex() {
			return sex;
		}

		public String getAge() {
			return age;
		}

		/**
		 * The flag is a transient boolean, so it starts false for every newly built item and is
		 * skipped by Java serialization.
		 */
		public boolean isChoosed() {
			return choosed;
		}

		public void setChoosed(boolean choosed) {
			this.choosed = choosed;
		}
	}
}
