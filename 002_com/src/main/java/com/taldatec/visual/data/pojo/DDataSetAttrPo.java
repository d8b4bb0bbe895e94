package com.taldatec.visual.data.pojo;


/**
 * Attribute setting of a data set column, as stored in the cfgAttr JSON.
 */
public class DDataSetAttrPo {

    private String field;

    private String title;

    private String valueType;

    /**
     * Free text; nothing here checks that it suits valueType, and either may be null.
     */
    private String valueFormat;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getValueFormat() {
        return valueFormat;
    }

    public void setValueFormat(String valueFormat) {
        this.valueFormat = valueFormat;
    }
}
