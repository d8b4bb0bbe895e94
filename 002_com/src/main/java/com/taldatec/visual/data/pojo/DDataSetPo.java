/*
 * Shared transfer object for a dataset and the base class of the SQL and JSON-text dataset
 * payloads. It groups descriptive and audit fields, parameter definitions with a name-to-value
 * map, and configuration attributes as both a list and a text form. It also holds response-shaping
 * settings (JSON path, render function, SQL, a ready result object), a cache refresh interval, and
 * per-request items such as an input token, a temporary table name and a target schemaId. Every
 * method is a plain getter or setter, so callers must keep paired forms such as the params list
 * and map consistent.
 */
package com.taldatec.visual.data.pojo;

import com.taldatec.visual.data.entity.DDataSetAttr;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.core.env.Environment;

/**
 * When Jackson binds JSON to this type, properties with no matching field are skipped instead of
 * failing the binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DDataSetPo {
	/**
	 * Spring Environment carried as an ordinary property and reached only through setEnv and
	 * getEnv; the class never consults it itself.
	 */
	private Environment env;

	/*
	 * 空间
	 */
	private Long id;
	
	/*
	 * 名称
	 */
	private String name;
	
	/*
	 * 空间类型
	 */
	private String type;
	
	/*
	 * 备注
	 */
	private String remark;
	
	/*
	 * 所属工程id
	 */
	private Long projId;
	
	/*
	 * 文件分类
	 */
	private Long classify;
	
	/*
	 * 建立人
	 */
	private Long createId;
	
	/*
	 * 建立时间
	 */
	private Date createTime;
	
	/*
	 * 更新人
	 */
	private Long updateId;
	
	/*
	 * 更新时间
	 */
	private Date updateTime;
	
	/*
	 * 是否删除
	 */
	private Integer delFlag;
	
	/*
	 * 租户
	 */
	private Long tenantId;
	
	/*
	 * 空间参数
	 */
	private List<DDataSetParam> dataSetParams;
	
	/*
	 * 空间参数名称值
	 */
	private Map<String,Object> dataSetParamsValue;
	
	/*
	 * 空间配置属性
	 */
	private List<DDataSetAttr> dataSetAttrs;
	
	/*
	 * 空间配置属性
	 */
	private String cfgAttr;
	
	/*
	 * 缓存更新间隔
	 */
	private Long cacheUpdateInterval;
	
	/**
	 * 工程id冗余
	 */
	private Long projectId;
	
	/*
	 * 空间版本
	 */
	private Integer dsVersion;
	
	/*
	 * 返回数据取json路径
	 */
	private String respJsonPath;
	
	/*
	 * 返回数据渲染函数
	 */
	private String respRenderFunc;
	
	/**
	 * Raw SQL text kept next to the response path and render-function settings; it is stored as
	 * given, with no parsing here.
	 */
	private String respDataSql;
	/*
	 * 返回数据对象
	 */
	private Object bRespObj;
	
	
	/*
	 * 空间联集配置
	 */
	private String linq;

	/*
	 * 空间来源
	 */
	private Integer _from;
	
	/**
	 * 输入token
	 */
	private String inputToken;
	
	/**
	 * 对应远程空间查询模式
	 */
	private Integer queryMode;
	
	/**
	 * Child entries attached to this dataset. The setter stores the list by reference and the
	 * getter returns that same list, so edits made through getDsList change this object.
	 */
	private List<DDataSetDsPo> dsList;
	
	private String tb;//临时表名
	
	private Long schemaId;//插入schemaId
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getProjId() {
		return projId;
	}

	public void setProjId(Long projId) {
		this.projId = projId;
	}

	public Long getClassify() {
		return classify;
	}

	public void setClassify(Long classify) {
		this.classify = classify;
	}

	public Long getCreateId() {
		return createId;
	}

	public void setCreateId(Long createId) {
		this.createId = createId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Long getUpdateId() {
		return updateId;
	}

	public void setUpdateId(Long updateId) {
		this.updateId = updateId;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Integer getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
	}

	public Long getTenantId() {
		return tenantId;
	}

	public void setTenantId(Long tenantId) {
		this.tenantId = tenantId;
	}

	public List<DDataSetParam> getDataSetParams() {
		return dataSetParams;
	}

	public void setDataSetParams(List<DDataSetParam> dataSetParams) {
		this.dataSetParams = dataSetParams;
	}

	public List<DDataSetAttr> getDataSetAttrs() {
		return dataSetAttrs;
	}

	public void setDataSetAttrs(List<DDataSetAttr> dataSetAttrs) {
		this.dataSetAttrs = dataSetAttrs;
	}

	public Map<String, Object> getDataSetParamsValue() {
		return dataSetParamsValue;
	}

	public void setDataSetParamsValue(Map<String, Object> dataSetParamsValue) {
		this.dataSetParamsValue = dataSetParamsValue;
	}

	/**
	 * projectId and projId are separate fields with separate accessors, so setting one leaves the
	 * other unchanged.
	 */
	public Long getProjectId() {
		return projectId;
	}

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	public Long getCacheUpdateInterval() {
		return cacheUpdateInterval;
	}

	public void setCacheUpdateInterval(Long cacheUpdateInterval) {
		this.cacheUpdateInterval = cacheUpdateInterval;
	}

	public String getCfgAttr() {
		return cfgAttr;
	}

	public void setCfgAttr(String cfgAttr) {
		this.cfgAttr = cfgAttr;
	}

	public Integer getDsVersion() {
		return dsVersion;
	}

	public void setDsVersion(Integer dsVersion) {
		this.dsVersion = dsVersion;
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
	 * The accessors keep the underscore, so the bean property is named _from.
	 */
	public Integer get_from() {
		return _from;
	}

	public void set_from(Integer _from) {
		this._from = _from;
	}

	public Environment getEnv() {
		return env;
	}

	public void setEnv(Environment env) {
		this.env = env;
	}

	public String getInputToken() {
		return inputToken;
	}

	public void setInputToken(String inputToken) {
		this.inputToken = inputToken;
	}

	public String getRespDataSql() {
		return respDataSql;
	}

	public void setRespDataSql(String respDataSql) {
		this.respDataSql = respDataSql;
	}

	public String getLinq() {
		return linq;
	}

	public void setLinq(String linq) {
		this.linq = linq;
	}

	public Integer getQueryMode() {
		return queryMode;
	}

	public void setQueryMode(Integer queryMode) {
		this.queryMode = queryMode;
	}

	public List<DDataSetDsPo> getDsList() {
		return dsList;
	}

	public void setDsList(List<DDataSetDsPo> dsList) {
		this.dsList = dsList;
	}

	/**
	 * DDataSetSqlPo overrides this pair with its own field, so on that subclass the value is not
	 * stored in this class's schemaId.
	 */
	public Long getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(Long schemaId) {
		this.schemaId = schemaId;
	}

	public String getTb() {
		return tb;
	}

	public void setTb(String tb) {
		this.tb = tb;
	}

	/**
	 * The accessor names put the field's lowercase b directly after get and set.
	 */
	public Object getbRespObj() {
		return bRespObj;
	}

	public void setbRespObj(Object bRespObj) {
		this.bRespObj = bRespObj;
	}
	
	
	
}
