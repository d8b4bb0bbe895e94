/*
 * BeetlSQL mapper for CrmCustomerWeightR, adding a paged condition query and an id-list bulk
 * delete to BaseMapper's CRUD.
 */
package com.taldatec.crm.dao;

import com.taldatec.crm.entity.CrmCustomerWeightR;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("crm.crmCustomerWeightR")
public interface CrmCustomerWeightRDao extends BaseMapper<CrmCustomerWeightR> {
	
	//定义默认的mapper 方法, beetlsql 会自动生成
	public PageQuery<CrmCustomerWeightR> queryByCondition(PageQuery query);
	/**
	 * CrmCustomerWeightRService wraps any failure of this call in PlatformException.
	 */
	public void batchDelCrmCustomerWeightRByIds(List<Long> ids);

}
