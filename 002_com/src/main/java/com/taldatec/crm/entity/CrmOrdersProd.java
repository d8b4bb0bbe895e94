package com.taldatec.crm.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.math.BigDecimal;
import java.util.Date;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * 订单产品,crm_orders_prod
 */
public class CrmOrdersProd extends BaseTenantEntity {

   /**
    * 产品id, 也是本表主键: view.json 与 list 的 pId 条件都按它查
    */
   @NotNull(message = "ID不能为空", groups = {ValidateConfig.UPDATE.class})
   @SeqID(name = "core_seq")
   @AssignID("simple")
   private Long pId;

   /**
    * 所属订单 crm_orders.id
    */
   private Long orderId;

   private String name;

   /**
    * Boxed, so it may be null. No line total is stored; 2 × 9.50 gives 19.00 with
    * BigDecimal.multiply.
    */
   private Integer quantity;

   /**
    * An exact decimal. Compare prices with compareTo, since equals treats 9.5 and 9.50 as
    * different.
    */
   private BigDecimal price;

   private String remark;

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

   /**
    * Named getpId, not getPId, because JavaBeans reads getPId as property PId, which would no
    * longer match the field pId.
    */
   public Long getpId() {
      return pId;
   }

   /**
    * Named setpId to match getpId, so both map to the same property pId.
    */
   public void setpId(Long pId) {
      this.pId = pId;
   }

   public Long getOrderId() {
      return orderId;
   }

   public void setOrderId(Long orderId) {
      this.orderId = orderId;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public Integer getQuantity() {
      return quantity;
   }

   public void setQuantity(Integer quantity) {
      this.quantity = quantity;
   }

   public BigDecimal getPrice() {
      return price;
   }

   public void setPrice(BigDecimal price) {
      this.price = price;
   }

   public String getRemark() {
      return remark;
   }

   public void setRemark(String remark) {
      this.remark = remark;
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
