package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * D_FORM_TABLE_DESC 我的表单 查询对象
 */
public class DFormTableDescMyQuery extends PageParam {

    @Query(name = "表单名称", display = true)
    private String name;

    private Long uId;

    private Long tenantId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Renaming getuId or setuId would change the bean property name that binds uId.
     */
    public Long getuId() {
        return uId;
    }

    public void setuId(Long uId) {
        this.uId = uId;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }
}
