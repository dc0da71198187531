/*
 * Reply envelope whose returnObj lists ReturnObj entries, each a points record with type,
 * description, user and amount as strings.
 */
package com.mimedex.yst.bean;

import java.util.List;

public class JiFenBean {
	
	public class ReturnObj{
		public String occurType;
		public String description;
		public String userId;
		public String pointsType;
		public String points;
		public String updateDate;
		public String id;
		public String userType;
	}
	
	public String returnMsg;
	public String returnCode;
	
	public List<ReturnObj> returnObj;
}
