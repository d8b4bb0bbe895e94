package com.frame.db.pojo;

/**
 * A table of a data source's metadata.
 */
public class DbTable {
    /**
     * Fields follow the TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE and REMARKS columns of JDBC
     * table metadata, hence the spelling tableSchem. tableCat, tableSchem and remarks may be null.
     */
    private String tableCat;
    private String tableSchem;
    private String tableName;
    private String tableType;
    private String remarks;

    public String getTableCat() {
        return tableCat;
    }

    public void setTableCat(String tableCat) {
        this.tableCat = tableCat;
    }

    public String getTableSchem() {
        return tableSchem;
    }

    public void setTableSchem(String tableSchem) {
        this.tableSchem = tableSchem;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
