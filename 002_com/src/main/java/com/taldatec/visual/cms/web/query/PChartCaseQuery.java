package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 案例模板查询
 */
public class PChartCaseQuery extends PageParam {

   @Query(name = "名称", display = true)
   private String name;

   @Query(name = "分类", display = true)
   private String classify;

   /**
    * caseType and status are boxed, so an unsent value stays null rather than 0.
    */
   private Integer caseType;

   private Integer status;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getClassify() {
      return classify;
   }

   public void setClassify(String classify) {
      this.classify = classify;
   }

   public Integer getCaseType() {
      return caseType;
   }

   public void setCaseType(Integer caseType) {
      this.caseType = caseType;
   }

   public Integer getStatus() {
      return status;
   }

   public void setStatus(Integer status) {
      this.status = status;
   }

}
