package com.frame.admin.ext.entity;

import com.frame.admin.core.entity.BaseEntity;
import java.util.Date;
import org.beetl.sql.core.annotatoin.AutoID;

/**
 * 移动端会话 key (c_session_key)
 */
public class CSessionKey extends BaseEntity {
    private Long id;
    /**
     * queryBySessionkey matches rows on this and on every other non-null field of the model.
     */
    private String sessionkey;
    private String clientType;
    private String imei;
    /**
     * status and delFlag are Integer, not int, so a template model with them left null doesn't
     * filter on them. With int they would always filter on 0.
     */
    private Integer status;
    private Integer delFlag;
    private Long tenantId;
    /**
     * userId and tenantId are Long, likewise left out of a template when null.
     */
    private Long userId;
    private Date createTime;

    @AutoID
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionkey() {
        return sessionkey;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
