/*
 * Transactional service for saved analysis SQL entries. Both paged lookups run a DAO query, pass
 * the returned rows through the inherited queryListAfter and return the same page. The batch
 * delete removes entries by id and wraps any failure in PlatformException.
 */
package com.taldatec.visual.data.service;

import com.taldatec.visual.data.dao.DDataAnalysisSqlDao;
import com.taldatec.visual.data.entity.DDataAnalysisSql;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DDataAnalysisSqlService  extends CoreBaseService<DDataAnalysisSql> {

	@Autowired
	private DDataAnalysisSqlDao dDataAnalysisSqlDao;
	
	/*
	 * 根据条件查询常用分析SQL列表
	 */
	public PageQuery<DDataAnalysisSql> queryByCondition(PageQuery query){
		PageQuery ret = dDataAnalysisSqlDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret;
	}
	
	/*
	 * 根据条件查询常用分析SQL列表
	 */
	public PageQuery<DDataAnalysisSql> queryMySql(PageQuery query){
		// Follows the same flow as queryByCondition but uses the DAO's queryMySql query.
		PageQuery ret = dDataAnalysisSqlDao.queryMySql(query);
		this.queryListAfter(ret.getList());
		return ret;
	}
	
	/**
	 * 批量删除常用分析SQL
	 * @param ids
	 */
	public void batchDelDDataAnalysisSql(List<Long> ids){
		try {
			// Any exception from the DAO, checked or unchecked, is rethrown as PlatformException
			// with the original as its cause.
			dDataAnalysisSqlDao.batchDelDDataAnalysisSqlByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除常用分析SQL失败",e);
		}
	}
	
}
