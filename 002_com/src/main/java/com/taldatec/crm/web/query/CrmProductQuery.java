package com.taldatec.crm.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 产品查询
 */
public class CrmProductQuery extends PageParam {

   @Query(name = "产品名称", display = true)
   private String name;

   @Query(name = "产品编码", display = true)
   private String code;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getCode() {
      return code;
   }

   public void setCode(String code) {
      this.code = code;
   }

}
