package com.taldatec.visual.cms.entity;

import com.frame.admin.core.util.ValidateConfig;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * 素材与目录关系,sc_material_catalog
 */
public class ScMaterialCatalog {

   /**
    * Unlike the other entities here, this class has no tenant, audit or delFlag fields.
    */
   @NotNull(message = "ID不能为空", groups = {ValidateConfig.UPDATE.class})
   @SeqID(name = "core_seq")
   @AssignID("simple")
   private Long id;

   private Long materialId;

   private Long cId;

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

   /**
    * The lower-case c keeps the JavaBeans property name cId. Renamed to getCId, it would be read
    * as property CId.
    */
   public Long getcId() {
      return cId;
   }

   public void setcId(Long cId) {
      this.cId = cId;
   }

}
