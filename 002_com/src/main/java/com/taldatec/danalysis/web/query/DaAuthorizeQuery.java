package com.taldatec.danalysis.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 数据授权查询
 */
public class DaAuthorizeQuery extends PageParam {

   private Long applyId;

   private Long schemaId;

   /**
    * Only tableName is a displayed query condition. DaAuthorize has no title field, so title must
    * come from a related record.
    */
   @Query(name = "表名", display = true)
   private String tableName;

   private String title;

   public Long getApplyId() {
      return applyId;
   }

   public void setApplyId(Long applyId) {
      this.applyId = applyId;
   }

   public Long getSchemaId() {
      return schemaId;
   }

   public void setSchemaId(Long schemaId) {
      this.schemaId = schemaId;
   }

   public String getTableName() {
      return tableName;
   }

   public void setTableName(String tableName) {
      this.tableName = tableName;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

}
