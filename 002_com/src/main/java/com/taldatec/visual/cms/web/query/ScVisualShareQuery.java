/*
 * Paging filter for share records by object type, status and recipient type, plus an unannotated
 * uType; all four are Integer codes with plain accessors.
 */
package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

public class ScVisualShareQuery extends PageParam {

    @Query(name = "看板、项目 等", display=true)
    private Integer objType;

    @Query(name = "status", display=true)
    private Integer status;

    /**
     * The label lists anonymous, password, token and designated user, organisation or role as the
     * kinds of recipient this code selects among.
     */
    @Query(name = "匿名、密码、令牌、指定用户（用户、机构、角色）", display=true)
    private Integer toType;

    private Integer uType;


    public Integer getObjType() {
        return objType;
    }

    public void setObjType(Integer objType) {
        this.objType = objType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getToType() {
        return toType;
    }

    public void setToType(Integer toType) {
        this.toType = toType;
    }

    /**
     * Because the accessors are named getUType and setUType, JavaBeans introspection names the
     * property UType, not uType.
     */
    public Integer getUType() {
        return uType;
    }

    public void setUType(Integer uType) {
        this.uType = uType;
    }
}
