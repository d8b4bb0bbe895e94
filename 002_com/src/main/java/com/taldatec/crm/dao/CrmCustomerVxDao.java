/*
 * BeetlSQL mapper for CrmCustomerVx; generic CRUD comes from BaseMapper, and the declared methods
 * take their SQL from the crm.crmCustomerVx resource.
 */
package com.taldatec.crm.dao;

import com.taldatec.crm.entity.CrmCustomerVx;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("crm.crmCustomerVx")
public interface CrmCustomerVxDao extends BaseMapper<CrmCustomerVx> {
	
	//定义默认的mapper 方法, beetlsql 会自动生成
	
	public PageQuery<CrmCustomerVx> queryByCondition(PageQuery query);
	/**
	 * The void result means callers learn only of failure.
	 */
	public void batchDelCrmCustomerVxByIds(List<Long> ids);

}
