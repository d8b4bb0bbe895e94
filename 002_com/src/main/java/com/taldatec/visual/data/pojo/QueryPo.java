package com.taldatec.visual.data.pojo;


/**
 * An SQL query against a data source (schema) with its paging.
 */
public class QueryPo {

    private Long schemaId;

    private String schemaName;

    /**
     * Plain strings beside schemaId; nothing here keeps them matching that schema.
     */
    private String dbType;

    private String tableName;

    private String sql;

    /**
     * Primitive, so false when not set.
     */
    private boolean showPermission;

    /**
     * May be null when no paging is sent; the setter keeps the given object, not a copy.
     */
    private PageQueryPo page;

    public Long getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(Long schemaId) {
        this.schemaId = schemaId;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public boolean isShowPermission() {
        return showPermission;
    }

    public void setShowPermission(boolean showPermission) {
        this.showPermission = showPermission;
    }

    public PageQueryPo getPage() {
        return page;
    }

    public void setPage(PageQueryPo page) {
        this.page = page;
    }
}
