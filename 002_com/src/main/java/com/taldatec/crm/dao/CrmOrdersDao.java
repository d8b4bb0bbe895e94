/*
 * BeetlSQL mapper for CrmOrders; the declared methods bind to SQL keyed by their names in
 * crm.crmOrders.
 */
package com.taldatec.crm.dao;

import com.taldatec.crm.entity.CrmOrders;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("crm.crmOrders")
public interface CrmOrdersDao extends BaseMapper<CrmOrders> {
	
	//定义默认的mapper 方法, beetlsql 会自动生成
	
	public PageQuery<CrmOrders> queryByCondition(PageQuery query);
	/**
	 * Called by CrmOrdersService, which rethrows any failure as PlatformException.
	 */
	public void batchDelCrmOrdersByIds(List<Long> ids);

}
