/*
 * Holds the parameters shared by dataset requests: a Spring Environment, a data source id, request
 * type, remark, request path, parameter definitions with a map of their actual values, an
 * attribute list, a cache update interval, a query mode and a method for the logical dataset
 * request. Accessors store and return the references as given, with no copies or checks.
 */
package com.taldatec.visual.data.pojo;

import com.taldatec.visual.data.entity.DDataSetAttr;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import org.springframework.core.env.Environment;

/**
 * 公共参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DDataSetBPo {

    /** 环境变量 */
    private Environment env;
    /** 数据源id */
    private Long dsId;
    /** 请求类型 */
    private String reqType;
    /** 备注 */
    private String remark;
    /** 数据集请求路径path */
    private String path;
    /** 数据集 动态参数定义 */
    private List<DDataSetParam> dataSetParams;
    /** 数据集 动态参数实际值 */
    private Map<String, Object> dataSetParamsValue;
    /** 属性列表 */
    private List<DDataSetAttr> dataSetAttrs;
    /**
     * 缓存更新间隔
     */
    private Long cacheUpdateInterval;

    /**
     * 请求模式
     */
    private Integer queryMode;

    /** 逻辑数据集 请求方法 */
    private String bApiMethod;

    /**
     * Holds a reference to a Spring Environment, not copied values. It is null unless setEnv is
     * called.
     */
    public Environment getEnv() {
        return env;
    }

    public void setEnv(Environment env) {
        this.env = env;
    }

    public Long getDsId() {
        return dsId;
    }

    public void setDsId(Long dsId) {
        this.dsId = dsId;
    }

    public String getReqType() {
        return reqType;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object's definitions.
     */
    public List<DDataSetParam> getDataSetParams() {
        return dataSetParams;
    }

    public void setDataSetParams(List<DDataSetParam> dataSetParams) {
        this.dataSetParams = dataSetParams;
    }

    /**
     * A plain Map. Nothing here checks that its keys line up with the definitions in
     * dataSetParams, or that every definition has a value.
     */
    public Map<String, Object> getDataSetParamsValue() {
        return dataSetParamsValue;
    }

    public void setDataSetParamsValue(Map<String, Object> dataSetParamsValue) {
        this.dataSetParamsValue = dataSetParamsValue;
    }

    public List<DDataSetAttr> getDataSetAttrs() {
        return dataSetAttrs;
    }

    public void setDataSetAttrs(List<DDataSetAttr> dataSetAttrs) {
        this.dataSetAttrs = dataSetAttrs;
    }

    /**
     * A boxed Long with no default and no unit defined in this class. Null means no interval was
     * set.
     */
    public Long getCacheUpdateInterval() {
        return cacheUpdateInterval;
    }

    public void setCacheUpdateInterval(Long cacheUpdateInterval) {
        this.cacheUpdateInterval = cacheUpdateInterval;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getQueryMode() {
        return queryMode;
    }

    public void setQueryMode(Integer queryMode) {
        this.queryMode = queryMode;
    }

    public String getbApiMethod() {
        return bApiMethod;
    }

    public void setbApiMethod(String bApiMethod) {
        this.bApiMethod = bApiMethod;
    }
}
