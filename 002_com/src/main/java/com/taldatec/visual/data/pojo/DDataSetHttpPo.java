/*
 * Extends DDataSetPo with HTTP request settings (URL, header, method, content type, charset, body)
 * and response settings (content type, JSON path, render function) for an HTTP dataset. It repeats
 * the request and response fields of DDataDsHttpPo without the b-prefixed group. The accessors
 * only read or write their own fields.
 */
package com.taldatec.visual.data.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 数据集 http POJO传递类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DDataSetHttpPo extends DDataSetPo {

    private Long dsId;

    /** 请求相关信息 */
    private String reqUrl;
    /**
     * Stored as raw strings. Nothing here parses the header or body or checks the method against a
     * list.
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
     * These accessors override DDataSetPo's. Code that holds a DDataSetPo reference to this object
     * therefore uses the respJsonPath and respRenderFunc fields declared here.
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
}
