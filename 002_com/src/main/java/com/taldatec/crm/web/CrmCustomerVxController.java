/*
 * Serves the admin pages and JSON endpoints for customer records (CrmCustomerVx), and most
 * handlers pass straight through to CrmCustomerVxService. editInfo does the most work. It looks
 * the customer up, calls updateCrmCustomerVx and reads the record again, then adds display names
 * from the org and user services. It also makes sure a CrmCustomerInfo row with the same id exists
 * and renders both objects together. list limits the page query to the org ids that
 * CrmRoleWecomService returns for the current user and org.
 */
package com.taldatec.crm.web;

import com.taldatec.crm.entity.CrmCustomerInfo;
import com.taldatec.crm.entity.CrmCustomerVx;
import com.taldatec.crm.service.CrmCustomerInfoService;
import com.taldatec.crm.service.CrmCustomerVxService;
import com.taldatec.crm.service.CrmRoleWecomService;
import com.taldatec.crm.web.query.CrmCustomerVxQuery;
import com.frame.admin.console.service.OrgConsoleService;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.CoreOrg;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.service.CoreUserService;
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
 * 客户,crm_customer_vx
 */
@Controller
public class CrmCustomerVxController {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Shared prefix for every request mapping and for the template paths under
	 * "/crm/crmCustomerVx".
	 */
	private static final String MODEL = "/crm/crmCustomerVx";
	
	@Autowired
	CorePlatformService platformService;
	
	@Autowired
	private CrmCustomerVxService crmCustomerVxService;
	
	@Autowired
	private CrmCustomerInfoService crmCustomerInfoService;

	@Autowired
	private OrgConsoleService orgConsoleService;

	@Autowired
	private CoreUserService coreUserService;

	@Autowired
	private CrmRoleWecomService crmRoleWecomService;

	@Autowired
	FileService fileService;
	
	/**
	 * crm/crmCustomerVx/index.do
	 * @return ModelAndView
	 */
	@GetMapping(MODEL + "/index.do")
	@Function("crm.crmCustomerVx.query")
	@ResponseBody
	public ModelAndView index() {
		ModelAndView view = new ModelAndView(MODEL + "/index.html");
		view.addObject("search",CrmCustomerVxQuery.class.getName());
		return view;
	}
	
	/**
	 * crm/crmCustomerVx/edit.do
	 * @param id Long
	 * @return ModelAndView
	 */
	@GetMapping(MODEL + "/edit.do")
	@Function("crm.crmCustomerVx.edit")
	@ResponseBody
	public ModelAndView edit(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/edit.html");
		CrmCustomerVx crmCustomerVx = crmCustomerVxService.queryById(id);
		view.addObject("crmCustomerVx", crmCustomerVx);
		return view;
	}

	/**
	 * crm/crmCustomerVx/editInfo.do
	 * @param id String
	 * @param userId String
	 * @param wecom String
	 * @return ModelAndView
	 */
	@GetMapping(MODEL + "/editInfo.do")
	@Function("crm.crmCustomerVx.edit")
	@ResponseBody
	public ModelAndView editInfo(String id,String userId,String wecom) {
		ModelAndView view = new ModelAndView(MODEL + "/editInfo.html");
		// All three parameters are optional request parameters, so any of them may be null when
		// the lookup runs.
		CrmCustomerVx crmCustomerVx = crmCustomerVxService.getByEUserid(id,userId,wecom);
		if(null != crmCustomerVx){
			// When a record is found, updateCrmCustomerVx is called with that record's external
			// user id, and the record is read again so the view shows its state after the call.
			crmCustomerVxService.updateCrmCustomerVx(crmCustomerVx.getExternalUserid(),wecom);
			crmCustomerVx = crmCustomerVxService.getByEUserid(id,userId,wecom);
		}else{
			// When no record is found but a userId was supplied, the same update runs with that
			// userId and the lookup is repeated. A blank userId skips this step and leaves the
			// record null.
			if(StringUtils.isNotBlank(userId)){
				crmCustomerVxService.updateCrmCustomerVx(userId,wecom);
				crmCustomerVx = crmCustomerVxService.getByEUserid(id,userId,wecom);
			}
		}
		if(null != crmCustomerVx) {
			CoreOrg coreOrg = orgConsoleService.queryById(crmCustomerVx.getWecom());
			// The extra keys "wecomName", "userName" and "genderName" are set on the entity next
			// to its columns for the template to read. The org is looked up by the record's wecom
			// value, and the user by the record's userid used as a user code.
			crmCustomerVx.set("wecomName",coreOrg.getName());
			CoreUser coreUser = coreUserService.getUserByCode(crmCustomerVx.getUserid());
			crmCustomerVx.set("userName",coreUser.getName());
			// Gender codes map to labels: "1" gives 男 and "2" gives 女. Any other value, including
			// null, is shown unchanged.
			if("1".equalsIgnoreCase(crmCustomerVx.getGender())){
				crmCustomerVx.set("genderName","男");
			}else if("2".equalsIgnoreCase(crmCustomerVx.getGender())){
				crmCustomerVx.set("genderName","女");
			}else{
				crmCustomerVx.set("genderName",crmCustomerVx.getGender());
			}
			// The flag is true only when the logged-in user's code equals the userid stored on
			// this customer.
			view.addObject("crmFollowUserFlag", platformService.getCurrentUser().getCode().equals(crmCustomerVx.getUserid()));
			view.addObject("crmCustomerVx",crmCustomerVx);
			// The info row is looked up with the customer's own id, so CrmCustomerInfo and
			// CrmCustomerVx share the primary key.
			CrmCustomerInfo crmCustomerInfo = crmCustomerInfoService.queryById(crmCustomerVx.getId());
			if(null == crmCustomerInfo) {
				// On the first visit for a customer with no info row, an empty row is inserted.
				// Its creator is the current user, its delFlag is 0 and its tenant is the
				// customer's, so later visits find and reuse it.
				crmCustomerInfo = new CrmCustomerInfo();
				crmCustomerInfo.setId(crmCustomerVx.getId());
				crmCustomerInfo.setCreateId(platformService.getCurrentUser().getId());
				crmCustomerInfo.setCreateTime(new Date());
				crmCustomerInfo.setDelFlag(0);
				crmCustomerInfo.setTenantId(crmCustomerVx.getTenantId());
				crmCustomerInfoService.insert(crmCustomerInfo);
			}
			view.addObject("crmCustomerInfo",crmCustomerInfo);
		}else{
			// Empty objects keep the template's property lookups working when no customer was
			// found.
			view.addObject("crmCustomerVx",new CrmCustomerVx());
			view.addObject("crmCustomerInfo",new CrmCustomerInfo());
		}
		return view;
	}
	
