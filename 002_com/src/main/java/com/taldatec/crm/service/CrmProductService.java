/*
 * Service over CrmProductDao that post-processes paged query results and wraps bulk-delete
 * failures, inside Spring transactions.
 */
package com.taldatec.crm.service;

import com.taldatec.crm.dao.CrmProductDao;
import com.taldatec.crm.entity.CrmProduct;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CrmProductService extends CoreBaseService<CrmProduct>  {
	
	@Autowired
	private  CrmProductDao   crmProductDao;
	
	/**
	 * The DAO fills the page, the inherited queryListAfter processes its rows, and the same
	 * PageQuery object is returned.
	 */
	public PageQuery<CrmProduct> queryByCondition(PageQuery query){
		PageQuery ret = this.crmProductDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret ;
	}
	
	
	/**
	 * A DAO exception is rethrown as unchecked PlatformException keeping the cause, so the
	 * transaction rolls back.
	 */
	public void batchDelCrmProduct(List<Long> ids) {
		try {
			crmProductDao.batchDelCrmProductByIds(ids);
		}
		catch(Exception e) {
			throw new PlatformException("批量删除CrmProduct失败",e);
		}
	}

}
