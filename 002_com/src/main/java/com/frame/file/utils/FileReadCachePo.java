/*
 * Holds one cached read result with its id and the millisecond time it was stored, and reports
 * whether the entry is older than a given number of seconds.
 */
package com.frame.file.utils;

public class FileReadCachePo {
	/**
	 * 缓存标识符，由文件路径+Sheet名称组成
	 */
	private String cacheId;
	/**
	 * 操作时间
	 */
	private Long updateTime;

	/**
	 * 缓存对象内容
	 */
	private Object objResult;


	public String getCacheId() {
		return cacheId;
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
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
	 * @param timeout 秒
	 * @return
	 */
	public boolean isTimeOut(int timeout){
		Long  now = System.currentTimeMillis();
		// Seconds become milliseconds, so timeout 60 expires once 60000 ms have passed. updateTime
		// must be set, because a null throws on unboxing.
		if (now - updateTime >= timeout*1000) {
			return true;
		}
		return false;
	}

}
