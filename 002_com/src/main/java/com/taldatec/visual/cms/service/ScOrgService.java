/*
 * Organization queries: paged user and role lists read through ScOrgDao, each page's rows
 * post-processed in place by the inherited queryListAfter before it is returned.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScOrgDao;
import com.taldatec.visual.cms.entity.ScVisualShare;
import com.frame.admin.core.service.CoreBaseService;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ScOrgService extends CoreBaseService<ScVisualShare> {

	@Autowired
	private ScOrgDao scOrgDao;
	/**
	 * 组织管理-用户列表
	 * @param query
	 * @return
	 */
	public PageQuery queryUserByCondtion(PageQuery query) {
		// The page is returned untyped, since its rows are user records from this query rather
		// than the service's own entity type.
		PageQuery ret = scOrgDao.queryUserByCondtion(query);
		this.queryListAfter(ret.getList());
		return ret;
	}
	/**
	 * 组织管理-角色列表
	 * @param query
	 * @return
	 */
	public PageQuery queryRoleByCondtion(PageQuery query) {
		PageQuery ret = scOrgDao.queryRoleByCondtion(query);
		this.queryListAfter(ret.getList());
		return ret;
	}
}
