/*
 * Reply holding drug counts for this month and the previous one, each a list of DrugRecord entries
 * with goods id, name and count.
 */
package com.mimedex.yst.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 药品列表数据
 */
public class DrugRecordBean implements Serializable{
	
	private static final long serialVersionUID = -965773373802270580L;

	public String returnCode;

    public String returnMsg;
    
    public DrugStatView useDrugStatView;
    
    /**
     * DrugStatView has no serialVersionUID of its own, unlike DrugRecord, so Java derives one from
     * its shape.
     */
    public static class DrugStatView implements Serializable {
    	public List<DrugRecord> toMonthData;
    	public List<DrugRecord> preMonthData;
    }
    
    public static class DrugRecord implements Serializable {
		private static final long serialVersionUID = -2442145460626293344L;
		public String drugGoodsId;
		public String drugName;
		public String count;
    }
}
