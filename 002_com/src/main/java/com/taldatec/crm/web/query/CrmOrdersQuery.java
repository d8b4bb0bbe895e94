package com.taldatec.crm.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 客户订单查询
 */
public class CrmOrdersQuery extends PageParam {

   @Query(name = "客户id", display = true)
   private Long cId;

   @Query(name = "产品名称", display = true)
   private String productName;

   @Query(name = "平台", display = true)
   private String platform;

   /**
    * Under JavaBeans naming, getCId and setCId define the property "CId", not "cId".
    */
   public Long getCId() {
      return cId;
   }

   public void setCId(Long cId) {
      this.cId = cId;
   }

   public String getProductName() {
      return productName;
   }

   public void setProductName(String productName) {
      this.productName = productName;
   }

   public String getPlatform() {
      return platform;
   }

   public void setPlatform(String platform) {
      this.platform = platform;
   }

}
