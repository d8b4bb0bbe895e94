package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 投放记录查询
 */
public class ScContentDeliveryQuery extends PageParam {

   @Query(name = "设备号", display = true)
   private String deviceid;

   private Integer contentType;

   public String getDeviceid() {
      return deviceid;
   }

   public void setDeviceid(String deviceid) {
      this.deviceid = deviceid;
   }

   public Integer getContentType() {
      return contentType;
   }

   public void setContentType(Integer contentType) {
      this.contentType = contentType;
   }

}
