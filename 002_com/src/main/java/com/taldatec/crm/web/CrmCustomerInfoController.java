/*
 * Serves the admin pages and JSON endpoints for customer maintenance records (CrmCustomerInfo).
 * The .do handlers return page views under the MODEL path. The .json handlers pass the bound
 * request data to CrmCustomerInfoService and wrap the outcome in a JsonResult. Each handler stands
 * alone, and requests share no state beyond the injected services.
 */
package com.taldatec.crm.web;

import com.taldatec.crm.entity.CrmCustomerInfo;
import com.taldatec.crm.service.CrmCustomerInfoService;
import com.taldatec.crm.web.query.CrmCustomerInfoQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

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
 * 客户维护情况,crm_customer_info
 */
@Controller
public class CrmCustomerInfoController {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Shared prefix for every request mapping and for the template paths, so a request to
	 * "/crm/crmCustomerInfo/index.do" renders "/crm/crmCustomerInfo/index.html".
	 */
	private static final String MODEL = "/crm/crmCustomerInfo";
	
	@Autowired
	CorePlatformService platformService;
	
	@Autowired
	private CrmCustomerInfoService crmCustomerInfoService;
	
	@Autowired
	FileService fileService;
	
	/**
	 * crm/crmCustomerInfo/index.do
	 * @return ModelAndView
	 */
	@GetMapping(MODEL + "/index.do")
	@Function("crm.crmCustomerInfo.query")
	@ResponseBody
	public ModelAndView index() {
		ModelAndView view = new ModelAndView(MODEL + "/index.html");
		// The page receives the query class's fully qualified name under "search", not an instance
		// of it.
		view.addObject("search",CrmCustomerInfoQuery.class.getName());
		return view;
	}
	
	/**
	 * crm/crmCustomerInfo/edit.do
	 * @param id Long
	 * @return ModelAndView
	 */
	@GetMapping(MODEL + "/edit.do")
	@Function("crm.crmCustomerInfo.edit")
	@ResponseBody
	public ModelAndView edit(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/edit.html");
		// The record goes into the view exactly as queryById returns it, with no check, so for an
		// unknown id the edit template gets whatever the service gives back.
		CrmCustomerInfo crmCustomerInfo = crmCustomerInfoService.queryById(id);
		view.addObject("crmCustomerInfo", crmCustomerInfo);
		return view;
	}
	
	/**
	 * crm/crmCustomerInfo/add.do
	 * @return ModelAndView
	 */
	@GetMapping(MODEL + "/add.do")
	@Function("crm.crmCustomerInfo.add")
	@ResponseBody
	public ModelAndView add() {
		ModelAndView view = new ModelAndView(MODEL + "/add.html");
		return view;
	}
	
	/**
	 * crm/crmCustomerInfo/list.json
	 * @param condtion CrmCustomerInfoQuery
	 * @return JsonResult
	 */
	@PostMapping(MODEL + "/list.json")
	@Function("crm.crmCustomerInfo.query")
	@ResponseBody
	public JsonResult<PageQuery> list(CrmCustomerInfoQuery condtion) {
		// The condition object is bound from request parameters. The service call's return value
		// is not used; the same page object passed in is returned as the JSON body.
		PageQuery page = condtion.getPageQuery();
		crmCustomerInfoService.queryByCondition(page);
		return JsonResult.success(page);		
	}
	
	
	/**
	 * crm/crmCustomerInfo/add.json
	 * @param crmCustomerInfo crmCustomerInfo
	 * @return JsonResult
	 */
	@PostMapping(MODEL + "/add.json")
	@Function("crm.crmCustomerInfo.add")
	@ResponseBody
	public JsonResult add(@Validated({ValidateConfig.ADD.class}) CrmCustomerInfo crmCustomerInfo) {
		// Only the ADD validation group is applied before saving. The save outcome is not checked,
		// so success is reported whenever save returns without throwing.
		crmCustomerInfoService.save(crmCustomerInfo);
		return new JsonResult<>().success();
	}
	
	/**
	 * crm/crmCustomerInfo/edit.json
	 * @param crmCustomerInfo crmCustomerInfo
	 * @return JsonResult
	 */
	@PostMapping(MODEL + "/edit.json")
	@Function("crm.crmCustomerInfo.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated({ValidateConfig.UPDATE.class}) CrmCustomerInfo crmCustomerInfo) {
		// When update reports false, the caller gets the failure message "保存失败" instead of an
		// exception.
		boolean success = crmCustomerInfoService.update(crmCustomerInfo);
		if (success) {
			return new JsonResult<>().success();
		} else {
			return JsonResult.failMessage("保存失败");
		}
	}
	
	/**
	 * crm/crmCustomerInfo/view.json
	 * @param id Long
	 * @return JsonResult
	 */
	@GetMapping(MODEL + "/view.json")
	@Function("crm.crmCustomerInfo.query")
	@ResponseBody
	public JsonResult<CrmCustomerInfo> queryInfo(Long id) {
		CrmCustomerInfo crmCustomerInfo = crmCustomerInfoService.queryById(id);
		return JsonResult.success(crmCustomerInfo);
	}
	
	/**
	 * crm/crmCustomerInfo/delete.json
	 * @param ids String 多个id逗号间隔
	 * @return JsonResult
	 */
	@PostMapping(MODEL + "/delete.json")
	@Function("crm.crmCustomerInfo.delete")
	@ResponseBody
	public JsonResult delete(String ids) {
		// ids must not be null, because endsWith is called on it directly. One trailing comma is
		// stripped before parsing, so "3,5," becomes "3,5". substringBeforeLast removes only the
		// last comma, so "3,5,," becomes "3,5,".
		if (ids.endsWith(",")) {
			ids = StringUtils.substringBeforeLast(ids, ",");
		}
		List<Long> idList = ConvertUtil.str2longs(ids);
		// All parsed ids go to the service in a single batch call.
		crmCustomerInfoService.batchDelCrmCustomerInfo(idList);
		
		return new JsonResult<>().success();
	}

}
