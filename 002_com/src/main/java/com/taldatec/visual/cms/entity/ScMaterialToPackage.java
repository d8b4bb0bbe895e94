package com.taldatec.visual.cms.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 素材与素材包关系,sc_material_to_package;素材ID为主键(一个素材属于一个素材包)
 */
public class ScMaterialToPackage extends BaseTenantEntity {

   /**
    * No generator is named, so materialId must be set before insert. Because it is the key, each
    * material can have only one package row.
    */
   @NotNull(message = "ID不能为空", groups = {ValidateConfig.UPDATE.class})
   @AssignID
   private Long materialId;

   private Long packageId;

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
