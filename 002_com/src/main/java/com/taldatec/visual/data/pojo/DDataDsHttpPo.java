/*
 * Extends DDataDsPo with the settings for an HTTP source: request URL, header, method, content
 * type, charset and body, plus response content type, JSON path and render function. A second
 * group of b-prefixed fields describes a logical dataset request with its own URL, method, target
 * data source and response handling. Each accessor reads or writes one field with no checks, and
 * unknown JSON keys are ignored when binding.
 */
package com.taldatec.visual.data.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 数据源 http POJO传递类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DDataDsHttpPo extends DDataDsPo {

    /**
     * Declared in this subclass with its own accessors. Nothing here links it to bDsId below.
     */
    private Long dsId;

    /** 请求相关信息 */
    private String reqUrl;
    /**
     * Header, method, content type, charset and body are raw strings stored as given. This class
     * does no parsing or validation of them.
     */
    private String reqHeader;
    private String reqMethod;
    private String reqContentType;
    private String reqContentCharset;
    private String reqBody;

    /** 响应相关信息 */
    private String respContentType;
    /** 响应相关信息 */
    private String respJsonPath;
    /** 响应相关信息 */
    private String respRenderFunc;

    /** 是否启用 逻辑数据集 请求 */
    private Integer bReqEnable;
    /** 逻辑数据集 请求分类 */
    private String bReqType;
    /** url */
    private String bApiUrl;
    /** method */
    private String bApiMethod;
    /** 逻辑数据集 dsId*/
    private Long bDsId;
    /** 逻辑数据集 dsName*/
    private String bDsName;
    /** 逻辑数据集 jsonPath */
    private String bRespJsonPath;
    /** 逻辑数据集 函数体 */
    private String bRespRenderFunc;

    public Long getDsId() {
        return dsId;
    }

    public void setDsId(Long dsId) {
        this.dsId = dsId;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public String getReqHeader() {
        return reqHeader;
    }

    public void setReqHeader(String reqHeader) {
        this.reqHeader = reqHeader;
    }

    public String getReqMethod() {
        return reqMethod;
    }

    public void setReqMethod(String reqMethod) {
        this.reqMethod = reqMethod;
    }

    public String getReqContentType() {
        return reqContentType;
    }

    public void setReqContentType(String reqContentType) {
        this.reqContentType = reqContentType;
    }

    public String getReqContentCharset() {
        return reqContentCharset;
    }

    public void setReqContentCharset(String reqContentCharset) {
        this.reqContentCharset = reqContentCharset;
    }

    public String getReqBody() {
        return reqBody;
    }

    public void setReqBody(String reqBody) {
        this.reqBody = reqBody;
    }

    public String getRespContentType() {
        return respContentType;
    }

    public void setRespContentType(String respContentType) {
        this.respContentType = respContentType;
    }

    /**
     * These four accessors override DDataDsPo's. Code that holds a DDataDsPo reference to this
     * object therefore reads and writes the fields declared here, not through the parent's
     * implementation.
     */
    @Override
    public String getRespJsonPath() {
        return respJsonPath;
    }

    @Override
    public void setRespJsonPath(String respJsonPath) {
        this.respJsonPath = respJsonPath;
    }

    @Override
    public String getRespRenderFunc() {
        return respRenderFunc;
    }

    @Override
    public void setRespRenderFunc(String respRenderFunc) {
        this.respRenderFunc = respRenderFunc;
    }

    /**
     * Stored as a boxed Integer rather than a Boolean, and null when unset. Null-check it before
     * comparing it as an int.
     */
    public Integer getbReqEnable() {
        return bReqEnable;
    }

    public void setbReqEnable(Integer bReqEnable) {
        this.bReqEnable = bReqEnable;
    }

    public String getbReqType() {
        return bReqType;
    }

    public void setbReqType(String bReqType) {
        this.bReqType = bReqType;
    }

    public String getbApiUrl() {
        return bApiUrl;
    }

    public void setbApiUrl(String bApiUrl) {
        this.bApiUrl = bApiUrl;
    }

    /**
     * Kept independent of dsId above. Nothing here requires it when bReqEnable is set, so it may
     * be null.
     */
    public Long getbDsId() {
        return bDsId;
    }

    public void setbDsId(Long bDsId) {
        this.bDsId = bDsId;
    }

    public String getbDsName() {
        return bDsName;
    }

    public void setbDsName(String bDsName) {
        this.bDsName = bDsName;
    }

    public String getbRespJsonPath() {
        return bRespJsonPath;
    }

    public void setbRespJsonPath(String bRespJsonPath) {
        this.bRespJsonPath = bRespJsonPath;
    }

    public String getbRespRenderFunc() {
        return bRespRenderFunc;
    }

    public void setbRespRenderFunc(String bRespRenderFunc) {
        this.bRespRenderFunc = bRespRenderFunc;
    }

    /**
     * DDataSetBPo also has a bApiMethod field. Nothing in either class copies the value from one
     * to the other.
     */
    public String getbApiMethod() {
        return bApiMethod;
    }

    public void setbApiMethod(String bApiMethod) {
        this.bApiMethod = bApiMethod;
    }
}
