/*
 * BeetlSQL mapper for CrmOrdersProd: BaseMapper's CRUD plus a paged condition query and a bulk
 * delete by id list.
 */
package com.taldatec.crm.dao;

import com.taldatec.crm.entity.CrmOrdersProd;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("crm.crmOrdersProd")
public interface CrmOrdersProdDao extends BaseMapper<CrmOrdersProd> {
	
	//定义默认的mapper 方法, beetlsql 会自动生成
	
	public PageQuery<CrmOrdersProd> queryByCondition(PageQuery query);
	/**
	 * Failures surface to CrmOrdersProdService, which wraps them in PlatformException.
	 */
	public void batchDelCrmOrdersProdByIds(List<Long> ids);

}
