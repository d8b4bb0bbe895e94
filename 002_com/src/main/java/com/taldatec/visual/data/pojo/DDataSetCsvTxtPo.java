/*
 * Extends DDataSetPo with a data source id, a boxed starting row and the raw text for a CSV or TXT
 * dataset. Fields start null, and the accessors do no checks.
 */
package com.taldatec.visual.data.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 数据集 csv txt POJO传递类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DDataSetCsvTxtPo extends DDataSetPo {

    private Long dsId;

    /** 数据值开始行 */
    private Integer startRow;

    /** 文本txt */
    private String txt;

    public Long getDsId() {
        return dsId;
    }

    public void setDsId(Long dsId) {
        this.dsId = dsId;
    }

    public Integer getStartRow() {
        return startRow;
    }

    public void setStartRow(Integer startRow) {
        this.startRow = startRow;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
