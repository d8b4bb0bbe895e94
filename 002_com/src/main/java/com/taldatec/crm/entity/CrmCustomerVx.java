package com.taldatec.crm.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.util.Date;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 客户微信,crm_customer_vx
 */
public class CrmCustomerVx extends BaseTenantEntity {

   /**
    * The id is required only in the UPDATE validation group. On insert it may be null, and
    * BeetlSQL fills it from the generators declared below.
    */
   @NotNull(message = "ID不能为空", groups = {ValidateConfig.UPDATE.class})
   @SeqID(name = "core_seq")
   @AssignID("simple")
   private Long id;

   /**
    * Holds the same kind of id that the CrmCustomerInfo class note puts in ext1. Nothing here
    * enforces that link or its uniqueness.
    */
   private String externalUserid;

   private String userid;

   private String wecom;

   private String name;

   private String avatar;

   /**
    * Stored as text, so gender codes are not checked here.
    */
   private String gender;

   private String unionid;

   /**
    * statusTag and requirementTag are free text. This class fixes no format for a list of tags.
    */
   private String statusTag;

   private String remark;

   private String description;

   /**
    * A plural name on a single String: several numbers, if kept, share this one column.
    */
   private String remarkMobiles;

   private String source;

   private String requirementTag;

   /**
    * Stored as text, with no set of allowed values checked here.
    */
   private String addWay;

   /**
    * Spring binds form text only in yyyy-MM-dd form, so an addTime that comes from a form has no
    * time of day.
    */
   @DateTimeFormat(pattern = "yyyy-MM-dd")
   private Date addTime;

   private Long tenantId;

   private Long orgId;

   private Long createId;

   private String createName;

   private Date createTime;

   private Long updateId;

   private String updateName;

   private Date updateTime;

   /**
    * Starts at 0, so a new row is written with 0 rather than null unless set.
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

   public String getExternalUserid() {
      return externalUserid;
   }

   public void setExternalUserid(String externalUserid) {
      this.externalUserid = externalUserid;
   }

   public String getUserid() {
      return userid;
   }

   public void setUserid(String userid) {
      this.userid = userid;
   }

   public String getWecom() {
      return wecom;
   }

   public void setWecom(String wecom) {
      this.wecom = wecom;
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

   public String getGender() {
      return gender;
   }

   public void setGender(String gender) {
      this.gender = gender;
   }

   public String getUnionid() {
      return unionid;
   }

   public void setUnionid(String unionid) {
      this.unionid = unionid;
   }

   public String getStatusTag() {
      return statusTag;
   }

   public void setStatusTag(String statusTag) {
      this.statusTag = statusTag;
   }

   public String getRemark() {
      return remark;
   }

   public void setRemark(String remark) {
      this.remark = remark;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getRemarkMobiles() {
      return remarkMobiles;
   }

   public void setRemarkMobiles(String remarkMobiles) {
      this.remarkMobiles = remarkMobiles;
   }

   public String getSource() {
      return source;
   }

   public void setSource(String source) {
      this.source = source;
   }

   public String getRequirementTag() {
      return requirementTag;
   }

   public void setRequirementTag(String requirementTag) {
      this.requirementTag = requirementTag;
   }

   public String getAddWay() {
      return addWay;
   }

   public void setAddWay(String addWay) {
      this.addWay = addWay;
   }

   public Date getAddTime() {
      return addTime;
   }

   public void setAddTime(Date addTime) {
      this.addTime = addTime;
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
