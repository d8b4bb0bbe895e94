package com.frame.admin.core.entity;

import java.util.Date;
import org.beetl.sql.core.annotatoin.AutoID;

/**
 * 上传文件 (core_file); path is relative to file.local.root.
 */
public class CoreFile extends BaseEntity {
    private Long id;
    private String name;
    /**
     * The path is relative to file.local.root, so FileItem.getFile joins it to the root. Moving
     * the root therefore needs no row changes.
     */
    private String path;
    private String fileBatchId;
    private String bizType;
    /**
     * bizId is a string, not a Long, so it can point at records whose keys are not numbers.
     */
    private String bizId;
    private Long userId;
    private Long orgId;
    private Date createTime;
    private String contentType;
    private String fileMd5;
    private Long fileSize;

    @AutoID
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileBatchId() {
        return fileBatchId;
    }

    public void setFileBatchId(String fileBatchId) {
        this.fileBatchId = fileBatchId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }
}
