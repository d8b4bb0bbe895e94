/*
 * Service for the material-package classification tree, scoped to the current session's tenant
 * through CorePlatformService. deleted removes a classification only when it has no live child
 * classification and no live package, checking ScMaterialPackageClassificationDao first and then
 * ScMaterialPackageDao. listByParentId returns one level of the tree. Paging and bulk deletion
 * delegate straight to the DAO.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScMaterialPackageClassificationDao;
import com.taldatec.visual.cms.dao.ScMaterialPackageDao;
import com.taldatec.visual.cms.entity.ScMaterialPackage;
import com.taldatec.visual.cms.entity.ScMaterialPackageClassification;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.web.JsonResult;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service

@Transactional
public class ScMaterialPackageClassificationService extends CoreBaseService<ScMaterialPackageClassification> {

	@Autowired
	private ScMaterialPackageClassificationDao scMaterialPackageClassificationDao;

	@Autowired
	private ScMaterialPackageDao scMaterialPackageDao;

	@Autowired
	private CorePlatformService corePlatformService;

	public PageQuery<ScMaterialPackageClassification> queryByCondition(PageQuery query) {
		PageQuery ret = scMaterialPackageClassificationDao.queryByCondition(query);
		queryListAfter(ret.getList());
		return ret;
	}

	public void batchDelScMaterialPackageClassification(List<Long> ids) {
		// Deletes by id without the child and package checks that deleted performs.
		try {
			scMaterialPackageClassificationDao.batchDelScMaterialPackageClassificationByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除素材包分类失败", e);
		}
	}

	/**
	 * 根据分类id查询对应删除
	 *
	 * @param id
	 */
	public JsonResult deleted(Long id) {
		// Refusals are returned as failMessage results rather than thrown, so nothing is rolled
		// back for them. An exception from any step is wrapped in PlatformException.
		try {
		    // 获取当前租户
			BaseSessionResultQuery q = this.corePlatformService.getBaseSession();
			// 判断是否有子段分类
			ScMaterialPackageClassification scMaterialPackageClassification = new ScMaterialPackageClassification();
			scMaterialPackageClassification.setTenantId(q.getTenantId());
			scMaterialPackageClassification.setDelFlag(0);
			scMaterialPackageClassification.setPid(id);
			// templateCount counts rows matching the fields set on the template: same tenant,
			// delFlag 0 and pid equal to id, so only direct children are counted.
			Long count =scMaterialPackageClassificationDao.templateCount(scMaterialPackageClassification);
			if (count>0){
				// 存在子级分类
				return JsonResult.failMessage("素材包分类下存在子级分类,无法删除！");
			}

			// 判断是否存在素材包
			ScMaterialPackage scMaterialPackage = new ScMaterialPackage();
			scMaterialPackage.setTenantId(q.getTenantId());
			scMaterialPackage.setDelFlag(0);
			scMaterialPackage.setCid(id);
			// The same count, run against packages whose cid is this classification.
			count = scMaterialPackageDao.templateCount(scMaterialPackage);
			if (count>0){
				// 存在素材包
				return JsonResult.failMessage("素材包分类下存在素材包,无法删除！");
			}
			// Reached only when both counts are zero.
			this.scMaterialPackageClassificationDao.deleted(id);
			return JsonResult.success();
		} catch (Exception e) {
			throw new PlatformException("删除素材包分类失败", e);
		}
	}

	public List<ScMaterialPackageClassification> listByParentId(Long parentId) {
		BaseSessionResultQuery q = this.corePlatformService.getBaseSession();

		// 查询根级分类列表
		parentId = parentId == null ? 0L : parentId;
		// 查询子分类列表
		return scMaterialPackageClassificationDao.createLambdaQuery()
				.andEq(ScMaterialPackageClassification::getPid, parentId)
				.andEq(ScMaterialPackageClassification::getDelFlag, 0)
				.andEq(ScMaterialPackageClassification::getTenantId, q.getTenantId())
				.asc(ScMaterialPackageClassification::getId).select();
	}

}
