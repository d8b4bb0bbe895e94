/*
 * Tenant-scoped link row that pairs a material id with a visual object id, so one material can be
 * tied to several visual objects and the reverse.
 */
package com.taldatec.visual.cms.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;

import javax.validation.constraints.NotNull;

import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

public class ScMaterialToDatav extends BaseTenantEntity {

   /**
    * 物料ID
    */
   private Long materialId;

   /**
    * 可视化对象ID,图封面则是可视化组ID,详情则是详情ID
    */
   private Long datavId;
   /**
    * Required only in the UPDATE validation group; on insert the value comes from BeetlSQL's
    * generator registered as "simple", with the core_seq sequence also declared for it.
    */
   @NotNull(message = "ID不能为空", groups = {ValidateConfig.UPDATE.class})
   @SeqID(name = "core_seq")
   @AssignID("simple")
   private Long id;

   public Long getMaterialId() {
      return materialId;
   }

   public void setMaterialId(Long materialId) {
      this.materialId = materialId;
   }

   public Long getDatavId() {
      return datavId;
   }

   public void setDatavId(Long datavId) {
      this.datavId = datavId;
   }

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }


}
