/*
 * Extends DDataSetPo with the settings for a file-based dataset: data source id, file type, access
 * type, directory and path, start and column rows, an md5 string, a sheets string, three extension
 * strings and the sheet currently in use. Each accessor reads or writes one field without checks.
 * Only currSheet has a default.
 */
package com.taldatec.visual.data.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 数据集file POJO
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DDataSetFilePo extends DDataSetPo {

    /**
     * Declared in this subclass. Other dataset POJOs in this package each declare their own dsId
     * in the same way.
     */
    private Long dsId;
    /**
     * 文件类型
     */
    private String fileType;
    /**
     * 访问方式
     */
    private Integer accessType;

    /**
     * 文件目录
     */
    private String directory;
    /**
     * 文件路径
     */
    private String path;
    /**
     * 起始行
     */
    private Integer startRow;
    /**
     * 列字段 行
     */
    private Integer columnRow;
    /**
     * file md5
     */
    private String fileMd5;
    /**
     * sheets
     */
    private String sheets;

    /**
     * 扩展字段
     */
    private String ext1;

    /**
     * ext2 and ext3 are untyped strings like ext1. This class gives them no meaning or format.
     */
    private String ext2;

    private String ext3;

    /**
     * 当前sheet
     */
    private DDataSetFileSheet currSheet = new DDataSetFileSheet(0, "当前文件");

    public Long getDsId() {
        return dsId;
    }

    public void setDsId(Long dsId) {
        this.dsId = dsId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public Integer getAccessType() {
        return accessType;
    }

    public void setAccessType(Integer accessType) {
        this.accessType = accessType;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getStartRow() {
        return startRow;
    }

    public void setStartRow(Integer startRow) {
        this.startRow = startRow;
    }

    public Integer getColumnRow() {
        return columnRow;
    }

    public void setColumnRow(Integer columnRow) {
        this.columnRow = columnRow;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    /**
     * sheets is a plain string and currSheet is a separate object. Setting one does not update the
     * other.
     */
    public String getSheets() {
        return sheets;
    }

    public void setSheets(String sheets) {
        this.sheets = sheets;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    /**
     * Never null on a new object, because the field starts as sheet 0 named 当前文件 with default rows
     * 2 and 1. It becomes null only if setCurrSheet(null) is called.
     */
    public DDataSetFileSheet getCurrSheet() {
        return currSheet;
    }

    public void setCurrSheet(DDataSetFileSheet currSheet) {
        this.currSheet = currSheet;
    }
}
