/*
 * Transactional service for charts and their dataset links. Listing attaches to each chart a map
 * of its parameter defaults. Saving writes the chart first and then replaces all of its link rows
 * with those from the chart's dsList. Other methods update only the options, read links by chart
 * id or fetch one chart. Saving depends on the chart id being available after the write, because
 * both link deletion and insertion key on it.
 */
package com.taldatec.visual.data.service;

import com.taldatec.visual.data.dao.DDataChartDao;
import com.taldatec.visual.data.dao.DDataChartDsDao;
import com.taldatec.visual.data.entity.DDataChart;
import com.taldatec.visual.data.entity.DDataChartDs;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.web.query.DDataChartDsQuery;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DDataChartService  extends CoreBaseService<DDataChart> {

	@Autowired
	private DDataChartDao dDataChartDao;
	@Autowired
	private DDataSetParamService dDataSetParamService;
	@Autowired
	private DDataChartDsDao dDataChartDsDao;
	
	/**
	 * 根据条件查询图表列表
	 * @param query
	 * @return
	 */
	public PageQuery<DDataChart> queryByCondition(PageQuery query){
		PageQuery ret=dDataChartDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret;
	}
	
	/**
	 * Each row is cast to DDataChart and given an _params entry through its set method, built by
	 * getChartParams, which runs one parameter query per chart.
	 */
	public PageQuery<DDataChart> queryChartList(PageQuery query) {
		PageQuery page = dDataChartDao.queryChartList(query);
		this.queryListAfter(page.getList());
		if(null!=page.getList()&&page.getList().size()>0) {
			for(int i=0;i<page.getList().size();i++) {
				HashMap<String, Object> params=getChartParams((DDataChart) page.getList().get(i));
				((DDataChart) page.getList().get(i)).set("_params",params);
			}
		}
		return page;
	}
	
	/**
	 * Maps each parameter name to its default value in query order, so a repeated name keeps the
	 * last default; for example, params a=1 then a=2 give {a=2}. An empty parameter list gives an
	 * empty map.
	 */
	public HashMap<String, Object> getChartParams(DDataChart dDataChart) {
		//获取图表参数
		List<DDataSetParam> params = dDataSetParamService.queryParamsByChartId(dDataChart.getId());
		HashMap<String, Object> p = new HashMap<String, Object>();
		for(DDataSetParam para : params) {
			p.put(para.getName(), para.getDefaultValue());
		}
		return p;
	}
	
	/**
	 * 批量删除图表库
	 * @param ids
	 */
	public void batchDelDDataChart(List<Long> ids){
		try {
			dDataChartDao.batchDelDDataChartByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除DDataChart失败",e);
		}
	}
	
	/**
	 * 保存图表
	 * @param dDataChart
	 */
	public void batchSaveDDataChartDs(DDataChart dDataChart){
		try {
			// A non-null id means an update through updateTemplate; otherwise the chart is
			// inserted.
			if(null!=dDataChart.getId()){
				this.updateTemplate(dDataChart);
			}else{
				this.insert(dDataChart);
			}
			
			// Old links are removed on every save, even when dsList is null, so saving without a
			// dsList leaves the chart with no links. The rebuild below inserts only entries that
			// have both dsId and config, each stamped with this chart id.
			dDataChartDsDao.batchDelDDataChartDsByChartId(dDataChart.getId());
			
			if(null!=dDataChart.getDsList()){
				List<DDataChartDs> insertList=new ArrayList<>();
				for(DDataChartDs dDataChartDs:dDataChart.getDsList()){
					if(null != dDataChartDs.getDsId() && null != dDataChartDs.getConfig()) {
						dDataChartDs.setChartId(dDataChart.getId());
						insertList.add(dDataChartDs);
					}
				}
				dDataChartDsDao.insertBatch(insertList);
			}
		} catch (Exception e) {
			throw new PlatformException("保存图表失败:"+e.getLocalizedMessage(),e);
		}
	}
	
	
	/**
	 * 保存图表options参数
	 * @param id
	 * @param options
	 * @return
	 */
	public boolean saveChartOptions(Long id, String options) {
		DDataChart dDataChart = new DDataChart();
		dDataChart.setId(id);
		dDataChart.setOptions(options);
		return this.updateTemplate(dDataChart);
	}


	/**
	 * 根据图表ID获取关联空间的配置信息
	 * @param chartId
	 * @return
	 */
	public List<DDataChartDs> queryChartDsByChartId(Long chartId) {
		DDataChartDsQuery query = new DDataChartDsQuery();
		// Links are requested with a page limit of 20.
		query.setLimit(20);
		query.setChartId(chartId);
		PageQuery<DDataChartDs> page = dDataChartDsDao.queryChartDsByChartId(query.getPageQuery());
		List<DDataChartDs> list=page.getList();
		return list;
	}


	public DDataChart getDataChartById(Long id) {
		
		return dDataChartDao.getDataChartById(id);
	}
	
	
}
