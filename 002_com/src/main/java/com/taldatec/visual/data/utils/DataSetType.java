/*
 * Lists the kinds of dataset. Each constant binds a stored type code to a display label and to the
 * page paths for adding, editing and viewing that kind. getByType maps a stored code back to its
 * constant, ignoring case, and falls back to DEFAULT. Several kinds share pages; for example API
 * and DS_TABLE use the same edit and view pages. Enum constants are single shared instances, and
 * the public type field and the setters can change them. A change made this way is seen by every
 * caller in the JVM and alters later getByType lookups.
 */
package com.taldatec.visual.data.utils;

/**
 * @desc 数据集类型枚举
 */
public enum DataSetType {

    // 默认未知
    DEFAULT("default", "默认未知", "/dDataSet/add.html", "/dDataSet/edit.html", "/dDataSet/edit.html"),
    // 查询方式 json文本
    JSON_TXT("json_txt", "JSON文本", "/dDataSetJsonTxt/edit.html", "/dDataSetJsonTxt/edit.html", "/dDataSetJsonTxt/view.html"),
    // 查询方式 json文件
    JSON_FILE("json_file", "JSON文件", "/dDataSetJsonTxt/editFile.html", "/dDataSetJsonTxt/editFile.html", "/dDataSetJsonTxt/editFile.html"),
    // 查询方式 数据表格数据输入
    JSON_EXCEL_INPUT("json_excel_input", "数据表格数据录入", "/dDataSetJsonTxt/userEditExcel.html", "/dDataSetJsonTxt/userEditExcel.html", "/dDataSetJsonTxt/userEditExcel.html"),
    // 查询方式 文本输入
    JSON_TXT_INPUT("json_text_input", "JSON文本数据录入", "/dDataSetJsonTxt/edit.html", "/dDataSetJsonTxt/edit.html", "/dDataSetJsonTxt/view.html"),
    // 查询方式 表格输入
    JSON_EXCEL("json_excel", "数据表格", "/dDataSetJsonTxt/editExcel.html", "/dDataSetJsonTxt/editExcel.html", "/dDataSetJsonTxt/viewExcel.html"),
    // 查询方式 csv文本
    CSV_TXT("csv_txt", "CSV文本", "/dDataSetCsvTxt/edit.html", "/dDataSetCsvTxt/edit.html", "/dDataSetCsvTxt/view.html"),
    // 查询方式 csv文件
    CSV_FILE("csv_file", "CSV文件", "/dDataSetCsvTxt/editFile.html", "/dDataSetCsvTxt/editFile.html", "/dDataSetCsvTxt/editFile.html"),
    // 查询方式 excel文件
    EXCEL_FILE("excel", "EXCEL文件", "/dDataSetCsvTxt/editExcel.html", "/dDataSetCsvTxt/editExcel.html", "/dDataSetCsvTxt/editExcel.html"),
    // 查询方式 文件
    FILE("file", "文件", "/dDataSetFile/edit.html", "/dDataSetFile/edit.html", "/dDataSetFile/view.html"),
    // 查询方式 图册/文件列表
    FILELIST("filelist", "图册/文件列表", "/dDataSetFilelist/edit.html", "/dDataSetFilelist/edit.html", "/dDataSetFilelist/view.html"),
    // 查询方式 数据http接口
    HTTP("http", "HTTP API", "/dDataSetHttp/edit.html", "/dDataSetHttp/edit.html", "/dDataSetHttp/view.html"),
    // 查询方式 数据源api
    API("api", "数据源 API", "/dDataSet/editDsTable.html", "/dDataSet/editDsTable.html", "/dDataSet/viewDsTable.html"),
    // 查询方式 sql数据集
    SQL("sql", "SQL数据集", "/dDataSetSql/edit.html", "/dDataSetSql/edit.html", "/dDataSetSql/view.html"),
    // 数据集联合查询
    DATASET_UNION("dataset_union", "数据集联合", "/dDataSet/editunion.html", "/dDataSet/editunion.html", "/dDataSet/viewunion.html"),
    // 查询方式 数据表
    DS_TABLE("dstable", "数据表", "/dDataSet/editDsTable.html", "/dDataSet/editDsTable.html", "/dDataSet/viewDsTable.html"),
    // 查询方式 数据源api数据表
    DS_API_TABLE("dsapitable", "数据源API数据表", "/dDataSet/editDsApiTable.html", "/dDataSet/editDsApiTable.html", "/dDataSet/viewDsApiTable.html"),
    // 查询方式 非表格类结构化数据
    DS_OBJECT("dsobj", "非表格类结构化数据", "/dDataSet/editDsTable.html", "/dDataSet/editDsTable.html", "/dDataSet/editDsTable.html")
            ;

    /**
     * The field is public as well as having a setter; getByType compares against its current
     * value.
     */
    public String type;
    private String remark;
    private String addPage;
    private String editPage;
    private String viewPage;

    /**
     * Argument order is code, label, add page, edit page, view page.
     */
    DataSetType(String type, String remark, String addPage, String editPage, String viewPage) {
        this.type = type;
        this.remark = remark;
        this.addPage = addPage;
        this.editPage = editPage;
        this.viewPage = viewPage;
    }

    /**
     * Leaves all three page paths null, so the page getters return null for a constant built this
     * way.
     */
    DataSetType(String type, String remark) {
        this.type = type;
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    /**
     * The change applies to the shared constant, so afterwards getByType finds this constant by
     * the new code and no longer by the old one.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddPage() {
        return addPage;
    }

    public void setAddPage(String addPage) {
        this.addPage = addPage;
    }

    public String getEditPage() {
        return editPage;
    }

    public void setEditPage(String editPage) {
        this.editPage = editPage;
    }

    public String getViewPage() {
        return viewPage;
    }

    public void setViewPage(String viewPage) {
        this.viewPage = viewPage;
    }

    // 根据类型返回枚举，未匹配时返回 DEFAULT
    public static DataSetType getByType(String type) {
        // Scans the constants in declaration order and returns the first match, so "SQL" resolves
        // to SQL. A null or unmatched code returns DEFAULT, because equalsIgnoreCase(null) is
        // false.
        for (DataSetType type1 : DataSetType.values()) {
            if (type1.getType().equalsIgnoreCase(type)) {
                return type1;
            }
        }
        return DataSetType.DEFAULT;
    }
}
