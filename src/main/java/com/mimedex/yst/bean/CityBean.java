/*
 * Reply envelope with a list of City entries, each only an id and a name. Both classes are
 * Serializable with explicit version ids.
 */
package com.mimedex.yst.bean;

import java.io.Serializable;
import java.util.List;

public class CityBean implements Serializable {
	private static final long serialVersionUID = -965773373802270580L;
	public String returnCode;
	public String returnMsg;
	public List<City> returnObj;

	public static class City implements Serializable {
		private static final long serialVersionUID = -2442145460626293344L;

		public String id;

		public String name;
	}
}
