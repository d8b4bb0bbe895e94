/*
 * Service over CrmOrdersDao that post-processes paged query results and wraps bulk-delete
 * failures, inside Spring transactions.
 */
package com.taldatec.crm.service;

import com.taldatec.crm.dao.CrmOrdersDao;
import com.taldatec.crm.entity.CrmOrders;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CrmOrdersService extends CoreBaseService<CrmOrders>  {
	
	@Autowired
	private  CrmOrdersDao   crmOrdersDao;
	
	/**
	 * The inherited queryListAfter runs over the page's rows after the DAO fills them, and the
	 * same PageQuery is returned.
	 */
	public PageQuery<CrmOrders> queryByCondition(PageQuery query){
		PageQuery ret = this.crmOrdersDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret ;
	}
	
	
	/**
	 * Any DAO exception is rethrown as unchecked PlatformException with its cause, rolling the
	 * transaction back.
	 */
	public void batchDelCrmOrders(List<Long> ids) {
		try {
			crmOrdersDao.batchDelCrmOrdersByIds(ids);
		}
		catch(Exception e) {
			throw new PlatformException("批量删除CrmOrders失败",e);
		}
	}

}
