package com.taldatec.crm.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 客户信息查询
 */
public class CrmCustomerInfoQuery extends PageParam {

   @Query(name = "客户名称", display = true)
   private String name;

   @Query(name = "手机号", display = true)
   private String mobile;

   private Long tenantId;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getMobile() {
      return mobile;
   }

   public void setMobile(String mobile) {
      this.mobile = mobile;
   }

   public Long getTenantId() {
      return tenantId;
   }

   public void setTenantId(Long tenantId) {
      this.tenantId = tenantId;
   }

}
