/*
 * Serves the admin pages and JSON endpoints for weight records (CrmCustomerWeightR). Each record
 * holds a weight and a target time and is tied to a customer through cId. The add page preloads
 * the customer id, and add.json stamps the creator, creation time and tenant from the current
 * session before saving. edit.json loads the stored record, copies only the editable fields onto
 * it and updates that copy. Reads and deletes go straight to CrmCustomerWeightRService, and the
 * add and edit handlers carry @LoginCheck where the others carry @Function.
 */
package com.taldatec.crm.web;

import com.taldatec.crm.entity.CrmCustomerWeightR;
import com.taldatec.crm.service.CrmCustomerWeightRService;
import com.taldatec.crm.web.query.CrmCustomerWeightRQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 客户未维护到规定时间后减少权重,crm_customer_weight_r
 */
@Controller
public class CrmCustomerWeightRController {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Shared prefix for every request mapping and for the template paths under
	 * "/crm/crmCustomerWeightR".
	 */
	private static final String MODEL = "/crm/crmCustomerWeightR";
	
	@Autowired
	CorePlatformService platformService;
	
	@Autowired
	private CrmCustomerWeightRService crmCustomerWeightRService;
	
	@Autowired
	FileService fileService;
	
	/**
	 * crm/crmCustomerWeightR/index.do
	 * @return ModelAndView
	 */
	@GetMapping(MODEL + "/index.do")
	@Function("crm.crmCustomerWeightR.query")
	@ResponseBody
	public ModelAndView index() {
		ModelAndView view = new ModelAndView(MODEL + "/index.html");
		view.addObject("search",CrmCustomerWeightRQuery.class.getName());
		return view;
	}
	
	/**
	 * crm/crmCustomerWeightR/edit.do
	 * @param id Long
	 * @return ModelAndView
	 */
	@GetMapping(MODEL + "/edit.do")
	@LoginCheck("crm.crmCustomerWeightR.edit")
	@ResponseBody
	public ModelAndView edit(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/edit.html");
		// The record is passed to the edit template as queryById returns it, with no null check.
		CrmCustomerWeightR crmCustomerWeightR = crmCustomerWeightRService.queryById(id);
		view.addObject("crmCustomerWeightR", crmCustomerWeightR);
		return view;
	}
	
	/**
	 * crm/crmCustomerWeightR/add.do
	 * @param id Long
	 * @return ModelAndView
	 */
	@GetMapping(MODEL + "/add.do")
	@LoginCheck("crm.crmCustomerWeightR.add")
	@ResponseBody
	public ModelAndView add(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/add.html");
		CrmCustomerWeightR crmCustomerWeightR = new CrmCustomerWeightR();
		// This id is the customer's id, not a weight record id. It is set as cId on a new, unsaved
		// record so the add form starts with the customer filled in.
		crmCustomerWeightR.setCId(id);
		view.addObject("crmCustomerWeightR",crmCustomerWeightR);
		return view;
	}
	
	/**
	 * crm/crmCustomerWeightR/list.json
	 * @param condtion CrmCustomerWeightRQuery
	 * @return JsonResult
	 */
	@PostMapping(MODEL + "/list.json")
	@Function("crm.crmCustomerWeightR.query")
	@ResponseBody
	public JsonResult<PageQuery> list(CrmCustomerWeightRQuery condtion) {
		PageQuery page = condtion.getPageQuery();
		crmCustomerWeightRService.queryByCondition(page);
		return JsonResult.success(page);		
	}
	
	
	/**
	 * crm/crmCustomerWeightR/add.json
	 * @param crmCustomerWeightR crmCustomerWeightR
	 * @return JsonResult
	 */
	@PostMapping(MODEL + "/add.json")
	@LoginCheck("crm.crmCustomerWeightR.add")
	@ResponseBody
	public JsonResult add(@Validated({ValidateConfig.ADD.class}) CrmCustomerWeightR crmCustomerWeightR) {
		// The creator, creation time and tenant come from the current session and overwrite any
		// values posted with the form.
		crmCustomerWeightR.setCreateId(platformService.getCurrentUser().getId());
		crmCustomerWeightR.setCreateTime(new Date());
		crmCustomerWeightR.setTenantId(platformService.getCurrentTenant().getId());
		crmCustomerWeightRService.save(crmCustomerWeightR);
		return new JsonResult<>().success();
	}
	
	/**
	 * crm/crmCustomerWeightR/edit.json
	 * @param crmCustomerWeightR crmCustomerWeightR
	 * @return JsonResult
	 */
	@PostMapping(MODEL + "/edit.json")
	@LoginCheck("crm.crmCustomerWeightR.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated({ValidateConfig.UPDATE.class}) CrmCustomerWeightR crmCustomerWeightR) {
		// The stored record is the one updated, and only weight, ext1, ext2 and targetTime are
		// copied from the request. cId, creator, creation time and tenant keep their stored values
		// whatever was posted. A field left empty in the request is copied as null and clears the
		// stored value.
		CrmCustomerWeightR crmCustomerWeightR1 = crmCustomerWeightRService.queryById(crmCustomerWeightR.getId());
		crmCustomerWeightR1.setWeight(crmCustomerWeightR.getWeight());
		crmCustomerWeightR1.setExt1(crmCustomerWeightR.getExt1());
		crmCustomerWeightR1.setExt2(crmCustomerWeightR.getExt2());
		crmCustomerWeightR1.setTargetTime(crmCustomerWeightR.getTargetTime());
		// The updater and update time are stamped on the loaded record, so the request cannot set
		// them.
		crmCustomerWeightR1.setUpdateId(platformService.getCurrentUser().getId());
		crmCustomerWeightR1.setUpdateTime(new Date());
		// When update reports false, the caller gets "保存失败" instead of an exception.
		boolean success = crmCustomerWeightRService.update(crmCustomerWeightR1);
		if (success) {
			return new JsonResult<>().success();
		} else {
			return JsonResult.failMessage("保存失败");
		}
	}
	
	/**
	 * crm/crmCustomerWeightR/view.json
	 * @param id Long
	 * @return JsonResult
	 */
	@GetMapping(MODEL + "/view.json")
	@Function("crm.crmCustomerWeightR.query")
	@ResponseBody
	public JsonResult<CrmCustomerWeightR> queryInfo(Long id) {
		// Returns the record as stored, which may be null for an unknown id.
		CrmCustomerWeightR crmCustomerWeightR = crmCustomerWeightRService.queryById(id);
		return JsonResult.success(crmCustomerWeightR);
	}
	
	/**
	 * crm/crmCustomerWeightR/delete.json
	 * @param ids String 多个id逗号间隔
	 * @return JsonResult
	 */
	@PostMapping(MODEL + "/delete.json")
	@Function("crm.crmCustomerWeightR.delete")
	@ResponseBody
	public JsonResult delete(String ids) {
		// ids must not be null. One trailing comma is stripped first, so "2,4," becomes "2,4"
		// before conversion and the batch delete.
		if (ids.endsWith(",")) {
			ids = StringUtils.substringBeforeLast(ids, ",");
		}
		List<Long> idList = ConvertUtil.str2longs(ids);
		crmCustomerWeightRService.batchDelCrmCustomerWeightR(idList);
		
		return new JsonResult<>().success();
	}

}
