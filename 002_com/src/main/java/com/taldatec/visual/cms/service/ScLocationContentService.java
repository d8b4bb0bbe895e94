/*
 * Service for location-content links that bulk-deletes by id and bulk-inserts through
 * ScLocationContentDao; DAO failures are rethrown as PlatformException inside the class-level
 * transaction.
 */
package com.taldatec.visual.cms.service;

import com.taldatec.visual.cms.dao.ScLocationContentDao;
import com.taldatec.visual.cms.entity.ScLocationContent;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service

@Transactional
public class ScLocationContentService extends CoreBaseService<ScLocationContent> {

	@Autowired
	private ScLocationContentDao scLocationContentDao;

	public void batchDelScLocationContentByIds(List<String> ids) {
		try {
			scLocationContentDao.batchDelScLocationContentByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除ScLocationContent失败", e);
		}
	}
	/**
	 * Returns true only after the insert succeeds. On failure it prints the stack trace and throws
	 * PlatformException, so false is never returned.
	 */
	public boolean insertScLocationContentBatch( List<ScLocationContent> contents){
		try {
			scLocationContentDao.insertBatch(contents);
		}catch (Exception e){
			e.printStackTrace();
			throw new PlatformException("批量插入ScLocationContent失败", e);
		}
		return true;
	}
}
