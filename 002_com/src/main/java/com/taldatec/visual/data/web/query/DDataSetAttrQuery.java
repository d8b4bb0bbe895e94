/*
 * Paged query object for dataset attribute records, adding one optional dsId filter to the paging
 * fields inherited from PageParam.
 */
package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 
 * D_DATA_SET_ATTR 数据集属性表 查询对象
 * 
 */
public class DDataSetAttrQuery extends PageParam {

	@Query(name = "dsId", display = true)
    private Long dsId;


  public Long getDsId() {
    return dsId;
  }

  public void setDsId(Long dsId) {
    this.dsId = dsId;
  }

}
