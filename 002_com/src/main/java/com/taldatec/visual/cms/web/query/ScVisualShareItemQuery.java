package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 分享对象查询
 */
public class ScVisualShareItemQuery extends PageParam {

   private Long objId;

   private Integer uType;

   @Query(name = "名称", display = true)
   private String name;

   public Long getObjId() {
      return objId;
   }

   public void setObjId(Long objId) {
      this.objId = objId;
   }

   /**
    * By the JavaBeans rule, two leading capitals are kept, so getUType/setUType name the property
    * "UType", not "uType".
    */
   public Integer getUType() {
      return uType;
   }

   public void setUType(Integer uType) {
      this.uType = uType;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

}
