package com.frame.admin.core.entity;

import java.util.Date;
import org.beetl.sql.core.annotatoin.AssignID;

/**
 * 操作日志 (core_audit)
 */
public class CoreAudit extends BaseEntity {
    private Long id;
    private String functionCode;
    private String functionName;
    /**
     * The user's id and name are both stored, so reading the log needs no join to core_user.
     */
    private Long userId;
    private String userName;
    private String ip;
    private Date createTime;
    private Integer success;
    private String message;

    @AssignID
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
