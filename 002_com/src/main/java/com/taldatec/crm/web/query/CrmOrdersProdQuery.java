package com.taldatec.crm.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 客户订单表
 */
 public class CrmOrdersProdQuery extends PageParam {

    /**
     * The only filter. Paging fields come from PageParam.
     */
    @Query(name="产品id", display=true)
    private Long pId;

	/**
	 * The accessors use the form getPId and setPId, so anything binding by property name sees it
	 * under that name.
	 */
	public Long getPId() {
		return pId;
	}

	public void setPId(Long pId) {
		this.pId = pId;
	}

}
