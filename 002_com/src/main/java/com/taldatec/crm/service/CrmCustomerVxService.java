/*
 * Service over CrmCustomerVxDao. Paged queries pass through the inherited queryListAfter hook, and
 * bulk deletes rethrow failures as PlatformException. Single rows are found by template, and the
 * refresh for one customer is handed to a magic-api script.
 */
package com.taldatec.crm.service;

import com.taldatec.crm.dao.CrmCustomerVxDao;
import com.taldatec.crm.entity.CrmCustomerVx;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.ssssssss.magicapi.core.service.MagicAPIService;

@Service
@Transactional
public class CrmCustomerVxService extends CoreBaseService<CrmCustomerVx>  {
	
	@Autowired
	private  CrmCustomerVxDao   crmCustomerVxDao;
	@Autowired
    MagicAPIService magicAPIService;
	
	
	public PageQuery<CrmCustomerVx> queryByCondition(PageQuery query){
		PageQuery ret = this.crmCustomerVxDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret ;
	}
	
	/**
	 * Uses the same key choice as the customer-info lookup, but on externalUserid and wecom. It
	 * tries userId plus wecom first, then id plus wecom, else returns null without a query. A
	 * non-numeric id throws NumberFormatException.
	 */
	public  CrmCustomerVx getByEUserid(String id,String userId,String wecom){
		CrmCustomerVx temp = new CrmCustomerVx();
		if(StringUtils.isNotBlank(userId) && StringUtils.isNotBlank(wecom)) {
			temp.setExternalUserid(userId);
			temp.setWecom(wecom);
		}else if(StringUtils.isNotBlank(id) && StringUtils.isNotBlank(wecom)) {
			temp.setId(Long.valueOf(id));
			temp.setWecom(wecom);
		}else {
			return null;
		}
		
		CrmCustomerVx ret =crmCustomerVxDao.templateOne(temp);
		return ret ;
	}
	
	
	public void batchDelCrmCustomerVx(List<Long> ids) {
		try {
			crmCustomerVxDao.batchDelCrmCustomerVxByIds(ids);
		}
		catch(Exception e) {
			throw new PlatformException("批量删除CrmCustomerVx失败",e);
		}
	}
	
	 /**
	  * Posts userId and wecom to the /ybhworkwx/getCustomerVx magic-api script and discards the
	  * result. Any exception is only printed, so callers never see the failure and it does not
	  * reach the surrounding transaction.
	  */
	 public  void updateCrmCustomerVx(String userId,String wecom){
		 try {
			 String url = "/ybhworkwx/getCustomerVx";
			 Map<String, Object> paramsValue = new HashMap<String, Object>();
			 paramsValue.put("userId", userId);
			 paramsValue.put("wecom", wecom);
			 magicAPIService.execute("POST",url,paramsValue);
		 }catch(Exception e) {
			 e.printStackTrace();
		 }
	 }


}
