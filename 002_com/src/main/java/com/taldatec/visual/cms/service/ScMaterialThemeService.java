/*
 * Material theme service: paged theme queries, bulk delete by theme id, lookup by material and
 * delete by material ids. ScMaterialService adds theme rows through the inherited save.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScMaterialThemeDao;
import com.taldatec.visual.cms.entity.ScMaterialTheme;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ScMaterialThemeService extends CoreBaseService<ScMaterialTheme> {

	@Autowired
	private ScMaterialThemeDao scMaterialThemeDao;
	/**
	 * 主题管理
	 * @param query
	 * @return
	 */
	public PageQuery<ScMaterialTheme> queryByCondition(PageQuery query) {
		PageQuery ret = scMaterialThemeDao.queryByCondition(query);
		this.queryListAfter((List<ScMaterialTheme>) ret.getList());
		return ret;
	}
	/**
	 * 批量删除数据
	 * @param ids
	 */
	public void batchDelScMaterialTheme(List<Long> ids){
		// DAO failures are rethrown as PlatformException so the transaction rolls back.
		try {
			scMaterialThemeDao.batchDelScMaterialThemeByIds(ids);
		}catch (Exception e){
			throw new PlatformException("批量删除素材主题失败",e);
		}
	}

	/**
	 * 根据素材Id查询主题列表
	 * @param materialId
	 * @return
	 */
	public List<ScMaterialTheme> findThemeList(Long materialId){
		// Returns the theme rows attached to a single material.
		return scMaterialThemeDao.findThemeList(materialId);
	}

	/**
	 * 根据MaterialId 删除数据
	 * @param materialIds
	 */
	public void deleteByMID(List<Long> materialIds){
		// Removes every theme row of the given materials; unlike batchDelScMaterialTheme, DAO
		// exceptions pass through unwrapped.
		scMaterialThemeDao.deleteByMID(materialIds);
	}

}
