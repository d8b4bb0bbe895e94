/*
 * Serves admin pages and JSON endpoints for material package classifications. The page handlers
 * return templates under /cms/scMaterialPackageClassification, and the JSON handlers list, save,
 * update, delete and fetch children through ScMaterialPackageClassificationService. Add and update
 * both replace the submitted tenant id with the one from the current session. Deletion is offered
 * as a comma-separated batch and as a single-id call whose result the service builds itself.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScMaterialPackageClassification;
import com.taldatec.visual.cms.service.ScMaterialPackageClassificationService;
import com.taldatec.visual.cms.web.query.ScMaterialPackageClassificationQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.BaseSessionResultQuery;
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

@Controller
public class ScMaterialPackageClassificationController {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Shared prefix for the request paths and view templates below.
	 */
	private static final String MODEL = "/cms/scMaterialPackageClassification";
	
	@Autowired
	CorePlatformService platformService;
	@Autowired
	private ScMaterialPackageClassificationService scMaterialPackageClassificationService;
	@Autowired
	FileService fileService;
	
	@GetMapping(MODEL + "/index.do")
	@ResponseBody
	public ModelAndView index() {
		ModelAndView view = new ModelAndView(MODEL + "/index.html");
		view.addObject("search", ScMaterialPackageClassificationQuery.class.getName());
		return view;
	}


	/**
	 * 编辑
	 * 
	 * @param id
	 * @return
	 */
	@GetMapping(MODEL + "/edit.do")
	@Function("cms.scMaterialPackageClassification.edit")
	@ResponseBody
	public ModelAndView edit(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/edit.html");
		// The record may be null for an unknown id; it is passed to the view as is.
		ScMaterialPackageClassification scMaterialPackageClassification = scMaterialPackageClassificationService.queryById(id);
		view.addObject("scMaterialPackageClassification", scMaterialPackageClassification);
		return view;
	}
	
	@GetMapping(MODEL + "/add.do")
	@Function("cms.scMaterialPackageClassification.add")
	@ResponseBody
	public ModelAndView add(Long pid) {
		ModelAndView view = new ModelAndView(MODEL + "/add.html");
		// pid goes to the add form unchanged, including when it is null.
		view.addObject("pid", pid);
		return view;
	}
	
	/**
	 * 获取列表
	 * 
	 * @param condtion
	 * @return
	 */
	@PostMapping(MODEL + "/list.json")
	@Function("cms.scMaterialPackageClassification.query")
	@ResponseBody
	public JsonResult<PageQuery> list(ScMaterialPackageClassificationQuery condtion) {

		// The service fills the page in place, and that same page is returned.
		PageQuery page = condtion.getPageQuery();
		scMaterialPackageClassificationService.queryByCondition(page);
		
		return JsonResult.success(page);
	}

	/**
	 * 添加
	 * 
	 * @param scMaterialPackageClassification
	 * @return
	 */
	@PostMapping(MODEL + "/add.json")
	@Function("cms.scMaterialPackageClassification.add")
	@ResponseBody
	public JsonResult add(@Validated(value = { ValidateConfig.ADD.class }) ScMaterialPackageClassification scMaterialPackageClassification) {
		// The tenant comes from the session, so the tenant id sent with the request is ignored.
		BaseSessionResultQuery q=platformService.getBaseSession();
		scMaterialPackageClassification.setTenantId(q.getTenantId());
		// Success is returned once save finishes without throwing; unlike update, there is no
		// failure branch.
		scMaterialPackageClassificationService.save(scMaterialPackageClassification);
		JsonResult json = new JsonResult();
		return json.success();
	}
	
	/**
	 * 更新
	 * 
	 * @param scMaterialPackageClassification
	 * @return
	 */
	@PostMapping(MODEL + "/edit.json")
	@Function("cms.scMaterialPackageClassification.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated(value = { ValidateConfig.UPDATE.class }) ScMaterialPackageClassification scMaterialPackageClassification) {
		BaseSessionResultQuery q=platformService.getBaseSession();
		// As in add, the session tenant replaces the submitted one before the update.
		scMaterialPackageClassification.setTenantId(q.getTenantId());
		boolean success = scMaterialPackageClassificationService.update(scMaterialPackageClassification);
		if (success) {
			JsonResult json = new JsonResult();
			return json.success();
		} else {
			return JsonResult.failMessage("保存失败");
		}
	}

	/**
	 * 获取一条数据
	 * 
	 * @param id
	 * @return
	 */
	@GetMapping(MODEL + "/view.json")
	@Function("cms.scMaterialPackageClassification.query")
	@ResponseBody
	public JsonResult<ScMaterialPackageClassification> queryInfo(Long id) {
		ScMaterialPackageClassification scMaterialPackageClassification = scMaterialPackageClassificationService.queryById(id);

		return JsonResult.success(scMaterialPackageClassification);
	}

	/**
	 * 批量删除
	 * @param ids 以逗号分隔
	 * @return
	 */
	@PostMapping(MODEL + "/delete.json")
	@Function("cms.scMaterialPackageClassification.delete")
	@ResponseBody
	public JsonResult delete(String ids) {
		// One trailing comma is removed, so "4,7," becomes "4,7". ids must not be null.
		if(ids.endsWith(",")) {
			ids=StringUtils.substringBeforeLast(ids, ",");
		}
		
		//转ids为long列表
		List<Long> idList=ConvertUtil.str2longs(ids);
		scMaterialPackageClassificationService.batchDelScMaterialPackageClassification(idList);	
		JsonResult json = new JsonResult();
		return json.success();
	}
	
	/**
	 * 按ID删除
	 * @param id
	 * @return
	 */
	@PostMapping(MODEL + "/deleted.json")
	@Function("cms.scMaterialPackageClassification.delete")
	@ResponseBody
	public JsonResult deleted(Long id) {
		// Unlike delete, the service builds the JsonResult, so its status and message come from
		// there.
		return scMaterialPackageClassificationService.deleted(id);
	}

	/**
	 * 按父ID获取子分类列表
	 * @param id
	 * @return
	 */
	@PostMapping(MODEL + "/listTree.json")
	@ResponseBody
	public JsonResult<List<ScMaterialPackageClassification>> listTree(Long id) {
		// The children of the given parent id are returned as a plain list, with no paging.
		return JsonResult.success(scMaterialPackageClassificationService.listByParentId(id));
	}

}
