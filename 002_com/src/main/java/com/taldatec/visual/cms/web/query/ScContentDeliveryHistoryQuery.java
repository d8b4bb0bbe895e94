/*
 * Paging filter for content delivery history, carrying a content type tied to the
 * SC_PUSH_CONTENT_TYPE dictionary, a single delivery time and a device id, with plain accessors
 * only.
 */
package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

import java.util.Date;

public class ScContentDeliveryHistoryQuery extends PageParam {
	
	@Query(name = "内容类型", display=true, type = 5, dict = "SC_PUSH_CONTENT_TYPE")
	private Integer contentType;
	
	@Query(name = "发布时间", display=true)
	private Date deliveryTime;

	/**
	 * The only field here marked display=false; the other two are display=true.
	 */
	@Query(name = "设备ID", display=false)
	private String deviceid;

	public Integer getContentType() {
		return contentType;
	}

	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}

	public Date getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(Date deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
    
}
