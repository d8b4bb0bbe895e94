package com.taldatec.danalysis.pojo;

import java.util.List;

/**
 * 分析查询的表权限参数
 */
public class DaAuthorizePo {

   private Long schemaId;

   private Long applyUserId;

   /**
    * Lists rather than single values, so one check can cover several schemas and tables. Nothing
    * here tells a null list apart from an empty one.
    */
   private List<String> dataSchemas;

   private List<String> tableNames;

   public Long getSchemaId() {
      return schemaId;
   }

   public void setSchemaId(Long schemaId) {
      this.schemaId = schemaId;
   }

   public Long getApplyUserId() {
      return applyUserId;
   }

   public void setApplyUserId(Long applyUserId) {
      this.applyUserId = applyUserId;
   }

   public List<String> getDataSchemas() {
      return dataSchemas;
   }

   public void setDataSchemas(List<String> dataSchemas) {
      this.dataSchemas = dataSchemas;
   }

   public List<String> getTableNames() {
      return tableNames;
   }

   public void setTableNames(List<String> tableNames) {
      this.tableNames = tableNames;
   }

}
