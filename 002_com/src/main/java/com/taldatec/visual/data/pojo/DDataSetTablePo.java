package com.taldatec.visual.data.pojo;

import com.taldatec.visual.data.entity.DDataSetParam;
import java.util.List;
import java.util.Map;

/**
 * Request to create a SQL data set from a table of a data source.
 */
public class DDataSetTablePo {

    private Long id;

    private String name;

    private String type;

    private Long projectId;

    private Long schemaId;

    private String tb;

    private String cfgAttr;

    /**
     * Stored as posted; this class neither builds it from tb nor checks it.
     */
    private String respDataSql;

    /**
     * Boxed Long with no unit stated here; null when omitted, and unboxing it then throws.
     */
    private Long cacheUpdateInterval;

    /**
     * Boxed, so null when not posted.
     */
    private Integer queryMode;

    /**
     * The setter keeps the caller's list and map by reference, not copies.
     */
    private List<DDataSetParam> dataSetParams;

    private Map<String,Object> dataSetParamsValue;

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

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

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

    public String getCfgAttr() {
        return cfgAttr;
    }

    public void setCfgAttr(String cfgAttr) {
        this.cfgAttr = cfgAttr;
    }

    public String getRespDataSql() {
        return respDataSql;
    }

    public void setRespDataSql(String respDataSql) {
        this.respDataSql = respDataSql;
    }

    public Long getCacheUpdateInterval() {
        return cacheUpdateInterval;
    }

    public void setCacheUpdateInterval(Long cacheUpdateInterval) {
        this.cacheUpdateInterval = cacheUpdateInterval;
    }

    public Integer getQueryMode() {
        return queryMode;
    }

    public void setQueryMode(Integer queryMode) {
        this.queryMode = queryMode;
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
}
