/*
 * Spring service for 看板分组 records that passes paged queries and batch deletes to ScVisualGroupDao,
 * with every public method running inside one transaction. Both query methods run their DAO query,
 * pass the returned page list through the inherited queryListAfter, and then return that same
 * PageQuery object.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScVisualGroupDao;
import com.taldatec.visual.cms.entity.ScVisualGroup;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 说明：看板分组表
 */
@Service
@Transactional
public class ScVisualGroupService extends CoreBaseService<ScVisualGroup> {

	@Autowired
	private ScVisualGroupDao scVisualGroupDao;

	/**
	 *
	 * PageQuery<ScVisualGroup> query:通用的分页查询 需要自己拼装queryParams 之后根据queryParams自己通过注解的方式写sql进行查询
	 */
	public PageQuery<ScVisualGroup> queryByCondition(final PageQuery query) {
		final PageQuery ret = this.scVisualGroupDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret;
	}

	/**
	 * Same flow as queryByCondition, but it uses the DAO's select-data query, and the caller must
	 * have filled the PageQuery parameters that its SQL reads.
	 */
	public PageQuery<ScVisualGroup> querySelectDataByCondition(final PageQuery query) {
		final PageQuery ret = this.scVisualGroupDao.querySelectDataByCondition(query);
		this.queryListAfter(ret.getList());
		return ret;
	}

	/**
	 *
	 * @Description: 批量删除
	 */
	public void batchDelScVisualGroup(final List<Long> ids) {
		try {
			this.scVisualGroupDao.batchDelScVisualGroupByIds(ids);
		} catch (final Exception e) {
			// Any DAO failure is rethrown as PlatformException, which needs no throws clause and
			// so is unchecked, letting the class-level transaction roll back.
			throw new PlatformException("批量删除看板分组失败", e);
		}
	}
}
