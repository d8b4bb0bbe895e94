package com.taldatec.visual.apiediter.pojo;

/**
 * magic-api 脚本中的当前用户
 */
public class UserVo {

   /**
    * A plain value holder with no link back to the user record. A script sees these values as they
    * were when the object was filled.
    */
   private Long id;

   private String code;

   private String name;

   private Long orgId;

   private String orgName;

   private String orgSeq;

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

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

   public String getOrgSeq() {
      return orgSeq;
   }

   public void setOrgSeq(String orgSeq) {
      this.orgSeq = orgSeq;
   }

}
