package com.frame.db.pojo;

import cn.hutool.db.meta.TableType;

import com.frame.db.utils.MetaUtil;

/**
 * Which tables of a data source to list, and how much of each.
 */
public class TableQuery {
    private String schema;
    private String tableName;
    /**
     * By default only plain tables are listed, with base info: name, catalog, schema and comment,
     * but no columns.
     */
    private TableType tableType = TableType.TABLE;
    /**
     * With all, MetaUtil.getTableMeta loads each table's columns and keys through hutool, one
     * lookup per table.
     */
    private MetaUtil.InfoType infoType = MetaUtil.InfoType.base;
    private boolean showPermission;

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public TableType getTableType() {
        return tableType;
    }

    public void setTableType(TableType tableType) {
        this.tableType = tableType;
    }

    public MetaUtil.InfoType getInfoType() {
        return infoType;
    }

    public void setInfoType(MetaUtil.InfoType infoType) {
        this.infoType = infoType;
    }

    public boolean isShowPermission() {
        return showPermission;
    }

    public void setShowPermission(boolean showPermission) {
        this.showPermission = showPermission;
    }
}
