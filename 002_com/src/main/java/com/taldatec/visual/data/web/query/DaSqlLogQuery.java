/*
 * Paged filter for SQL log entries, with data-source, table and operator criteria marked by
 * @Query, and id and SQL-text fields that carry no annotation.
 */
package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 
 * DA_SQL_LOG 分析SQL 查询对象
 * 
 */
public class DaSqlLogQuery extends PageParam {
  @Query(name = "数据源", display = true)
  private Long schemaName;

  private Long schemaId;

  /**
   * Annotated like tableName in DDataAnalysisSqlQuery, with display set to false, unlike the
   * data-source and operator filters.
   */
  @Query(name = "数据表", display = false)
  private String tableName;  
  
  private String tableId;
  
  private String sqlText;
  /** 操作人 */
  @Query(name = "操作人", display = true)
  private Long createName;

  private Long createId;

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

  public String getSqlText() {
    return sqlText;
  }

  public void setSqlText(String sqlText) {
    this.sqlText = sqlText;
  }

  public Long getCreateId() {
    return createId;
  }

  public void setCreateId(Long createId) {
    this.createId = createId;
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

  public Long getCreateName() {
    return createName;
  }

  public void setCreateName(Long createName) {
    this.createName = createName;
  }
  
}
