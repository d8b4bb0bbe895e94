/*
 * Carries two filters, a product id and an order id, both shown fields marked with @Query, on top
 * of PageParam's paging settings.
 */
package com.taldatec.crm.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 客户订单表
 */
 public class CrmOrdersProdQuery extends PageParam {

    @Query(name="产品id", display=true)
    private Long pId;

    @Query(name="订单id", display=true)
    private Long orderId;

	public Long getPId() {
		return pId;
	}

	public void setPId(Long pId) {
		this.pId = pId;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

}
