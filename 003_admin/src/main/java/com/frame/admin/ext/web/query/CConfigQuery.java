package com.frame.admin.ext.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/*
 * 系统配置查询条件封装类
 */
public class CConfigQuery extends PageParam {
    @Query(name = "编码", display = true, fuzzy = true)
    private String code;
    @Query(name = "名称", display = true, fuzzy = true)
    private String name;
    private Long tenantId;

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

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }
}
