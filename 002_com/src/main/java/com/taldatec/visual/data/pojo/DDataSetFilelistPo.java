/*
 * Extends DDataSetPo with the settings for a list of files: data source id, file type, access
 * type, directory and path, a quantity, a column config string, an order field and direction, md5,
 * a description, three extension strings, a reconversion value, and image scaling as a factor or
 * as a width and height. Each accessor only reads or writes its own field. Defaults, limits and
 * how the fields combine are not set in this class.
 */
package com.taldatec.visual.data.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 数据集 filelist POJO
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DDataSetFilelistPo extends DDataSetPo {

    /**
     * Null until set. Nothing here ties it to directory or path.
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
     * 数量
     */
    private Integer quantity;

    /**
     * 列配置
     */
    private String cfg;

    /**
     * 排序字段
     */
    private String orderf;
    /**
     * 升降序
     */
    private String ordertype;

    /**
     * file md5
     */
    private String fileMd5;

    /**
     * Stored as given, with no length or format check.
     */
    private String fileDesc;

    /**
     * 扩展字段
     */
    private String ext1;

    private String ext2;

    private String ext3;

    /**
     * A boxed Integer, not a Boolean, so it stays null when absent. Callers that compare it to an
     * int must null-check it first.
     */
    private Integer reconversion;
    /**
     * 图片缩放比例
     */
    private Float imgScale;
    /**
     * 图片缩放宽高
     */
    private Integer imgScaleWidth;
    /**
     * Width and height are separate from imgScale. This class does not check that they are
     * positive, that they are set together, or that they are left null when a factor is given.
     */
    private Integer imgScaleHeight;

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

    /**
     * A boxed Integer with no range check, so zero, negative and null values are all stored as is.
     */
    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getCfg() {
        return cfg;
    }

    public void setCfg(String cfg) {
        this.cfg = cfg;
    }

    public String getOrderf() {
        return orderf;
    }

    public void setOrderf(String orderf) {
        this.orderf = orderf;
    }

    /**
     * A free-form string. No allowed values are enforced here.
     */
    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFileDesc() {
        return fileDesc;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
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

    public Integer getReconversion() {
        return reconversion;
    }

    public void setReconversion(Integer reconversion) {
        this.reconversion = reconversion;
    }

    public Float getImgScale() {
        return imgScale;
    }

    public void setImgScale(Float imgScale) {
        this.imgScale = imgScale;
    }

    public Integer getImgScaleWidth() {
        return imgScaleWidth;
    }

    public void setImgScaleWidth(Integer imgScaleWidth) {
        this.imgScaleWidth = imgScaleWidth;
    }

    public Integer getImgScaleHeight() {
        return imgScaleHeight;
    }

    public void setImgScaleHeight(Integer imgScaleHeight) {
        this.imgScaleHeight = imgScaleHeight;
    }
}
