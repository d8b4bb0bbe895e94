package com.taldatec.visual.cms.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.util.Date;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 终端投放历史,sc_content_delivery_history
 */
public class ScContentDeliveryHistory extends BaseTenantEntity {

   /**
    * Unlike ScContentDelivery, rows here get their own generated id, so one device can have many
    * history rows. The id is required only under the UPDATE validation group.
    */
   @NotNull(message = "ID不能为空", groups = {ValidateConfig.UPDATE.class})
   @SeqID(name = "core_seq")
   @AssignID("simple")
   private Long id;

   /**
    * Not a key here, so repeated values are expected, one per past delivery.
    */
   private String deviceid;

   private String contentId;

   /**
    * The field names and types match ScContentDelivery, so a current delivery can be copied field
    * by field into a history row.
    */
   private Integer contentType;

   private String contentData;

   /**
    * Binds only yyyy-MM-dd HH:mm:ss text from requests, to the second and with no time zone.
    */
   @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
   private Date deliveryTime;

   /**
    * No default, unlike delFlag, so it stays null unless set.
    */
   private Integer isdeleted;

   private Long tenantId;

   private Long orgId;

   private Long createId;

   private String createName;

   private Date createTime;

   private Long updateId;

   private String updateName;

   private Date updateTime;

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

   public String getDeviceid() {
      return deviceid;
   }

   public void setDeviceid(String deviceid) {
      this.deviceid = deviceid;
   }

   public String getContentId() {
      return contentId;
   }

   public void setContentId(String contentId) {
      this.contentId = contentId;
   }

   public Integer getContentType() {
      return contentType;
   }

   public void setContentType(Integer contentType) {
      this.contentType = contentType;
   }

   public String getContentData() {
      return contentData;
   }

   public void setContentData(String contentData) {
      this.contentData = contentData;
   }

   public Date getDeliveryTime() {
      return deliveryTime;
   }

   public void setDeliveryTime(Date deliveryTime) {
      this.deliveryTime = deliveryTime;
   }

   public Integer getIsdeleted() {
      return isdeleted;
   }

   public void setIsdeleted(Integer isdeleted) {
      this.isdeleted = isdeleted;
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
