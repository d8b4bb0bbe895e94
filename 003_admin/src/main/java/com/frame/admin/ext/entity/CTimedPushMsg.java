package com.frame.admin.ext.entity;

import com.frame.admin.core.entity.BaseEntity;
import java.util.Date;
import org.beetl.sql.core.annotatoin.AutoID;

/**
 * 定时推送消息 (c_timed_push_msg). sendMode 1 mail to receiver, 2 DingTalk robot, 3/4 WeCom robot at webhook, else pushClass.
 */
public class CTimedPushMsg extends BaseEntity {
    private Long id;
    private String title;
    /**
     * Integer, so a template model with sendMode left null doesn't filter on it. The values are
     * listed in the class comment.
     */
    private Integer sendMode;
    private Integer msgType;
    /**
     * PushMsgScheduler starts a message on add or update only when this is 1.
     */
    private Integer status;
    /**
     * The expression the scheduler runs this message by; update stops the old task and adds it
     * again.
     */
    private String crontab;
    private String crontabDesc;
    private String contentTpl;
    /**
     * Used for sendMode 1. The webhook is used for modes 2 to 4, and pushClass for any other mode.
     */
    private String receiver;
    private String webhook;
    private String pushClass;
    /**
     * Wrapper types throughout, so unset fields stay null and drop out of template queries.
     */
    private Long tenantId;
    private Long createId;
    private String createName;
    private Date createTime;
    private Long updateId;
    private String updateName;
    private Date updateTime;

    @AutoID
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getSendMode() {
        return sendMode;
    }

    public void setSendMode(Integer sendMode) {
        this.sendMode = sendMode;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCrontab() {
        return crontab;
    }

    public void setCrontab(String crontab) {
        this.crontab = crontab;
    }

    public String getCrontabDesc() {
        return crontabDesc;
    }

    public void setCrontabDesc(String crontabDesc) {
        this.crontabDesc = crontabDesc;
    }

    public String getContentTpl() {
        return contentTpl;
    }

    public void setContentTpl(String contentTpl) {
        this.contentTpl = contentTpl;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getWebhook() {
        return webhook;
    }

    public void setWebhook(String webhook) {
        this.webhook = webhook;
    }

    public String getPushClass() {
        return pushClass;
    }

    public void setPushClass(String pushClass) {
        this.pushClass = pushClass;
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
}
