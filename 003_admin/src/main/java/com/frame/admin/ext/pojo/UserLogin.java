package com.frame.admin.ext.pojo;

/**
 * 登录表单
 */
public class UserLogin {
    private String code;
    private String password;
    /**
     * Null when the form leaves a field out.
     */
    private String tenantCode;
    private String verificationCode;
    /**
     * Kept as the form's text here, while the entities hold tenant ids as Long.
     */
    private String tenantId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
