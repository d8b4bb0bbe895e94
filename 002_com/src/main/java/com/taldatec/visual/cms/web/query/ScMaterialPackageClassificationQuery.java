package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 素材包分类查询
 */
public class ScMaterialPackageClassificationQuery extends PageParam {

   @Query(name = "名称", display = true)
   private String name;

   /**
    * pid is boxed, so a missing parent filter is null and distinct from a pid of 0.
    */
   private Long pid;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public Long getPid() {
      return pid;
   }

   public void setPid(Long pid) {
      this.pid = pid;
   }

}
