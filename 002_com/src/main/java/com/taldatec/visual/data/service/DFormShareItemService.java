/*
 * Transactional Spring service for share-item entries. Paged queries go through the DAO and then
 * the inherited queryListAfter hook. Bulk deletion by id list turns any DAO exception into a
 * PlatformException.
 */
package com.taldatec.visual.data.service;

import com.taldatec.visual.data.dao.DFormShareItemDao;
import com.taldatec.visual.data.entity.DFormShareItem;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 看板分享明细配置
 */
@Service
@Transactional
public class DFormShareItemService extends CoreBaseService<DFormShareItem> {

	@Autowired
	private DFormShareItemDao dFormShareItemDao;
	
	public PageQuery<DFormShareItem> queryByCondition(PageQuery query){
		PageQuery ret = dFormShareItemDao.queryByCondition(query);
		queryListAfter(ret.getList());
		return ret;
	}
	
	/**
	 * All ids are removed in one DAO call; the original exception is kept as the cause of the
	 * PlatformException.
	 */
	public void batchDelShareItemByIds(List<Long> ids){
		try{
			dFormShareItemDao.batchDelShareItemByIds(ids);
		}catch(Exception e){
			throw new PlatformException("批量删除看板分享明细配置失败",e);
		}
	}
	
}
