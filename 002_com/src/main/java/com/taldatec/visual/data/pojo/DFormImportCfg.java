package com.taldatec.visual.data.pojo;


/**
 * Mapping of one Excel column to a form field for the import.
 */
public class DFormImportCfg {

    private String excelFieldName;

    private String prop;

    private String dType;

    private String dtfmt;

    public String getExcelFieldName() {
        return excelFieldName;
    }

    public void setExcelFieldName(String excelFieldName) {
        this.excelFieldName = excelFieldName;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    /**
     * The lower-case d after get keeps the bean property name dType; renaming it to getDType would
     * yield the property DType.
     */
    public String getdType() {
        return dType;
    }

    public void setdType(String dType) {
        this.dType = dType;
    }

    public String getDtfmt() {
        return dtfmt;
    }

    public void setDtfmt(String dtfmt) {
        this.dtfmt = dtfmt;
    }
}
