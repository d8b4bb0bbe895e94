/*
 * Material-to-package link service: paged queries and bulk delete of link rows, and a check
 * whether a package still holds materials. ScMaterialService writes these links through the
 * inherited save.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScMaterialToPackageDao;
import com.taldatec.visual.cms.entity.ScMaterialToPackage;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ScMaterialToPackageService extends CoreBaseService<ScMaterialToPackage> {
	@Autowired
	private ScMaterialToPackageDao scMaterialToPackageDao;
	/**
	 * 物料管理中关联物料包
	 * @param query
	 * @return
	 */
	public PageQuery<ScMaterialToPackage> queryByCondition(PageQuery query) {
		PageQuery ret = scMaterialToPackageDao.queryByCondition(query);
		this.queryListAfter((List<ScMaterialToPackage>) ret.getList());
		return ret;
	}
	/**
	 * 批量删除数据
	 * @param ids
	 */
	public void batchDelScMaterialToPackage(List<Long> ids){
		try {
			scMaterialToPackageDao.batchDelScMaterialToPackageByIds(ids);
		}catch (Exception e){
			throw new PlatformException("批量删除素材包关系失败",e);
		}
	}
	/**
	 * 校验物料包下是否有数据
	 * true 可删除 false 不可删除
	 */
	public Boolean checkPackage(Long packageId){
		// Counts link rows with this package id; the package is deletable only when the count is
		// zero or less, e.g. a count of 3 returns false.
		ScMaterialToPackage t = new ScMaterialToPackage();
		t.setPackageId(packageId);
		Long i = scMaterialToPackageDao.templateCount(t);
		return i<=0 ? true : false;
	}
}
