package com.frame.admin.ext.entity;

import com.frame.admin.core.entity.BaseEntity;
import org.beetl.sql.core.annotatoin.AutoID;

/**
 * 开放应用 (c_open_app): the secret that signs its SSO JWTs.
 */
public class COpenApp extends BaseEntity {
    private Long id;
    /**
     * getByAppId finds an app by this value; the first matching row wins.
     */
    private String appId;
    /**
     * Per the class comment, this is the key that signs the app's SSO JWTs.
     */
    private String appSecret;
    private String name;
    private Long tenantId;

    @AutoID
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }
}
