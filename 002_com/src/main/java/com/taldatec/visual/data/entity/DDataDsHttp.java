/*
 * Stores how a data source fetches data over HTTP: the URL, headers, method, content type, charset
 * and body, and how to read the response through its content type, a JSON path and a render
 * function. A second, b-prefixed set of request settings sits beside these and is switched by an
 * integer flag. Both sets are plain strings and wrapper numbers with getters and setters. Nothing
 * here builds or sends a request; the fields only describe one for the code that does.
 */
package com.taldatec.visual.data.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;

import javax.validation.constraints.NotNull;

import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * 数据源与SERVEC连接的处理
 */
public class DDataDsHttp extends BaseTenantEntity {
	/**
	 * The key is marked for the core_seq sequence and the simple generator. It is required only
	 * under the UPDATE validation group, so inserts may leave it null.
	 */
	@NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @SeqID(name = "core_seq")
    @AssignID("simple")
    private Long              dsId;

    /* 1.1 请求URL */
    private String reqUrl;
    /* 1.2 请求头 */
    private String reqHeader;
    /* 1.3 请求方式 */
    private String reqMethod;
    /* 1.4 请求内容类型 */
    private String reqContentType;
    /* 1.5 请求内容字符集 */
    private String reqContentCharset;
    /* 1.6 请求内容 */
    private String reqBody;
    
    /* 1.7 响应内容类型 */
    private String respContentType;
    /*  1.8 取响应内容的数据路径 */
    private String respJsonPath;
    /*  1.9 取响应内容的数据处理 */
    private String respRenderFunc;
    
    
    /* 2.基于上下文请求 */
    private Integer bReqEnable;
    /**
     * The b-prefixed fields mirror the primary ones: bApiUrl and bApiMethod sit beside reqUrl and
     * reqMethod, and bRespJsonPath and bRespRenderFunc sit beside respJsonPath and respRenderFunc.
     * bDsId and bDsName hold a data source id and name, so one row can carry two request
     * configurations.
     */
    private String bReqType;
    private String bApiUrl;
    private String bApiMethod;
    private Long   bDsId;
    private String bDsName;
    private String bRespJsonPath;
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
	public String getRespJsonPath() {
		return respJsonPath;
	}
	public void setRespJsonPath(String respJsonPath) {
		this.respJsonPath = respJsonPath;
	}
	public String getRespRenderFunc() {
		return respRenderFunc;
	}
	public void setRespRenderFunc(String respRenderFunc) {
		this.respRenderFunc = respRenderFunc;
	}
	/**
	 * These accessors keep a lower-case b after get and set. Under standard JavaBeans
	 * introspection, getbReqEnable maps to the property bReqEnable, while getBReqEnable would map
	 * to BReqEnable. Renaming them would change the property name that bean-based mapping sees.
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
	public String getbApiMethod() {
		return bApiMethod;
	}
	public void setbApiMethod(String bApiMethod) {
		this.bApiMethod = bApiMethod;
	}
    
    
	
}
