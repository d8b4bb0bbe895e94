package com.taldatec.visual.cms.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.util.Date;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * 可视化分享设置,sc_visual_share
 */
public class ScVisualShare extends BaseTenantEntity {

   /**
    * Required only in the UPDATE validation group. Inserts may leave it null so that core_seq or
    * the "simple" assigner fills it.
    */
   @NotNull(message = "ID不能为空", groups = {ValidateConfig.UPDATE.class})
   @SeqID(name = "core_seq")
   @AssignID("simple")
   private Long id;

   /**
    * objId has the same Long type as ScScreen.id. It is read together with objType, and neither
    * value is checked or constrained here.
    */
   private Long objId;

   private Integer objType;

   /**
    * All the status and auth switches below are boxed Integers with no default. An unset switch is
    * null rather than 0, so each one must be null-checked before it is unboxed or compared with
    * ==.
    */
   private Integer openStatus;

   private Integer loginStatus;

   private Integer userStatus;

   private Integer pwdStatus;

   /**
    * Kept exactly as given, with no transformation in this class. Whether it matters depends on
    * pwdStatus, which is set separately.
    */
   private String toPwd;

   private Integer tokenStatus;

   /**
    * This also has no default. A share built without it carries null here even when every other
    * flag is set.
    */
   private Integer staticAuth;

   private Integer ext1Status;

   private Integer status;

   private Long tenantId;

   private Long orgId;

   /**
    * The creator and updater ids are Long, matching ScVisualGroup and differing from ScScreen's
    * String ids.
    */
   private Long createId;

   private String createName;

   private Date createTime;

   private Long updateId;

   private String updateName;

   private Date updateTime;

   /**
    * Defaults to 0 for each new instance.
    */
   private Integer delFlag = 0;

   private String ext1;

   private String ext2;

   private String ext3;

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

   public Integer getStatus() {
      return status;
   }

   public void setStatus(Integer status) {
      this.status = status;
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
