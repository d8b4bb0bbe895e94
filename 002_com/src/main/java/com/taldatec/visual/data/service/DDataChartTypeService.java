/*
 * Transactional service for system chart type configuration. Two paged lookups, one general and
 * one feeding dictionary lists, each run their DAO query, pass the rows through the inherited
 * queryListAfter and return the page. The batch delete removes types by id and rethrows any DAO
 * exception as PlatformException with the cause attached.
 */
package com.taldatec.visual.data.service;

import com.taldatec.visual.data.dao.DDataChartTypeDao;
import com.taldatec.visual.data.entity.DDataChartType;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *  系统图表配置
 */
@Service
@Transactional
public class DDataChartTypeService  extends CoreBaseService<DDataChartType> {

	@Autowired
	private DDataChartTypeDao dDataChartTypeDao;
	
	/*
	 * 根据条件查询系统图表配置列表
	 */
	public PageQuery<DDataChartType> queryByCondition(PageQuery query){
		PageQuery ret=dDataChartTypeDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret;
	}
	
	/*
	 * 字典所用-根据条件查询系统图表配置列表
	 */
	public PageQuery<DDataChartType> queryDictListByCondition(PageQuery query){
		PageQuery ret=dDataChartTypeDao.queryDictListByCondition(query);
		this.queryListAfter(ret.getList());
		return ret;
	}
	/**
	 * 批量删除系统图表配置
	 * @param ids
	 */
	public void batchDelDDataChartType(List<Long> ids){
		try {
			dDataChartTypeDao.batchDelDDataChartTypeByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除系统图表配置失败",e);
		}
	}
	
}
