/*
 * Paging filter for broadcast devices, with the same device fields as ScDeviceQuery plus
 * isHaveContent and deviceDb. Annotated fields carry a label and, for coded values, a dictionary
 * key: SC_DEV_OSTYPE, SC_DEV_STATUS, SC_DEV_ONLINE and SC_IS_HAVE. deviceDb has no annotation and
 * changes only through its setter.
 */
package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 广播设备
 */
public class ScDeviceBroadcastQuery extends PageParam {

    @Query(name = "设备名称", display = true)
    private String deviceName;
    @Query(name = "设备位置", display = false)
    private String locationName;
    @Query(name = "系统类型", display = true, type = 5, dict = "SC_DEV_OSTYPE")
    private String osType;
    @Query(name = "屏幕分辨率", display = true)
    private String screenResolution;
    @Query(name = "位置描述", display = true)
    private String locationRemark;
    /**
     * Status is an Integer matched against SC_DEV_STATUS and is marked display=false, as is
     * locationName.
     */
    @Query(name = "设备状态", display = false, type = 5, dict = "SC_DEV_STATUS")
    private Integer status;
    @Query(name = "在线状态", display = true, type = 5, dict = "SC_DEV_ONLINE")
    private Integer onlineStatus;
    /**
     * Uses the same SC_IS_HAVE dictionary that ScLocationQuery applies to its default-content
     * filter.
     */
    @Query(name = "展示内容", display = true, type = 5, dict = "SC_IS_HAVE")
    private Integer isHaveContent;
    @Query(name = "IP", display = true)
    private String ip;

    /**
     * Starts as an empty string rather than null, so getDeviceDb returns a non-null value unless a
     * caller passes null to setDeviceDb.
     */
    private String deviceDb = "";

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

    public Integer getIsHaveContent() {
        return isHaveContent;
    }

    public void setIsHaveContent(Integer isHaveContent) {
        this.isHaveContent = isHaveContent;
    }

    public String getDeviceDb() {
        return deviceDb;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setDeviceDb(String deviceDb) {
        this.deviceDb = deviceDb;
    }
}
