/*
 * Wraps a list, jsonData, of ChuZhenTimeItem entries, each giving a week, a dType and a visit date
 * as strings.
 */
package com.mimedex.yst.bean;

import java.util.List;

public class ChuZhenTimeBean {

	private List<ChuZhenTimeItem> jsonData;

	public List<ChuZhenTimeItem> getJsonData() {
		return jsonData;
	}

	public void setJsonData(List<ChuZhenTimeItem> jsonData) {
		this.jsonData = jsonData;
	}

	/**
	 * Non-static inner class, so in plain Java each item is tied to an enclosing ChuZhenTimeBean
	 * instance when it is created.
	 */
	public class ChuZhenTimeItem {
		private String week;
		private String dType;
		private String visitDate;

		@Override
		public String toString() {
			return "ChuZhenTimeItem [week=" + week + ", dType=" + dType
					+ ", visitDate=" + visitDate + "]";
		}

		public String getWeek() {
			return week;
		}

		public void setWeek(String week) {
			this.week = week;
		}

		public String getdType() {
			return dType;
		}

		public void setdType(String dType) {
			this.dType = dType;
		}

		public String getVisitDate() {
			return visitDate;
		}

		public void setVisitDate(String visitDate) {
			this.visitDate = visitDate;
		}
		
		
	}
}
