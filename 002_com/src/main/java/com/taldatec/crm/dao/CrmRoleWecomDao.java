/*
 * BeetlSQL mapper for CrmRoleWecom, with two extra lookups beyond the usual paged query and bulk
 * delete.
 */
package com.taldatec.crm.dao;

import com.taldatec.crm.entity.CrmRoleWecom;

import java.util.HashMap;
import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("crm.crmRoleWecom")
public interface CrmRoleWecomDao extends BaseMapper<CrmRoleWecom> {
	
	//定义默认的mapper 方法, beetlsql 会自动生成
	
	public PageQuery<CrmRoleWecom> queryByCondition(PageQuery query);
	public void batchDelCrmRoleWecomByIds(List<Long> ids);

	/**
	 * Rows come back as raw maps, not entities.
	 */
	public List<HashMap> queryWecomList();
	/**
	 * Returns entities whose wecoms field CrmRoleWecomService splits into ids.
	 */
	public List<CrmRoleWecom> queryRoleWecomList(Long workType,Long role);
}
