package com.taldatec.crm.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 角色企业主体查询
 */
public class CrmRoleWecomQuery extends PageParam {

   /**
    * Filters on role name and code, the same values held in CrmRoleWecom name and code.
    */
   @Query(name = "角色名称", display = true)
   private String name;

   @Query(name = "角色编码", display = true)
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
