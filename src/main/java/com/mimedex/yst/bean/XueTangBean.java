/*
 * Reply envelope listing XueTangData readings, each with a timeName, a value and a measureTime
 * string.
 */
package com.mimedex.yst.bean;

import java.util.List;

public class XueTangBean {

	public String returnCode;

	public String returnMsg;

	public List<XueTangData> returnObj;

	public class XueTangData {

		public String timeName;

		public String value;

		public String measureTime;
	}
}
