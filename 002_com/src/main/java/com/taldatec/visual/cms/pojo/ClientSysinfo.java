package com.taldatec.visual.cms.pojo;

/**
 * 终端注册时上报的系统信息
 */
public class ClientSysinfo {

   /**
    * Because the name is all lower case, the bean property is deviceid, not deviceId.
    */
   private String deviceid;

   private String appId;

   private String name;

   private String ip;

   private String mac;

   private String platform;

   /**
    * Width and height are boxed, so a report without them leaves null here.
    */
   private Integer width;

   private Integer height;

   private String sysInfo;

   private String remark;

   private CDeviceInfo cDeviceInfo;

   public String getDeviceid() {
      return deviceid;
   }

   public void setDeviceid(String deviceid) {
      this.deviceid = deviceid;
   }

   public String getAppId() {
      return appId;
   }

   public void setAppId(String appId) {
      this.appId = appId;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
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

   public String getPlatform() {
      return platform;
   }

   public void setPlatform(String platform) {
      this.platform = platform;
   }

   public Integer getWidth() {
      return width;
   }

   public void setWidth(Integer width) {
      this.width = width;
   }

   public Integer getHeight() {
      return height;
   }

   public void setHeight(Integer height) {
      this.height = height;
   }

   public String getSysInfo() {
      return sysInfo;
   }

   public void setSysInfo(String sysInfo) {
      this.sysInfo = sysInfo;
   }

   public String getRemark() {
      return remark;
   }

   public void setRemark(String remark) {
      this.remark = remark;
   }

   /**
    * The lowercase c after get keeps the JavaBeans property name as cDeviceInfo. Renaming the
    * method to getCDeviceInfo would change the property name to CDeviceInfo.
    */
   public CDeviceInfo getcDeviceInfo() {
      return cDeviceInfo;
   }

   public void setcDeviceInfo(CDeviceInfo cDeviceInfo) {
      this.cDeviceInfo = cDeviceInfo;
   }

}
