/*
 * Paged query object for dataset HTTP request records, adding an optional reqMethod filter, held
 * as a String, to the PageParam paging fields.
 */
package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 
 * D_DATA_DS_HTTP 数据集httpPOST表 查询对象
 * 
 */
public class DDataDsHttpQuery extends PageParam {

	@Query(name = "reqMethod", display = true)
    private String reqMethod;


  public String getReqMethod() {
    return reqMethod;
  }

  public void setReqMethod(String reqMethod) {
    this.reqMethod = reqMethod;
  }

}
