/*
 * Reply for one drug: its name, its goods id, and a recordSet listing each record's date, patient
 * and count.
 */
package com.mimedex.yst.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 药品列表中单个药品详细数据
 */
public class DrugDetailBean implements Serializable{
	
	private static final long serialVersionUID = 4983936745444989083L;

	public String returnCode;

    public String returnMsg;
    
    public UseDrugDetailView useDrugDetailView;
    
    /**
     * The nested classes declare no serialVersionUID, so Java computes one from each class's
     * shape.
     */
    public static class UseDrugDetailView implements Serializable {
    		public String drugName;
    		public String drugGoodsId;
    		public List<UseDrugDetailRecord> recordSet;
    }
    
    public static class UseDrugDetailRecord implements Serializable {
    		
    		public String dateStr;
    		
    		public String patientId;
    		
    		public String patientName;
    	
    		public String patientPhotoUrl;

    		public String count;
    }
}
