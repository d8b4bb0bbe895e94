package com.taldatec.visual.cms.pojo;

/**
 * 终端信息(注册应答)
 */
public class CDeviceInfo {

   /**
    * Every field here is a String, id included, unlike the Long ids in the entities. No numeric
    * parsing happens at this level.
    */
   private String id;

   private String deviceName;

   private String locationId;

   private String locationName;

   private String locationRemark;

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

}
