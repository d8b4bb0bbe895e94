package com.taldatec.visual.data.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.util.Date;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * D_DATA_SET: data set header; type names the kind (see DataSetType), schemaId the data source, the rest the shared settings of every kind.
 */
public class DDataSet extends BaseTenantEntity {

    /**
     * Id is required only under the UPDATE validation group. On insert it may be null and is then
     * filled by the core_seq sequence or the "simple" assigned generator.
     */
    @NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @SeqID(name = "core_seq")
    @AssignID("simple")
    private Long id;

    private String name;

    /**
     * Nothing here limits type to the kinds in DataSetType. Any string is accepted and stored, so
     * the spelling must match exactly wherever type is compared.
     */
    private String type;

    private String remark;

    /**
     * projId and projectId are separate columns. Setting one never sets the other.
     */
    private Long projId;

    private Long classify;

    private Long projectId;

    /**
     * DDataSetSql keeps its own schemaId. This class does not keep the two equal, so update both
     * when the data source of a SQL data set changes.
     */
    private Long schemaId;

    private String tb;

    private String cfgAttr;

    private Long cacheUpdateInterval;

    private String dsVersion;

    private String respJsonPath;

    private String respRenderFunc;

    private String respDataSql;

    private String inputToken;

    /**
     * queryMode is a nullable Integer. Unboxing it, as in queryMode == 1, throws
     * NullPointerException when the column is empty.
     */
    private Integer queryMode;

    private String updateIp;

    private String updateToken;

    /**
     * dataTime is held as a Long number, not a Date like createTime and updateTime. Code that
     * compares or mixes them must convert first.
     */
    private Long dataTime;

    private String ext1;

    private String ext2;

    private String ext3;

    private Long tenantId;

    private Long orgId;

    private Long createId;

    private String createName;

    private Date createTime;

    private Long updateId;

    private String updateName;

    private Date updateTime;

    /**
     * delFlag has no default here, unlike DDataSchema where it starts at 0. A new instance carries
     * null until it is set.
     */
    private Integer delFlag;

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

    public Long getCacheUpdateInterval() {
        return cacheUpdateInterval;
    }

    public void setCacheUpdateInterval(Long cacheUpdateInterval) {
        this.cacheUpdateInterval = cacheUpdateInterval;
    }

    public String getDsVersion() {
        return dsVersion;
    }

    public void setDsVersion(String dsVersion) {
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

    public String getRespDataSql() {
        return respDataSql;
    }

    public void setRespDataSql(String respDataSql) {
        this.respDataSql = respDataSql;
    }

    public String getInputToken() {
        return inputToken;
    }

    public void setInputToken(String inputToken) {
        this.inputToken = inputToken;
    }

    public Integer getQueryMode() {
        return queryMode;
    }

    public void setQueryMode(Integer queryMode) {
        this.queryMode = queryMode;
    }

    public String getUpdateIp() {
        return updateIp;
    }

    public void setUpdateIp(String updateIp) {
        this.updateIp = updateIp;
    }

    public String getUpdateToken() {
        return updateToken;
    }

    public void setUpdateToken(String updateToken) {
        this.updateToken = updateToken;
    }

    public Long getDataTime() {
        return dataTime;
    }

    public void setDataTime(Long dataTime) {
        this.dataTime = dataTime;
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

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getCreateId() {
        return createId;
    }

    public void setCreateId(Long createId) {
        this.createId = createId;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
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

    public String getUpdateName() {
        return updateName;
    }

    public void setUpdateName(String updateName) {
        this.updateName = updateName;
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
}
