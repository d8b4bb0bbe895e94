package com.taldatec.visual.data.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;
import java.util.Date;
import javax.validation.constraints.NotNull;
import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * D_ROBOT_WEBHOOK: push robot of a visual screen (objType 1), screen group (2) or data set (3); id is the object id.
 */
public class DRobotWebhook extends BaseTenantEntity {

    /**
     * The id is meant to equal the object id held in objId. No setter copies one into the other,
     * so set both when creating a robot.
     */
    @NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @SeqID(name = "core_seq")
    @AssignID("simple")
    private Long id;

    private Long objId;

    /**
     * objType decides whether objId refers to a visual screen (1), a screen group (2) or a data
     * set (3). Change the two together.
     */
    private Integer objType;

    private String token;

    /**
     * status is a nullable Integer. Unboxing it without a null check throws NullPointerException.
     */
    private Integer status;

    private String ipTable;

    private Integer lastKeep;

    private String lastMsg;

    private Long tenantId;

    private Long createId;

    private Date createTime;

    private Long updateId;

    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getObjId() {
        return objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public Integer getObjType() {
        return objType;
    }

    public void setObjType(Integer objType) {
        this.objType = objType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getIpTable() {
        return ipTable;
    }

    public void setIpTable(String ipTable) {
        this.ipTable = ipTable;
    }

    public Integer getLastKeep() {
        return lastKeep;
    }

    public void setLastKeep(Integer lastKeep) {
        this.lastKeep = lastKeep;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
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
}
