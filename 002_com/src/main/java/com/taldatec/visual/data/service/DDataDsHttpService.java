/*
 * Saves and edits HTTP-type data sources, each stored as a general data-source row plus an HTTP
 * detail row, and handles paging, batch delete and id lookup of the detail rows. Save and update
 * copy matching properties from one incoming object into both rows. They write the rows through
 * the general data-source service and this service's own insert or update, then hand the object's
 * data-set parameters to the parameter service keyed by the data-source id. Spring's class-level
 * transaction wraps each public method.
 */
package com.taldatec.visual.data.service;

import cn.hutool.core.bean.BeanUtil;

import com.taldatec.visual.data.dao.DDataDsHttpDao;
import com.taldatec.visual.data.entity.DDataDs;
import com.taldatec.visual.data.entity.DDataDsHttp;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.pojo.DDataDsHttpPo;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.web.JsonResult;

import java.util.Date;
import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DDataDsHttpService extends CoreBaseService<DDataDsHttp> {

	@Autowired
	private DDataDsHttpDao dDataDsHttpDao;

	@Autowired
	private DDataProjectRelatedService dDataProjectRelatedService;

	@Autowired
	private DDataDsService dDataDsService;

	@Autowired
	private DDataSetParamService dDataSetParamService;

	/**
	 * Runs the paged query through the DAO, then passes the result list to the inherited
	 * queryListAfter hook before returning the same PageQuery.
	 */
	public PageQuery<DDataDsHttp> queryByCondition(PageQuery query) {
		PageQuery ret = this.dDataDsHttpDao.queryByCondition(query);
		this.queryListAfter(ret.getList());
		return ret;
	}

	/**
	 * Any DAO failure is rethrown wrapped in PlatformException with the original exception as its
	 * cause.
	 */
	public void batchDelDDataDsHttp(List<Long> ids) {
		try {
			this.dDataDsHttpDao.batchDelDDataDsHttpByIds(ids);
		} catch (Exception e) {
			throw new PlatformException("批量删除DDataDsHttp失败", e);
		}
	}

	public JsonResult saveDataDsHttp(DDataDsHttpPo dDataDsHttpPo, BaseSessionResultQuery q) {
		DDataDs dDataDs = new DDataDs();
		BeanUtil.copyProperties(dDataDsHttpPo, dDataDs);
		dDataDs.setCreateId(q.getUserId());
		dDataDs.setCreateTime(new Date());
		dDataDs.setTenantId(q.getTenantId());
		dDataDs.setOrgId(q.getOrgId());
		DDataDsHttp dDataDsHttp = new DDataDsHttp();
		BeanUtil.copyProperties(dDataDsHttpPo, dDataDsHttp);
		// This insert must run before the dsId is set below, because the HTTP row and the
		// parameters both take the id read back from dDataDs after it.
		boolean success = this.dDataDsService.insert(dDataDs);
		dDataDsHttp.setDsId(dDataDs.getId());
		boolean successS = this.insert(dDataDsHttp);
		List<DDataSetParam> dataSetParamList = dDataDsHttpPo.getDataSetParams();
		this.dDataSetParamService.batchSaveDDataSetParam(dDataDs.getId(), dataSetParamList);
		// A false result from either insert does not stop the parameter save above; it only turns
		// the reply into the failure message instead of the saved data-source row.
		if (success && successS) {
			JsonResult jsonResult = new JsonResult();
			return jsonResult.success(dDataDs);
		}else {
			return JsonResult.failMessage("保存失败");
		}
	}

	public JsonResult updateDataDsHttp(DDataDsHttpPo dDataDsHttpPo, BaseSessionResultQuery q) {
		DDataDs dDataDs = new DDataDs();
		BeanUtil.copyProperties(dDataDsHttpPo, dDataDs);

		DDataDsHttp dDataDsHttp = new DDataDsHttp();
		BeanUtil.copyProperties(dDataDsHttpPo, dDataDsHttp);

		dDataDs.setUpdateId(q.getUserId());
		dDataDs.setUpdateTime(new Date());
		boolean success = this.dDataDsService.updateTemplate(dDataDs);
		boolean successS = this.update(dDataDsHttp);

		List<DDataSetParam> dataSetParamList = dDataDsHttpPo.getDataSetParams();
		this.dDataSetParamService.batchSaveDDataSetParam(dDataDs.getId(), dataSetParamList);
		if (success && successS) {
			JsonResult jsonResult = new JsonResult();
			return jsonResult.success();
		}else {
			return JsonResult.failMessage("保存失败");
		}
	}

	public List queryListByIds(List<Long> ids) {
		return this.dDataDsHttpDao.queryListByIds(ids);
	}
}
