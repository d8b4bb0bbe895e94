/*
 * Provides paged querying and batch deletion of project rows.
 */
package com.taldatec.visual.data.service;

import com.taldatec.visual.data.dao.DDataProjectDao;
import com.taldatec.visual.data.entity.DDataProject;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DDataProjectService extends CoreBaseService<DDataProject> {

	@Autowired
	private DDataProjectDao dDataProjectDao;

	/**
	 * Runs the paged DAO query and passes the result list to the inherited queryListAfter hook
	 * before returning it.
	 */
	public PageQuery<DDataProject> queryByCondition(PageQuery query) {
		PageQuery ret = this.dDataProjectDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret;
	}

	/**
	 * Any DAO failure is rethrown as PlatformException carrying the cause.
	 */
	public void batchDelDDataProject(List<Long> ids) {
		try {
			this.dDataProjectDao.batchDelDDataProjectByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除项目管理失败", e);
		}
	}
}
