/*
 * Cached dataset result, stored both as JSON text and as an object, plus its last refresh time,
 * which isTimeOut uses to judge staleness.
 */
package com.taldatec.visual.data.pojo;

public class DataSetCachePo {

	private Long dsId;
	
	private Long schemaId;
	
	/**
	 * Json文本
	 */
	private String jsonResult;
	
	/*
	 * 数据更新时间
	 */
	private Long updateTime;
	
	/**
	 * 对象结果
	 */
	private Object objResult;

	public Long getDsId() {
		return dsId;
	}

	public void setDsId(Long dsId) {
		this.dsId = dsId;
	}

	
	
	public Long getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(Long schemaId) {
		this.schemaId = schemaId;
	}

	public String getJsonResult() {
		return jsonResult;
	}

	public void setJsonResult(String jsonResult) {
		this.jsonResult = jsonResult;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public Object getObjResult() {
		return objResult;
	}

	public void setObjResult(Object objResult) {
		this.objResult = objResult;
	}

	/**
	 * 判断是否超时
	 * @param timeout 超时时间（秒）
	 * @return boolean
	 */
	public boolean isTimeOut(Long timeout){
		Long now = System.currentTimeMillis();
		// The timeout is in seconds and is scaled to milliseconds to match the epoch-millisecond
		// updateTime. For example, timeout 60 with a refresh 60000 ms ago gives 60000 >= 60000, so
		// the exact boundary counts as expired. A null updateTime or timeout fails when unboxed.
		if(now - updateTime >= (timeout * 1000L)){
			return true;
		}
		return false;
	}
	
}
