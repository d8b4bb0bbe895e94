/*
 * Service over CrmCustomerWeightRDao that adds post-processing to paged queries and error wrapping
 * to bulk deletes, inside Spring transactions.
 */
package com.taldatec.crm.service;

import com.taldatec.crm.dao.CrmCustomerWeightRDao;
import com.taldatec.crm.entity.CrmCustomerWeightR;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CrmCustomerWeightRService extends CoreBaseService<CrmCustomerWeightR>  {
	
	@Autowired
	private  CrmCustomerWeightRDao   crmCustomerWeightRDao;
	
	/**
	 * The DAO fills the page, then the inherited queryListAfter runs over its rows before the same
	 * PageQuery is returned.
	 */
	public PageQuery<CrmCustomerWeightR> queryByCondition(PageQuery query){
		PageQuery ret = this.crmCustomerWeightRDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret ;
	}
	
	
	/**
	 * Any DAO exception becomes an unchecked PlatformException, so it propagates and the
	 * transaction rolls back.
	 */
	public void batchDelCrmCustomerWeightR(List<Long> ids) {
		try {
			crmCustomerWeightRDao.batchDelCrmCustomerWeightRByIds(ids);
		}
		catch(Exception e) {
			throw new PlatformException("批量删除CrmCustomerWeightR失败",e);
		}
	}

}
