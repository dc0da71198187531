/*
 * Reply envelope whose comboList holds Province entries, each with an id, a name and an isSelected
 * flag that starts false.
 */
package com.mimedex.yst.bean;

import java.io.Serializable;
import java.util.List;

public class ProvinceBean implements Serializable {
	private static final long serialVersionUID = -965773373802270580L;
	public String returnCode;
	public String returnMsg;
	public List<Province> comboList;

	public static class Province implements Serializable {
		private static final long serialVersionUID = -2442145460626293344L;

		public String id;

		public String name;
		
		public boolean isSelected;
	}
}
