/*
 * Describes one sheet of a file dataset with two row numbers and their defaults, a name, an index
 * and a cell range string. Only srd and crd have initial values.
 */
package com.taldatec.visual.data.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 文件 sheet 配置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DDataSetFileSheet {

    /** 起始行 */
    private Integer sr;

    /** 列行 */
    private Integer cr;

    /** 默认起始行 */
    private Integer srd = 2;

    /** 默认列行 */
    private Integer crd = 1;

    /** sheet名称 */
    private String n;

    /** sheet 序号 */
    private Integer i;

    private String cellRange;

    /**
     * Leaves i and n null. A JSON binder can use this no-argument constructor, and srd and crd
     * still start at 2 and 1.
     */
    public DDataSetFileSheet() {
    }

    /**
     * Sets only i and n, so sr, cr and cellRange stay null. DDataSetFilePo builds its default
     * sheet this way with i = 0.
     */
    public DDataSetFileSheet(Integer i, String n) {
        this.i = i;
        this.n = n;
    }

    public Integer getSr() {
        return sr;
    }

    public void setSr(Integer sr) {
        this.sr = sr;
    }

    public Integer getCr() {
        return cr;
    }

    public void setCr(Integer cr) {
        this.cr = cr;
    }

    public Integer getSrd() {
        return srd;
    }

    public void setSrd(Integer srd) {
        this.srd = srd;
    }

    public Integer getCrd() {
        return crd;
    }

    public void setCrd(Integer crd) {
        this.crd = crd;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public Integer getI() {
        return i;
    }

    public void setI(Integer i) {
        this.i = i;
    }

    public String getCellRange() {
        return cellRange;
    }

    public void setCellRange(String cellRange) {
        this.cellRange = cellRange;
    }
}
