/*
 * Base class for entities that need columns beyond their declared fields. It inherits BeetlSQL's
 * TailBean map of extra values, and Jackson's @JsonAnyGetter on getTails writes each map entry as
 * a top-level JSON property beside the regular fields.
 */
package com.frame.admin.core.entity;

import com.fasterxml.jackson.annotation.JsonAnyGetter;

import java.io.Serializable;
import java.util.Map;

import org.beetl.sql.core.TailBean;

/**
 * 支持扩展字段 Map<String,Object> tails 对应数据库字段
 *
 * 数据库多表同名字段, 为正确查询. 所有实体类需全字段显示创建
 */
public class BaseEntity extends TailBean implements Serializable {

    /** Oracle 创建序列 */
    protected static final String ORACLE_CORE_SEQ_NAME = "core_seq";
    protected static final String ORACLE_AUDIT_SEQ_NAME = "audit_seq";
    protected static final String ORACLE_FILE_SEQ_NAME = "core_seq";

    // 动态扩展字段输出
    @Override
    @JsonAnyGetter
    public Map<String, Object> getTails() {
        return super.getTails();
    }

}
