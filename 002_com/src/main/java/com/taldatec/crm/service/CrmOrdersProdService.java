/*
 * Service over CrmOrdersProdDao that adds post-processing to paged queries and error wrapping to
 * bulk deletes, all under Spring transactions.
 */
package com.taldatec.crm.service;

import com.taldatec.crm.dao.CrmOrdersProdDao;
import com.taldatec.crm.entity.CrmOrdersProd;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CrmOrdersProdService extends CoreBaseService<CrmOrdersProd>  {
	
	@Autowired
	private  CrmOrdersProdDao   crmOrdersProdDao;
	
	/**
	 * The DAO fills the page first; the inherited queryListAfter then runs over its rows, and the
	 * same PageQuery is returned.
	 */
	public PageQuery<CrmOrdersProd> queryByCondition(PageQuery query){
		PageQuery ret = this.crmOrdersProdDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret ;
	}
	
	
	/**
	 * Failures are rethrown as unchecked PlatformException with the cause kept, which rolls the
	 * transaction back.
	 */
	public void batchDelCrmOrdersProd(List<Long> ids) {
		try {
			crmOrdersProdDao.batchDelCrmOrdersProdByIds(ids);
		}
		catch(Exception e) {
			throw new PlatformException("批量删除CrmOrdersProd失败",e);
		}
	}

}
