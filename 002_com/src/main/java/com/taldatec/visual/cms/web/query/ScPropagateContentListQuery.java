package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 宣传内容列表查询
 */
public class ScPropagateContentListQuery extends PageParam {

   /**
    * name is the only field added to what PageParam brings.
    */
   @Query(name = "名称", display = true)
   private String name;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

}
