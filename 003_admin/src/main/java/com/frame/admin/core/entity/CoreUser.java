package com.frame.admin.core.entity;

import java.util.Date;
import org.beetl.sql.core.annotatoin.AutoID;

/**
 * 用户 (core_user)
 */
public class CoreUser extends BaseEntity {
    private Long id;
    /**
     * getUserByCode looks the code up within a tenant, or across all tenants when tenantId is
     * null.
     */
    private String code;
    private String name;
    /**
     * This holds the output of PasswordEncryptService (SHA-256 hex). Check a login by hashing the
     * input and comparing the result with this value.
     */
    private String password;
    /**
     * This is the user's own org; roles held in other orgs come through core_user_role.
     */
    private Long orgId;
    private Long tenantId;
    private String state;
    private String gender;
    private String jobType0;
    private String jobType1;
    private Integer delFlag;
    private Date createTime;

    @AutoID
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getJobType0() {
        return jobType0;
    }

    public void setJobType0(String jobType0) {
        this.jobType0 = jobType0;
    }

    public String getJobType1() {
        return jobType1;
    }

    public void setJobType1(String jobType1) {
        this.jobType1 = jobType1;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
