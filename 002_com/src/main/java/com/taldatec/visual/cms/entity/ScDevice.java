package com.taldatec.visual.cms.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.util.Date;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 屏幕终端,sc_device;id 为终端自报的设备号
 */
public class ScDevice extends BaseTenantEntity {

   /**
    * Assigned, never generated. The terminal's self-reported device number must be set before
    * insert, and the same number always maps to the same row. Only the UPDATE validation group
    * demands it.
    */
   @NotNull(message = "ID不能为空", groups = {ValidateConfig.UPDATE.class})
   @AssignID
   private String id;

   private String deviceName;

   private String appid;

   /**
    * ip and mac are free strings with no format check in this class.
    */
   private String ip;

   private String mac;

   private String osType;

   private String screenResolution;

   /**
    * Kept as one opaque string; this class does not parse it.
    */
   private String sysinfo;

   /**
    * status and onlineStatus are separate Integers with no default, so a new object leaves both
    * null.
    */
   private Integer status;

   private Integer onlineStatus;

   /**
    * A String, the same type as ScLocation's id. locationName and locationRemark sit beside it as
    * separate fields, and nothing here ties them to a ScLocation row, so they can differ from it
    * after that row changes.
    */
   private String locationId;

   private String locationName;

   private String locationRemark;

   private Long tenantId;

   private Long orgId;

   private Long createId;

   private String createName;

   private Date createTime;

   private Long updateId;

   private String updateName;

   private Date updateTime;

   /**
    * Starts at 0 rather than null for new objects.
    */
   private Integer delFlag = 0;

   private String ext1;

   private String ext2;

   private String ext3;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getDeviceName() {
      return deviceName;
   }

   public void setDeviceName(String deviceName) {
      this.deviceName = deviceName;
   }

   public String getAppid() {
      return appid;
   }

   public void setAppid(String appid) {
      this.appid = appid;
   }

   public String getIp() {
      return ip;
   }

   public void setIp(String ip) {
      this.ip = ip;
   }

   public String getMac() {
      return mac;
   }

   public void setMac(String mac) {
      this.mac = mac;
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

   public String getSysinfo() {
      return sysinfo;
   }

   public void setSysinfo(String sysinfo) {
      this.sysinfo = sysinfo;
   }

   public Integer getStatus() {
      return status;
   }

   public void setStatus(Integer status) {
      this.status = status;
   }

   public Integer getOnlineStatus() {
      return onlineStatus;
   }

   public void setOnlineStatus(Integer onlineStatus) {
      this.onlineStatus = onlineStatus;
   }

   public String getLocationId() {
      return locationId;
   }

   public void setLocationId(String locationId) {
      this.locationId = locationId;
   }

   public String getLocationName() {
      return locationName;
   }

   public void setLocationName(String locationName) {
      this.locationName = locationName;
   }

   public String getLocationRemark() {
      return locationRemark;
   }

   public void setLocationRemark(String locationRemark) {
      this.locationRemark = locationRemark;
   }

   public Long getTenantId() {
      return tenantId;
   }

   public void setTenantId(Long tenantId) {
      this.tenantId = tenantId;
   }

   public Long getOrgId() {
      return orgId;
   }

   public void setOrgId(Long orgId) {
      this.orgId = orgId;
   }

   public Long getCreateId() {
      return createId;
   }

   public void setCreateId(Long createId) {
      this.createId = createId;
   }

   public String getCreateName() {
      return createName;
   }

   public void setCreateName(String createName) {
      this.createName = createName;
   }

   public Date getCreateTime() {
      return createTime;
   }

   public void setCreateTime(Date createTime) {
      this.createTime = createTime;
   }

   public Long getUpdateId() {
      return updateId;
   }

   public void setUpdateId(Long updateId) {
      this.updateId = updateId;
   }

   public String getUpdateName() {
      return updateName;
   }

   public void setUpdateName(String updateName) {
      this.updateName = updateName;
   }

   public Date getUpdateTime() {
      return updateTime;
   }

   public void setUpdateTime(Date updateTime) {
      this.updateTime = updateTime;
   }

   public Integer getDelFlag() {
      return delFlag;
   }

   public void setDelFlag(Integer delFlag) {
      this.delFlag = delFlag;
   }

   public String getExt1() {
      return ext1;
   }

   public void setExt1(String ext1) {
      this.ext1 = ext1;
   }

   public String getExt2() {
      return ext2;
   }

   public void setExt2(String ext2) {
      this.ext2 = ext2;
   }

   public String getExt3() {
      return ext3;
   }

   public void setExt3(String ext3) {
      this.ext3 = ext3;
   }

}
