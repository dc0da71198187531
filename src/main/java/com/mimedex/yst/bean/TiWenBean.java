/*
 * Reply envelope listing TiWenData readings, each a value string and a measureTime string.
 */
package com.mimedex.yst.bean;

import java.util.List;

public class TiWenBean {
	
    public String returnCode;

    public String returnMsg;
    
    public List<TiWenData> returnObj;
    
    public class TiWenData{
 
	    public String value;
	    
	    public String measureTime;
    }
}
