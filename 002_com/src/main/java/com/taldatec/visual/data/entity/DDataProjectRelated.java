package com.taldatec.visual.data.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.util.Date;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * D_DATA_PROJECT_RELATED: tree of project items; type tells what tId points at (schema, dataset, screen, folder).
 */
public class DDataProjectRelated extends BaseTenantEntity {

    /**
     * Id is required only under the UPDATE validation group. On insert it may be null and is then
     * filled by the key generators declared below, either the core_seq sequence or the "simple"
     * assigned generator.
     */
    @NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @SeqID(name = "core_seq")
    @AssignID("simple")
    private Long id;

    private Long projectId;

    private Long pId;

    private Long tId;

    /**
     * type decides which kind of object tId refers to, so change type and tId together or the row
     * points at the wrong table.
     */
    private String type;

    private String name;

    private Integer sortNo;

    private Long tenantId;

    private Long createId;

    private Date createTime;

    /**
     * delFlag has no default here, so a new instance carries null until it is set.
     */
    private Integer delFlag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    /**
     * With two leading capitals, JavaBeans introspection reports this property as PId, not pId.
     */
    public Long getPId() {
        return pId;
    }

    public void setPId(Long pId) {
        this.pId = pId;
    }

    /**
     * The lowercase t keeps the bean property name tId under JavaBeans introspection; a getter
     * named getTId would expose it as TId.
     */
    public Long gettId() {
        return tId;
    }

    public void settId(Long tId) {
        this.tId = tId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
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

    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }
}
