package com.taldatec.visual.data.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.util.Date;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * D_FORM_SHARE_ITEM: user (uType 1), org (2) or role (3) a form is shared with; sId is the share (form) id.
 */
public class DFormShareItem extends BaseTenantEntity {

    /**
     * Id is required only under the UPDATE validation group and is generated on insert when left
     * null.
     */
    @NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @SeqID(name = "core_seq")
    @AssignID("simple")
    private Long id;

    /**
     * sId must match the DFormShare id, which is also the form id.
     */
    private Long sId;

    private Long uId;

    /**
     * uType decides whether uId is a user (1), org (2) or role (3) id, so write the two together.
     */
    private Integer uType;

    private Long tenantId;

    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * JavaBeans introspection reports these properties as SId, UId and UType because they begin
     * with two capitals.
     */
    public Long getSId() {
        return sId;
    }

    public void setSId(Long sId) {
        this.sId = sId;
    }

    public Long getUId() {
        return uId;
    }

    public void setUId(Long uId) {
        this.uId = uId;
    }

    public Integer getUType() {
        return uType;
    }

    public void setUType(Integer uType) {
        this.uType = uType;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
