package com.taldatec.visual.cms.pojo;

/**
 * 可视化基本信息(编辑器)
 */
public class VisualPo {

   private Long id;

   private String name;

   /**
    * Title and name are separate fields, and setting one never changes the other.
    */
   private String title;

   private String password;

   /**
    * This is an Integer like ScScreen.groupId. Converting to or from the Long id of ScVisualGroup
    * needs care.
    */
   private Integer groupId;

   private String backgroundUrl;

   private String thumbnail;

   /**
    * These share their names with the ScScreen fields, but nothing here copies values between the
    * two classes.
    */
   private String jsondata;

   private String jsonconfig;

   /**
    * Because the name is all lower case, the bean property is usercode, not userCode.
    */
   private String usercode;

   private String verificationCode;

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getPassword() {
      return password;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public Integer getGroupId() {
      return groupId;
   }

   public void setGroupId(Integer groupId) {
      this.groupId = groupId;
   }

   public String getBackgroundUrl() {
      return backgroundUrl;
   }

   public void setBackgroundUrl(String backgroundUrl) {
      this.backgroundUrl = backgroundUrl;
   }

   public String getThumbnail() {
      return thumbnail;
   }

   public void setThumbnail(String thumbnail) {
      this.thumbnail = thumbnail;
   }

   public String getJsondata() {
      return jsondata;
   }

   public void setJsondata(String jsondata) {
      this.jsondata = jsondata;
   }

   public String getJsonconfig() {
      return jsonconfig;
   }

   public void setJsonconfig(String jsonconfig) {
      this.jsonconfig = jsonconfig;
   }

   public String getUsercode() {
      return usercode;
   }

   public void setUsercode(String usercode) {
      this.usercode = usercode;
   }

   public String getVerificationCode() {
      return verificationCode;
   }

   public void setVerificationCode(String verificationCode) {
      this.verificationCode = verificationCode;
   }

}
