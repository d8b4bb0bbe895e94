package com.taldatec.visual.cms.pojo;

/**
 * 分享设置提交参数, 字段同 ScVisualShare
 */
public class VisualSharePo {

   /**
    * Every field is a boxed type, so a switch left out of the request stays null instead of
    * reading as 0. Check for null before unboxing.
    */
   private Long id;

   private Long objId;

   private Integer objType;

   private Integer openStatus;

   private Integer loginStatus;

   private Integer userStatus;

   private Integer pwdStatus;

   /**
    * toPwd is kept exactly as given. This class neither trims nor checks it.
    */
   private String toPwd;

   private Integer tokenStatus;

   private Integer staticAuth;

   /**
    * ext1Status and ext1 are separate fields. Setting one leaves the other unchanged.
    */
   private Integer ext1Status;

   private String ext1;

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public Long getObjId() {
      return objId;
   }

   public void setObjId(Long objId) {
      this.objId = objId;
   }

   public Integer getObjType() {
      return objType;
   }

   public void setObjType(Integer objType) {
      this.objType = objType;
   }

   public Integer getOpenStatus() {
      return openStatus;
   }

   public void setOpenStatus(Integer openStatus) {
      this.openStatus = openStatus;
   }

   public Integer getLoginStatus() {
      return loginStatus;
   }

   public void setLoginStatus(Integer loginStatus) {
      this.loginStatus = loginStatus;
   }

   public Integer getUserStatus() {
      return userStatus;
   }

   public void setUserStatus(Integer userStatus) {
      this.userStatus = userStatus;
   }

   public Integer getPwdStatus() {
      return pwdStatus;
   }

   public void setPwdStatus(Integer pwdStatus) {
      this.pwdStatus = pwdStatus;
   }

   public String getToPwd() {
      return toPwd;
   }

   public void setToPwd(String toPwd) {
      this.toPwd = toPwd;
   }

   public Integer getTokenStatus() {
      return tokenStatus;
   }

   public void setTokenStatus(Integer tokenStatus) {
      this.tokenStatus = tokenStatus;
   }

   public Integer getStaticAuth() {
      return staticAuth;
   }

   public void setStaticAuth(Integer staticAuth) {
      this.staticAuth = staticAuth;
   }

   public Integer getExt1Status() {
      return ext1Status;
   }

   public void setExt1Status(Integer ext1Status) {
      this.ext1Status = ext1Status;
   }

   public String getExt1() {
      return ext1;
   }

   public void setExt1(String ext1) {
      this.ext1 = ext1;
   }

}
