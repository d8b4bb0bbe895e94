/*
 * Transactional Spring service that runs paged user and role searches through the org DAO. Each
 * result list passes through the inherited queryListAfter hook before the page is returned. The
 * base class is typed on ScVisualShare.
 */
package com.taldatec.visual.data.service;

import com.taldatec.visual.cms.entity.ScVisualShare;
import com.taldatec.visual.data.dao.DOrgDao;
import com.frame.admin.core.service.CoreBaseService;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DOrgService extends CoreBaseService<ScVisualShare> {

	@Autowired
	private DOrgDao dOrgDao;
	
	public PageQuery queryUserByCondtion(PageQuery query){
		PageQuery ret = dOrgDao.queryUserByCondtion(query);
		queryListAfter(ret.getList());
		return ret;
	}
	
	public PageQuery queryRoleByCondtion(PageQuery query){
		PageQuery ret = dOrgDao.queryRoleByCondtion(query);
		queryListAfter(ret.getList());
		return ret;
	}
	
}
