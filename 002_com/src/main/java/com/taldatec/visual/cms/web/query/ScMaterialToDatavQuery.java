package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 素材与可视化关系查询
 */
public class ScMaterialToDatavQuery extends PageParam {

   @Query(name = "素材ID", display = true)
   private Long materialId;

   @Query(name = "可视化ID", display = true)
   private Long datavId;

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

}
