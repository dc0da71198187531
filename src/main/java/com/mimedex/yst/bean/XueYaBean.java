/*
 * Reply envelope listing XueYaData readings, each a low value, a high value and a measureTime
 * string.
 */
package com.mimedex.yst.bean;

import java.util.List;

public class XueYaBean {

	public String returnCode;

	public String returnMsg;

	public List<XueYaData> returnObj;

	public class XueYaData {

		public String lowValue;

		public String highValue;

		public String measureTime;
	}
}
