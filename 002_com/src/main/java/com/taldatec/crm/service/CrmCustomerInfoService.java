/*
 * Service over CrmCustomerInfoDao. Paged queries pass through the inherited queryListAfter hook,
 * and bulk-delete failures become PlatformException. It also fetches one customer by a template
 * built from either an external user id or a numeric id, each paired with a wecom value.
 */
package com.taldatec.crm.service;

import com.taldatec.crm.dao.CrmCustomerInfoDao;
import com.taldatec.crm.entity.CrmCustomerInfo;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CrmCustomerInfoService extends CoreBaseService<CrmCustomerInfo>  {
	
	@Autowired
	private  CrmCustomerInfoDao   crmCustomerInfoDao;
	
	public PageQuery<CrmCustomerInfo> queryByCondition(PageQuery query){
		PageQuery ret = this.crmCustomerInfoDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret ;
	}
	
	
	public void batchDelCrmCustomerInfo(List<Long> ids) {
		try {
			crmCustomerInfoDao.batchDelCrmCustomerInfoByIds(ids);
		}
		catch(Exception e) {
			throw new PlatformException("批量删除CrmCustomerInfo失败",e);
		}
	}
	
	/**
	 * When both keys are given, userId wins: ("9","u1","w") matches on ext1=u1 and ext2=w and
	 * ignores id 9. A blank wecom returns null without querying.
	 */
	public  CrmCustomerInfo getByEUserid(String id,String userId,String wecom){
		CrmCustomerInfo temp = new CrmCustomerInfo();
		if(StringUtils.isNotBlank(userId) && StringUtils.isNotBlank(wecom)) {
			temp.setExt1(userId);
			temp.setExt2(wecom);
		}else if(StringUtils.isNotBlank(id) && StringUtils.isNotBlank(wecom)) {
			// A non-numeric id throws NumberFormatException here, before any query runs.
			temp.setId(Long.valueOf(id));
			temp.setExt2(wecom);
		}else {
			return null;
		}
		
		CrmCustomerInfo ret =crmCustomerInfoDao.templateOne(temp);
		return ret ;
	}

	

}
