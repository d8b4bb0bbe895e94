/*
 * Stores the HTTP request and response-reading settings of a data set. The request side holds the
 * URL, headers, method, content type, charset and body; the response side holds the content type,
 * a JSON path and a render function. It is the single-request counterpart of the HTTP data-source
 * entity, without the b-prefixed second request. The method, both content types and the charset
 * carry Dict dictionary types. The accessors are plain pairs with no logic.
 */
package com.taldatec.visual.data.entity;

import com.frame.admin.core.annotation.Dict;
import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;

import javax.validation.constraints.NotNull;

import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 数据源与SERVEC连接的处理
 */
public class DDataSetHttp extends BaseTenantEntity {
	/**
	 * Unlike the other shown entities, this key has no SeqID annotation, so its insert id depends
	 * on the AssignID marking alone. NotNull still applies only in the UPDATE group.
	 */
	@NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @AssignID("")
    private Long              dsId;

    /* 1.1 请求URL */
    private String reqUrl;
    /* 1.2 请求头 */
    private String reqHeader;
    /* 1.3 请求方式 */
    @Dict(type = "SC_DS_HTTP_METHOD")
    private String reqMethod;
    /* 1.4 请求内容类型 */
    @Dict(type = "SC_DS_HTTP_REQCTYPE")
    private String reqContentType;
    /* 1.5 请求内容字符集 */
    @Dict(type = "SC_DS_HTTP_CHARSET")
    private String reqContentCharset;
    /* 1.6 请求内容 */
    private String reqBody;
    
    /* 1.7 响应内容类型 */
    @Dict(type = "SC_DS_HTTP_RESPCTYPE")
    private String respContentType;
    /*  1.8 取响应内容的数据路径 */
    private String respJsonPath;
    /*  1.9 取响应内容的数据处理 */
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
	/**
	 * Returns the stored string as is; the SC_DS_HTTP_METHOD dictionary tag on the field does not
	 * change what this getter yields.
	 */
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
    
    
	
}
