/*
 * Carries the parameters of one analysis query as a plain bean. It holds a query type, a raw SQL
 * string, table-level selection, distinct, order and where strings, a pair of tables with a field
 * from each, ordering, c and grouping strings, a schema, an export flag and a page. Each accessor
 * reads or writes one field with no checks, defaults or derived values, so every field starts null
 * and any combination may be set. Unknown JSON keys are skipped on deserialization instead of
 * raising an error.
 */
package com.taldatec.visual.data.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 自定义POJO类，对应分析表 base analysis
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DDataAnalysis0Po {

    /**
     * 查询类型
     */
    private Integer qType;
    /** sql 表达式 */
    private String sql;
    /** 表名 */
    private String tableName;
    /** 查询字段 */
    private String selFields;
    /** 去重字段 */
    private String duFields;
    /** 排序字段 */
    private String oFields;
    /** 排序模式 */
    private String oMode;
    /** 自定义where */
    private String where;
    /** 关键列 */
    private String pKey;
    /** 结果类型 */
    private String resultType;
    /** 是否展示权限信息 */
    private Boolean showPermission;

    /** schema id */
    private Long schemaId;
    /** schema 名称 */
    private String schemaName;

    /** 表1 */
    private String tableName1;
    /** 表2 */
    private String tableName2;
    /** 字段1 */
    private String t1Field;
    /** 字段2 */
    private String t2Field;
    /** 表1fields */
    private String t1Fields;
    /** 表2fields */
    private String t2Fields;
    /**
     * Kept apart from the where field above. No accessor copies or merges one into the other, so a
     * value written to one is never seen through the other.
     */
    private String whereString;
    /** 导出 */
    private Integer export;


    /** 排序字段 字符串形式 */
    private String oFieldStr;

    /** c 字段 字符串形式 */
    private String cFieldStr;

    /** 分组列 字符串形式 */
    private String gFieldStr;

    /**
     * Page request that travels with the query. It stays null until setPage is called, so readers
     * must check it before use.
     */
    private PageQueryPo page;

    /**
     * Accessor names keep the field's lowercase first letter (getqType), so a bean-based mapper
     * such as Jackson derives the property name qType, which matches the field. Renaming the
     * method may change the JSON key.
     */
    public Integer getqType() {
        return qType;
    }

    public void setqType(Integer qType) {
        this.qType = qType;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDuFields() {
        return duFields;
    }

    public void setDuFields(String duFields) {
        this.duFields = duFields;
    }

    public Long getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(Long schemaId) {
        this.schemaId = schemaId;
    }

    public PageQueryPo getPage() {
        return page;
    }

    public void setPage(PageQueryPo page) {
        this.page = page;
    }

    /**
     * This flag is a boxed Boolean and stays null when absent from input. Unboxing it directly in
     * a condition then throws NullPointerException.
     */
    public Boolean getShowPermission() {
        return showPermission;
    }

    public void setShowPermission(Boolean showPermission) {
        this.showPermission = showPermission;
    }

    /**
     * The order field list and the order mode are separate strings. Nothing here checks that a
     * mode comes with the fields, or which values the mode may take.
     */
    public String getoFields() {
        return oFields;
    }

    public void setoFields(String oFields) {
        this.oFields = oFields;
    }

    public String getoMode() {
        return oMode;
    }

    public void setoMode(String oMode) {
        this.oMode = oMode;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getpKey() {
        return pKey;
    }

    public void setpKey(String pKey) {
        this.pKey = pKey;
    }

    public String getSelFields() {
        return selFields;
    }

    public void setSelFields(String selFields) {
        this.selFields = selFields;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    /**
     * The two-table fields are stored independently of tableName. This class never checks that
     * tableName1 or tableName2 is set when t1Field or t2Field is.
     */
    public String getTableName1() {
        return tableName1;
    }

    public void setTableName1(String tableName1) {
        this.tableName1 = tableName1;
    }

    public String getTableName2() {
        return tableName2;
    }

    public void setTableName2(String tableName2) {
        this.tableName2 = tableName2;
    }

    public String getT1Field() {
        return t1Field;
    }

    public void setT1Field(String t1Field) {
        this.t1Field = t1Field;
    }

    public String getT2Field() {
        return t2Field;
    }

    public void setT2Field(String t2Field) {
        this.t2Field = t2Field;
    }

    public String getT1Fields() {
        return t1Fields;
    }

    public void setT1Fields(String t1Fields) {
        this.t1Fields = t1Fields;
    }

    public String getT2Fields() {
        return t2Fields;
    }

    public void setT2Fields(String t2Fields) {
        this.t2Fields = t2Fields;
    }

    public String getWhereString() {
        return whereString;
    }

    public void setWhereString(String whereString) {
        this.whereString = whereString;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    /**
     * Boxed Integer that is null when unset. Compare it with equals or null-check it first,
     * because a direct int comparison on null throws.
     */
    public Integer getExport() {
        return export;
    }

    public void setExport(Integer export) {
        this.export = export;
    }

    /**
     * Holds order data like oFields but in a separate field. Setting either one leaves the other
     * unchanged.
     */
    public String getoFieldStr() {
        return oFieldStr;
    }

    public void setoFieldStr(String oFieldStr) {
        this.oFieldStr = oFieldStr;
    }

    public String getcFieldStr() {
        return cFieldStr;
    }

    public void setcFieldStr(String cFieldStr) {
        this.cFieldStr = cFieldStr;
    }

    public String getgFieldStr() {
        return gFieldStr;
    }

    public void setgFieldStr(String gFieldStr) {
        this.gFieldStr = gFieldStr;
    }
}
