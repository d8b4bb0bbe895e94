/*
 * Paging filter for devices, holding eight @Query-annotated fields with plain accessors and no
 * derived state. osType, status and onlineStatus are tied to the SC_DEV_OSTYPE, SC_DEV_STATUS and
 * SC_DEV_ONLINE dictionaries; the other five are free values.
 */
package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

public class ScDeviceQuery extends PageParam {
	
	@Query(name = "设备名称", display=true)
	private String deviceName;
	/**
	 * locationName and status are the two fields here marked display=false.
	 */
	@Query(name = "设备位置", display=false)
	private String locationName;
	@Query(name = "系统类型", display=true, type = 5, dict = "SC_DEV_OSTYPE")
	private String osType;
	@Query(name = "屏幕分辨率", display=true)
	private String screenResolution;
	@Query(name = "位置描述", display=true)
	private String locationRemark;
	@Query(name = "设备状态", display=false, type = 5, dict = "SC_DEV_STATUS")
	private Integer status;
	/**
	 * onlineStatus is an Integer, so a filter that was never set stays null rather than defaulting
	 * to zero.
	 */
	@Query(name = "在线状态", display=true, type = 5, dict = "SC_DEV_ONLINE")
	private Integer onlineStatus;
	@Query(name = "IP", display=true)
	private String ip;

	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public String getOsType() {
		return osType;
	}
	public void setOsType(String osType) {
		this.osType = osType;
	}
	public String getScreenResolution() {
		return screenResolution;
	}
	public void setScreenResolution(String screenResolution) {
		this.screenResolution = screenResolution;
	}
	public String getLocationRemark() {
		return locationRemark;
	}
	public void setLocationRemark(String locationRemark) {
		this.locationRemark = locationRemark;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public Integer getOnlineStatus() {
		return onlineStatus;
	}
	public void setOnlineStatus(Integer onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
	
}
