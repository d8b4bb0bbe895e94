package com.taldatec.danalysis.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 数据授权申请查询
 */
public class DaApplyInfoQuery extends PageParam {

   @Query(name = "申请标题", display = true)
   private String title;

   @Query(name = "申请人", display = true)
   private String applyUserName;

   /**
    * status matches one code. statusIn is a single String, so a set of codes arrives as text that
    * must be split before use.
    */
   private Integer status;

   private String statusIn;

   private Long createId;

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public String getApplyUserName() {
      return applyUserName;
   }

   public void setApplyUserName(String applyUserName) {
      this.applyUserName = applyUserName;
   }

   public Integer getStatus() {
      return status;
   }

   public void setStatus(Integer status) {
      this.status = status;
   }

   public String getStatusIn() {
      return statusIn;
   }

   public void setStatusIn(String statusIn) {
      this.statusIn = statusIn;
   }

   public Long getCreateId() {
      return createId;
   }

   public void setCreateId(Long createId) {
      this.createId = createId;
   }

}
