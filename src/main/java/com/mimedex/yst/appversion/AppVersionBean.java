/*
 * Parsed reply of the version check: returnCode "0" means success, and returnObj then holds the
 * server's version, package URL and notes.
 */
package com.mimedex.yst.appversion;

import java.io.Serializable;

public class AppVersionBean implements Serializable{
	private static final long serialVersionUID = -2407105671034060873L;
	public String returnCode;
	public String returnMsg;
	public Result returnObj;
	
	
	public static class Result{
		public String version;
		public String packageUrl;
		public String releaseNote;
		public String description;
	}
}
