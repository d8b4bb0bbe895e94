package com.taldatec.visual.cms.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * 素材与素材包关系,sc_material_to_package
 */
public class ScMaterialToPackage extends BaseTenantEntity {

   @NotNull(message = "ID不能为空", groups = {ValidateConfig.UPDATE.class})
   @SeqID(name = "core_seq")
   @AssignID("simple")
   private Long id;

   private Long materialId;

   private Long packageId;

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public Long getMaterialId() {
      return materialId;
   }

   public void setMaterialId(Long materialId) {
      this.materialId = materialId;
   }

   public Long getPackageId() {
      return packageId;
   }

   public void setPackageId(Long packageId) {
      this.packageId = packageId;
   }

}
