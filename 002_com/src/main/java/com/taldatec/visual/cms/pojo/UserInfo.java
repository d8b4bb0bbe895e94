package com.taldatec.visual.cms.pojo;

/**
 * 编辑器当前用户信息
 */
public class UserInfo {

   private String code;

   private String name;

   private String avatar;

   /**
    * Gender, createTime, jobType0, jobType1 and state are typed Object, so they hold whatever type
    * was supplied. Check the runtime type before casting.
    */
   private Object gender;

   private Object createTime;

   private Object jobType0;

   private Object jobType1;

   /**
    * This is a Long, while code is a String. Code that compares them with other ids must respect
    * these types.
    */
   private Long orgId;

   private String orgName;

   private Object state;

   private String ip;

   public String getCode() {
      return code;
   }

   public void setCode(String code) {
      this.code = code;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getAvatar() {
      return avatar;
   }

   public void setAvatar(String avatar) {
      this.avatar = avatar;
   }

   public Object getGender() {
      return gender;
   }

   public void setGender(Object gender) {
      this.gender = gender;
   }

   public Object getCreateTime() {
      return createTime;
   }

   public void setCreateTime(Object createTime) {
      this.createTime = createTime;
   }

   public Object getJobType0() {
      return jobType0;
   }

   public void setJobType0(Object jobType0) {
      this.jobType0 = jobType0;
   }

   public Object getJobType1() {
      return jobType1;
   }

   public void setJobType1(Object jobType1) {
      this.jobType1 = jobType1;
   }

   public Long getOrgId() {
      return orgId;
   }

   public void setOrgId(Long orgId) {
      this.orgId = orgId;
   }

   public String getOrgName() {
      return orgName;
   }

   public void setOrgName(String orgName) {
      this.orgName = orgName;
   }

   public Object getState() {
      return state;
   }

   public void setState(Object state) {
      this.state = state;
   }

   public String getIp() {
      return ip;
   }

   public void setIp(String ip) {
      this.ip = ip;
   }

}
