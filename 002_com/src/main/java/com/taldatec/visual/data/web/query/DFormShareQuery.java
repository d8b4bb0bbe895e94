/*
 * Paged filter for sharing records of forms and boards, with object type, status and share-target
 * type criteria, all held as Integer codes.
 */
package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 
 * D_FORM_SHARE 表单及看板共享 查询对象
 * 
 */
public class DFormShareQuery extends PageParam {

  @Query(name = "看板、项目 等", display = true)
    private Integer objType;
  @Query(name = "status", display = true)
  private Integer status;
  @Query(name = "匿名、密码、令牌、指定用户（用户、机构、角色）", display = true)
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

  public Integer getUType() {
    return uType;
  }

  public void setUType(Integer uType) {
    this.uType = uType;
  }
}
