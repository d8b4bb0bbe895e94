/*
 * Transactional service for chart-to-dataset link rows. The paged lookup runs the DAO query and
 * hands the rows to the inherited queryListAfter. The batch delete removes links by id and
 * rethrows any DAO exception as PlatformException with the cause kept.
 */
package com.taldatec.visual.data.service;

import com.taldatec.visual.data.dao.DDataChartDsDao;
import com.taldatec.visual.data.entity.DDataChartDs;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DDataChartDsService  extends CoreBaseService<DDataChartDs> {

	@Autowired
	private DDataChartDsDao dDataChartDsDao;
	
	/**
	 * 根据条件查询图表数据列表
	 * @param query
	 * @return
	 */
	public PageQuery<DDataChartDs> queryByCondition(PageQuery query){
		PageQuery ret=dDataChartDsDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret;
	}
	
	/**
	 * 批量删除DDataChartDs
	 * @param ids
	 */
	public void batchDelDDataChartDs(List<Long> ids){
		try {
			dDataChartDsDao.batchDelDDataChartDsByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除DDataChartDs失败",e);
		}
	}
	
}
