/*
 * BeetlSQL mapper for CrmProduct; its two declared methods use SQL named after them in
 * crm.crmProduct.
 */
package com.taldatec.crm.dao;

import com.taldatec.crm.entity.CrmProduct;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("crm.crmProduct")
public interface CrmProductDao extends BaseMapper<CrmProduct> {
	
	//定义默认的mapper 方法, beetlsql 会自动生成
	
	public PageQuery<CrmProduct> queryByCondition(PageQuery query);
	/**
	 * CrmProductService wraps any exception from this in PlatformException.
	 */
	public void batchDelCrmProductByIds(List<Long> ids);

}
