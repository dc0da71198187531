/*
 * Holder for a parsed network response: the raw source text, code, message, operation time, and
 * either a single entity or a list. The single-entity field also follows the list: setting a
 * non-empty list copies its first element into entiy.
 */
package com.mimedex.yst.sysbeans;

import java.util.List;

/**
 * 用于对网络请求返回的数据解析后生成的对象
 */
public class HttpResponseData{
	private static final long serialVersionUID = 8982801071261681914L;
	private EntityObject entiy;
	private List<EntityObject> entityList;
	private String responeseSource;
	private String responeseCode;
	private String responeseMessage;
	private String operationTime;
	
	/**
	 * Only the raw source is set here; every other field stays null until its setter runs.
	 */
	public HttpResponseData(String responeseSource){
		this.responeseSource = responeseSource;
	}
	
	
	
	public String getResponeseSource() {
		return responeseSource;
	}



	public void setResponeseSource(String responeseSource) {
		this.responeseSource = responeseSource;
	}



	public String getResponeseCode() {
		return responeseCode;
	}



	public void setResponeseCode(String responeseCode) {
		this.responeseCode = responeseCode;
	}



	public String getResponeseMessage() {
		return responeseMessage;
	}



	public void setResponeseMessage(String responeseMessage) {
		this.responeseMessage = responeseMessage;
	}



	public String getOperationTime() {
		return operationTime;
	}



	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}



	public EntityObject getEntiy() {
		return entiy;
	}

	public void setEntiy(EntityObject entiy) {
		this.entiy = entiy;
	}

	public List<EntityObject> getEntityList() {
		return entityList;
	}

	public void setEntityList(List<EntityObject> entityList) {
		this.entityList = entityList;
		// A null or empty list leaves entiy as it was, so an entity set earlier survives;
		// otherwise, for example, a list of three items makes entiy the first item.
		if(entityList!=null&&entityList.size()>0){
			entiy = entityList.get(0);
		}
	}

}
