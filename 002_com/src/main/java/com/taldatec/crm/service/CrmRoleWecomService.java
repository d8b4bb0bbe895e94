/*
 * Service over CrmRoleWecomDao. Besides the paged query and the wrapped bulk delete, it exposes
 * the wecom listing and turns role rows into a flat list of wecom ids.
 */
package com.taldatec.crm.service;

import com.taldatec.crm.dao.CrmRoleWecomDao;
import com.taldatec.crm.entity.CrmRoleWecom;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CrmRoleWecomService extends CoreBaseService<CrmRoleWecom>  {
	
	@Autowired
	private  CrmRoleWecomDao   crmRoleWecomDao;
	
	public PageQuery<CrmRoleWecom> queryByCondition(PageQuery query){
		PageQuery ret = this.crmRoleWecomDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret ;
	}
	
	
	public void batchDelCrmRoleWecom(List<Long> ids) {
		try {
			crmRoleWecomDao.batchDelCrmRoleWecomByIds(ids);
		}
		catch(Exception e) {
			throw new PlatformException("批量删除CrmRoleWecom失败",e);
		}
	}
	
	/**
	 * Passes the DAO's map rows through unchanged.
	 */
	public List<HashMap> queryWecomList() {
		return crmRoleWecomDao.queryWecomList();
	}


	/**
	 * Splits each row's dot-separated wecoms into Longs, dropping empty segments and keeping
	 * first-seen order without repeats. For example, rows "3.5" and "..5.7" give [3, 5, 7]. A
	 * non-numeric segment throws NumberFormatException.
	 */
	public List<Long> queryRoleWecomList(Long uid,Long oid){
		List<CrmRoleWecom> rw=crmRoleWecomDao.queryRoleWecomList(uid,oid);
		// Rows whose wecoms are all empty give the -1 placeholder too.
		if(null != rw && rw.size() > 0) {
			// 将 wecoms 字段按点号分割，然后转换为 Long 并过滤空值
			List<Long> longList = rw.stream()
					.filter(obj -> obj.getWecoms() != null && !obj.getWecoms().isEmpty())
					.flatMap(obj -> Arrays.stream(obj.getWecoms().split("\\.")))
					.filter(s -> !s.isEmpty())
					.map(Long::parseLong)
					.distinct()
					.collect(Collectors.toCollection(ArrayList::new));
			if(longList.isEmpty()) {
				longList.add(-1L);
			}
			return longList;
		}else {
			// A null or empty DAO result also yields the single -1 placeholder, so callers always
			// get a non-empty list.
			List<Long> longList =new ArrayList<>();
			longList.add(-1L);
			return longList;
		}
	}

}
