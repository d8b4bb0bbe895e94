/*
 * BeetlSQL mapper for CrmCustomerInfo: BaseMapper supplies generic CRUD, and the two declared
 * methods run SQL found by method name under crm.crmCustomerInfo.
 */
package com.taldatec.crm.dao;

import com.taldatec.crm.entity.CrmCustomerInfo;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("crm.crmCustomerInfo")
public interface CrmCustomerInfoDao extends BaseMapper<CrmCustomerInfo> {
	
	//定义默认的mapper 方法, beetlsql 会自动生成
	
	public PageQuery<CrmCustomerInfo> queryByCondition(PageQuery query);
	/**
	 * The void result means callers learn only of failure, never of rows affected.
	 */
	public void batchDelCrmCustomerInfoByIds(List<Long> ids);

}