	/**
	 * crm/crmCustomerVx/add.do
	 * @return ModelAndView
	 */
	@GetMapping(MODEL + "/add.do")
	@Function("crm.crmCustomerVx.add")
	@ResponseBody
	public ModelAndView add() {
		ModelAndView view = new ModelAndView(MODEL + "/add.html");
		return view;
	}
	
	/**
	 * crm/crmCustomerVx/list.json
	 * @param condtion CrmCustomerVxQuery
	 * @return JsonResult
	 */
	@PostMapping(MODEL + "/list.json")
	@Function("crm.crmCustomerVx.query")
	@ResponseBody
	public JsonResult<PageQuery> list(CrmCustomerVxQuery condtion) {
			// The allowed org ids come from the current user id and the current org id. They are
			// set on the condition before getPageQuery is called.
			List<Long> roleWecomIds = crmRoleWecomService.queryRoleWecomList(platformService.getCurrentUser().getId(),platformService.getCurrentOrgId());
			condtion.setRoleOrgIds(roleWecomIds);
		PageQuery page = condtion.getPageQuery();
		crmCustomerVxService.queryByCondition(page);
		return JsonResult.success(page);		
	}
	
	
	/**
	 * crm/crmCustomerVx/add.json
	 * @param crmCustomerVx crmCustomerVx
	 * @return JsonResult
	 */
	@PostMapping(MODEL + "/add.json")
	@Function("crm.crmCustomerVx.add")
	@ResponseBody
	public JsonResult add(@Validated({ValidateConfig.ADD.class}) CrmCustomerVx crmCustomerVx) {
		// Only the ADD validation group is applied, and success is reported whenever save returns
		// without throwing.
		crmCustomerVxService.save(crmCustomerVx);
		return new JsonResult<>().success();
	}
	
	/**
	 * crm/crmCustomerVx/edit.json
	 * @param crmCustomerVx crmCustomerVx
	 * @return JsonResult
	 */
	@PostMapping(MODEL + "/edit.json")
	@Function("crm.crmCustomerVx.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated({ValidateConfig.UPDATE.class}) CrmCustomerVx crmCustomerVx) {
		// When update reports false, the caller gets "保存失败" instead of an exception.
		boolean success = crmCustomerVxService.update(crmCustomerVx);
		if (success) {
			return new JsonResult<>().success();
		} else {
			return JsonResult.failMessage("保存失败");
		}
	}
	
	/**
	 * crm/crmCustomerVx/view.json
	 * @param id Long
	 * @return JsonResult
	 */
	@GetMapping(MODEL + "/view.json")
	@Function("crm.crmCustomerVx.query")
	@ResponseBody
	public JsonResult<CrmCustomerVx> queryInfo(Long id) {
		CrmCustomerVx crmCustomerVx = crmCustomerVxService.queryById(id);
		return JsonResult.success(crmCustomerVx);
	}
	
	/**
	 * crm/crmCustomerVx/delete.json
	 * @param ids String 多个id逗号间隔
	 * @return JsonResult
	 */
	@PostMapping(MODEL + "/delete.json")
	@Function("crm.crmCustomerVx.delete")
	@ResponseBody
	public JsonResult delete(String ids) {
		// ids must not be null. One trailing comma is stripped first, so "7,9," becomes "7,9"
		// before conversion and the batch delete.
		if (ids.endsWith(",")) {
			ids = StringUtils.substringBeforeLast(ids, ",");
		}
		List<Long> idList = ConvertUtil.str2longs(ids);
		crmCustomerVxService.batchDelCrmCustomerVx(idList);
		
		return new JsonResult<>().success();
	}

}
