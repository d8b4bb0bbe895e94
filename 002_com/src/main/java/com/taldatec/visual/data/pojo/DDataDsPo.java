package com.taldatec.visual.data.pojo;

import com.taldatec.visual.data.entity.DDataSetParam;
import java.util.List;
import java.util.Map;

/**
 * Posted form of a data source (d_data_ds columns) with the parameters and settings of its preview.
 */
public class DDataDsPo {

    private Long id;

    private String title;

    private String type;

    private String remark;

    private Long projectId;

    /**
     * The setter keeps the caller's list, not a copy, so later changes to that list show here.
     */
    private List<DDataSetParam> dataSetParams;

    /**
     * The same sharing holds for this map of parameter values.
     */
    private Map<String,Object> dataSetParamsValue;

    /**
     * Boxed; null when the form leaves it out, and unboxing it to int then throws.
     */
    private Integer queryMode;

    /**
     * The column settings as one JSON string; DDataSetAttrPo is the shape of one entry in it.
     */
    private String cfgAttr;

    private String respJsonPath;

    private String respRenderFunc;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public List<DDataSetParam> getDataSetParams() {
        return dataSetParams;
    }

    public void setDataSetParams(List<DDataSetParam> dataSetParams) {
        this.dataSetParams = dataSetParams;
    }

    public Map<String,Object> getDataSetParamsValue() {
        return dataSetParamsValue;
    }

    public void setDataSetParamsValue(Map<String,Object> dataSetParamsValue) {
        this.dataSetParamsValue = dataSetParamsValue;
    }

    public Integer getQueryMode() {
        return queryMode;
    }

    public void setQueryMode(Integer queryMode) {
        this.queryMode = queryMode;
    }

    public String getCfgAttr() {
        return cfgAttr;
    }

    public void setCfgAttr(String cfgAttr) {
        this.cfgAttr = cfgAttr;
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
