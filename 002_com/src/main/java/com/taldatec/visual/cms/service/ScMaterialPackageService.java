/*
 * Service for material packages offering paged and unpaged condition queries and deletion through
 * ScMaterialPackageDao.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScMaterialPackageDao;
import com.taldatec.visual.cms.entity.ScMaterialPackage;
import com.taldatec.visual.cms.web.query.ScMaterialPackageQuery;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service

@Transactional
public class ScMaterialPackageService extends CoreBaseService<ScMaterialPackage> {

	@Autowired
	private ScMaterialPackageDao scMaterialPackageDao;

	public PageQuery<ScMaterialPackage> queryByCondition(PageQuery query) {
		PageQuery ret = scMaterialPackageDao.queryByCondition(query);
		queryListAfter(ret.getList());
		return ret;
	}

	/**
	 * This overload takes a typed query and returns the DAO list directly, without paging or
	 * queryListAfter.
	 */
	public List<ScMaterialPackage> queryByCondition(ScMaterialPackageQuery query) {
		return scMaterialPackageDao.queryByConditionList(query);
	}

	/**
	 * Passes a single id to the DAO's batch delete method; any failure becomes PlatformException,
	 * which rolls back the transaction.
	 */
	public void batchDelScMaterialPackage(Long id) {
		try {
			scMaterialPackageDao.batchDelScMaterialPackageByIds(id);
		} catch (Exception e) {
			throw new PlatformException("删除素材包失败", e);
		}
	}
}
