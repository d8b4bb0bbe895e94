/*
 * Transactional Spring service over the dataset-parameter DAO. Read methods fetch one page of
 * parameters filtered by dataset id, dataset ids or chart id and pass the rows to the inherited
 * queryListAfter hook. Bulk delete and insert methods rethrow any failure as a PlatformException,
 * and batchSaveDDataSetParam chains them as delete-then-insert.
 */
package com.taldatec.visual.data.service;

import com.taldatec.visual.data.dao.DDataSetParamDao;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.utils.DataSetUtils;
import com.taldatec.visual.data.web.query.DDataSetParamQuery;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DDataSetParamService extends CoreBaseService<DDataSetParam> {

	@Autowired
	private DDataSetParamDao dDataSetParamDao;
	
	public PageQuery<DDataSetParam> queryByCondition(PageQuery query){
		PageQuery ret = dDataSetParamDao.queryByCondition(query);
		queryListAfter(ret.getList());
		return ret;
	}
	
	/**
	 * Returns null rather than an empty list when dsId is null; otherwise only page 1 is read, so
	 * at most DataSetUtils.paramMax rows come back.
	 */
	public List<DDataSetParam> queryParamsByDataSetId(Long dsId){
		DDataSetParamQuery query=new DDataSetParamQuery();
		if(null!=dsId){
			query.setDsId(dsId);
			PageQuery page=query.getPageQuery(); 
			page.setPageNumber(1);
			page.setPageSize(DataSetUtils.paramMax);
			// The returned page is ignored and the rows are read from the page passed in, so this
			// relies on the DAO filling that object in place.
			dDataSetParamDao.queryByCondition(page);
			queryListAfter(page.getList());
			return page.getList();
		}
		return null;
	}
	
	public List<DDataSetParam> queryParamsByDataSetId(List<Long> dsIds){
		DDataSetParamQuery query=new DDataSetParamQuery();
		if(null!=dsIds){
			query.setDsIds(dsIds);
			PageQuery page=query.getPageQuery(); 
			page.setPageNumber(1);
			page.setPageSize(DataSetUtils.paramMax);
			dDataSetParamDao.queryByCondition(page);
			queryListAfter(page.getList());
			return page.getList();
		}
		return null;
	}
	
public List<DDataSetParam> queryParamsByChartId(Long chartId){
		
		DDataSetParamQuery query=new DDataSetParamQuery();
		if(null!=chartId){
			query.setChartId(chartId);
			PageQuery page=query.getPageQuery(); 
			page.setPageNumber(1);
			// The chart lookup allows twice as many rows, e.g. 40 when paramMax is 20.
			page.setPageSize(DataSetUtils.paramMax*2);
			dDataSetParamDao.queryByCondition(page);
			queryListAfter(page.getList());
			return page.getList();
		}
		return null;
	}
	
	public void batchDelDDataSetParam(List<Long> ids){
		try{
			dDataSetParamDao.batchDelDDataSetParamByIds(ids);
		}catch(Exception e){
			throw new PlatformException("批量删除DDataSetParam失败",e);
		}
	}
	
public void batchDelDDataSetParamByDsId(Long dsId){
	try{
		dDataSetParamDao.batchDelDDataSetParamByDsId(dsId);
	}catch(Exception e){
		throw new PlatformException("批量删除DDataSetParam失败",e);
	}
}
	
	public void batchInsertDDataSetParam(List<DDataSetParam> list){
		try{
			dDataSetParamDao.insertBatch(list);
		}catch(Exception e){
			throw new PlatformException("批量新增DDataSetParam失败",e);
		}
	}
	
/**
 * Replaces all parameters of a dataset, so a null or empty list just leaves it with none. Both
 * steps run in this one transactional call, and PlatformException is unchecked, so under Spring's
 * default rules a failed insert also rolls back the delete.
 */
public void batchSaveDDataSetParam(Long dsId,List<DDataSetParam> list){
		
		try{
			//批量删除已有参数数据
			this.batchDelDDataSetParamByDsId(dsId);
			
			if(null!=list&&list.size()>0){
				for(DDataSetParam dDataSetParam:list){
					// Each item is forced onto the dataset just cleared, whatever dsId it carried.
					dDataSetParam.setDsId(dsId);
				}
				
				//批量新增参数数据
				this.batchInsertDDataSetParam(list);
			}
			
		}catch(Exception e){
			throw new PlatformException("批量保存DDataSetParam失败",e);
		}
		
	}
	
	public List queryListByIds(List<Long> ids){
		return dDataSetParamDao.queryListByIds(ids);
	}
	
	/**
	 * Returns a count of rows matching the template's fields, not a boolean; non-zero means a
	 * match exists.
	 */
	public Long existParamByTpl(DDataSetParam param){
		return dDataSetParamDao.templateCount(param);
	}
	
}
