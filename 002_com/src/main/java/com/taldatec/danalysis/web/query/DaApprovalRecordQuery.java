package com.taldatec.danalysis.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 数据授权审批记录查询
 */
public class DaApprovalRecordQuery extends PageParam {

   @Query(name = "申请ID", display = true)
   private Long applyId;

   private Integer status;

   public Long getApplyId() {
      return applyId;
   }

   public void setApplyId(Long applyId) {
      this.applyId = applyId;
   }

   public Integer getStatus() {
      return status;
   }

   public void setStatus(Integer status) {
      this.status = status;
   }

}
