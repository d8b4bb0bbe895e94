package com.taldatec.crm.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 客户体重记录查询
 */
public class CrmCustomerWeightRQuery extends PageParam {

   @Query(name = "客户id", display = true)
   private Long cId;

   /**
    * Under JavaBeans naming these accessors define the property "CId", not "cId".
    */
   public Long getCId() {
      return cId;
   }

   public void setCId(Long cId) {
      this.cId = cId;
   }

}
