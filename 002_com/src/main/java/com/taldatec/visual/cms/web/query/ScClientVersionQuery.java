package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 客户端版本查询
 */
public class ScClientVersionQuery extends PageParam {

   @Query(name = "名称", display = true)
   private String name;

   /**
    * version is a String, not a number, so "1.10" and "1.1" are distinct values.
    */
   @Query(name = "版本", display = true)
   private String version;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
   }

}
