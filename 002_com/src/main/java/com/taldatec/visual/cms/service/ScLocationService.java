/*
 * Service for device locations that offers paged queries and bulk deletion through ScLocationDao.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScLocationDao;
import com.taldatec.visual.cms.entity.ScLocation;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service

@Transactional
public class ScLocationService extends CoreBaseService<ScLocation> {

	@Autowired
	private ScLocationDao scLocationDao;

	public PageQuery<ScLocation> queryByCondition(PageQuery query) {
		// Paging goes through queryByConditionWithDefaultContent rather than a plain condition
		// query, and the list is then passed to queryListAfter.
		PageQuery ret = scLocationDao.queryByConditionWithDefaultContent(query);
		queryListAfter(ret.getList());
		return ret;
	}

	public void batchDelScLocation(List<Long> ids) {
		// Failures become PlatformException, which rolls back the transaction.
		try {
			scLocationDao.batchDelScLocationByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除设备位置失败", e);
		}
	}
}
