/*
 * Paged filter object for analysis SQL records. It inherits paging from PageParam and adds
 * optional criteria for data source, table, creator and SQL description, each exposed through a
 * plain getter and setter.
 */
package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 
 * D_DATA_ANALYSIS_SQL 分析SQL 查询对象
 * 
 */
public class DDataAnalysisSqlQuery extends PageParam {
  @Query(name = "数据源", display = true)
  private Long schemaName;
  private Long schemaId;

  private Long createId;

  @Query(name = "数据表", display = false)
  private String tableName;
  
  private String tableId;
  
  /** 描述 */
  @Query(name = "SQL描述", display = true)
  private String sqlDesc;    

  public Long getSchemaId() {
    return schemaId;
  }

  public void setSchemaId(Long schemaId) {
    this.schemaId = schemaId;
  }

  public String getTableId() {
    return tableId;
  }

  public void setTableId(String tableId) {
    this.tableId = tableId;
  }
  
  public String getSqlDesc() {
    return sqlDesc;
  }

  public void setSqlDesc(String sqlDesc) {
    this.sqlDesc = sqlDesc;
  }

  public Long getSchemaName() {
    return schemaName;
  }

  public void setSchemaName(Long schemaName) {
    this.schemaName = schemaName;
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public Long getCreateId() {
    return createId;
  }

  public void setCreateId(Long createId) {
    this.createId = createId;
  }
  
}
