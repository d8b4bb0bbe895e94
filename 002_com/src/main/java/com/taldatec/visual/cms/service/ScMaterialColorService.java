/*
 * Service for material colour records: paged queries, bulk deletion by record id, deletion by
 * material id and a per-material colour list, all delegated to ScMaterialColorDao.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScMaterialColorDao;
import com.taldatec.visual.cms.entity.ScMaterialColor;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service

@Transactional
public class ScMaterialColorService extends CoreBaseService<ScMaterialColor> {

	@Autowired
	private ScMaterialColorDao scMaterialColorDao;

	public PageQuery<ScMaterialColor> queryByCondition(PageQuery query){
		PageQuery ret = scMaterialColorDao.queryByCondition(query);
		queryListAfter(ret.getList());
		return ret;
	}

	public void batchDelScMaterialColor(List<Long> ids) {
		try {
			scMaterialColorDao.batchDelScMaterialColorByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除素材色调失败", e);
		}
	}
	/**
	 * Unlike batchDelScMaterialColor, this method lets DAO exceptions propagate unwrapped.
	 */
	public void deleteByMID(List<Long> materialIds) { scMaterialColorDao.deleteByMID(materialIds); }
	
	/**
	 * Returns the DAO's list for one material as is, without queryListAfter.
	 */
	public List<ScMaterialColor> findColorList(Long materialId) {
		return scMaterialColorDao.findColorList(materialId);
	}
}
