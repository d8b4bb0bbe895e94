/*
 * Transactional Spring service over the dataset-SQL DAO. It runs paged queries and passes their
 * rows to the inherited queryListAfter hook. It also deletes rows by an id list and looks up rows
 * or schema lists from id lists.
 */
package com.taldatec.visual.data.service;

import com.taldatec.visual.data.dao.DDataSetSqlDao;
import com.taldatec.visual.data.entity.DDataSetSql;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DDataSetSqlService extends CoreBaseService<DDataSetSql> {

	@Autowired
	private DDataSetSqlDao dDataSetSqlDao;
	
	public PageQuery<DDataSetSql> queryByCondition(PageQuery query){
		PageQuery ret = dDataSetSqlDao.queryByCondition(query);
		queryListAfter(ret.getList());
		return ret;
	}
	
	/**
	 * The whole id list goes to one DAO call. Any exception is rethrown as an unchecked
	 * PlatformException with the cause attached, which lets the class-level transaction roll back.
	 */
	public void batchDelDDataSetSql(List<Long> ids){
		try{
			dDataSetSqlDao.batchDelDDataSetSqlByIds(ids);
		}catch(Exception e){
			throw new PlatformException("批量删除DDataSetSql失败",e);
		}
	}
	
	public List queryListByIds(List<Long> ids){
		return dDataSetSqlDao.queryListByIds(ids);
	}
	
	public List querySchemaListByDsIds(List<Long> ids){
		return dDataSetSqlDao.querySchemaListByDsIds(ids);
	}
	
}
