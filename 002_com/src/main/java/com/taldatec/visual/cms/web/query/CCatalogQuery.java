package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 目录查询
 */
public class CCatalogQuery extends PageParam {

   @Query(name = "名称", display = true)
   private String name;

   private Long pid;

   private Integer bizType;

   private Long tenantId;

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

   public Integer getBizType() {
      return bizType;
   }

   public void setBizType(Integer bizType) {
      this.bizType = bizType;
   }

   public Long getTenantId() {
      return tenantId;
   }

   public void setTenantId(Long tenantId) {
      this.tenantId = tenantId;
   }

}
