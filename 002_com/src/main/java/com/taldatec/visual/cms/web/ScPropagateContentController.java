/*
 * Serves the propagate-content admin pages and JSON endpoints. The add and edit pages get a
 * FormConfig from ScPropagateContentService, built from a type for new content or from the stored
 * entity for existing content. The type request parameter is forwarded to the index, list and add
 * templates. Saving new content stamps creator, time, tenant, delete flag and group on the server,
 * while updates go through updateTemplate and report its boolean result.
 */
package com.taldatec.visual.cms.web;

import cn.hutool.json.JSONUtil;

import com.taldatec.visual.cms.entity.ScPropagateContent;
import com.taldatec.visual.cms.pojo.FormConfig;
import com.taldatec.visual.cms.service.ScPropagateContentService;
import com.taldatec.visual.cms.web.query.ScPropagateContentListQuery;
import com.taldatec.visual.cms.web.query.ScPropagateContentQuery;
import com.frame.admin.core.annotation.Function;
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

@Controller
public class ScPropagateContentController {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Prefix shared by every mapping and template path in this class.
	 */
	private static final String MODEL = "/cms/scPropagateContent";

	@Autowired
	CorePlatformService platformService;

	@Autowired
	private ScPropagateContentService scPropagateContentService;
	@Autowired
	FileService fileService;

	@GetMapping(MODEL + "/index.do")
	@Function("cms.scPropagateContent.query")
	@ResponseBody
	public ModelAndView index(String type) {
		ModelAndView view = new ModelAndView(MODEL + "/index.html");
		view.addObject("search", ScPropagateContentQuery.class.getName());
		view.addObject("type", type);//操作模板的arg参数
		return view;
	}
	@GetMapping(MODEL + "/list.do")
	@Function("cms.scPropagateContent.query")
	@ResponseBody
	public ModelAndView list(String type) {
		ModelAndView view = new ModelAndView(MODEL + "/list.html");
		// This page names ScPropagateContentListQuery as its search class, while index.do and
		// list.json use ScPropagateContentQuery.
		view.addObject("search", ScPropagateContentListQuery.class.getName());
		view.addObject("type", type);//操作模板的arg参数
		return view;
	}
	@GetMapping(MODEL + "/edit.do")
	@Function("cms.scPropagateContent.edit")
	@ResponseBody
	public ModelAndView edit(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/edit.html");
		ScPropagateContent scPropagateContent = scPropagateContentService.queryById(id);
		view.addObject("scPropagateContent", scPropagateContent);
		// getFormCfgWithValue receives the loaded entity, so the form can show the stored values;
		// the template also gets the entity itself.
		view.addObject("formConfig", scPropagateContentService.getFormCfgWithValue(scPropagateContent));
		return view;
	}

	@GetMapping(MODEL + "/add.do")
	@Function("cms.scPropagateContent.add")
	@ResponseBody
	public ModelAndView add(String type) {
		ModelAndView view = new ModelAndView(MODEL + "/add.html");
		// The form layout is chosen by type. It is sent both as an object and, through hutool
		// JSONUtil, as a JSON string, so the page can use either form.
		FormConfig formConfig = scPropagateContentService.getFormCfg(type);
		view.addObject("formConfig", formConfig);
		view.addObject("formConfigJson", JSONUtil.toJsonStr(formConfig));
		view.addObject("type", type);//操作模板的arg参数
		return view;
	}

	@PostMapping(MODEL + "/list.json")
	@Function("cms.scPropagateContent.query")
	@ResponseBody
	public JsonResult<PageQuery> list(ScPropagateContentQuery condtion) {
		// The condition builds the PageQuery, the service fills it, and that same page is
		// returned.
		PageQuery page = condtion.getPageQuery();
		scPropagateContentService.queryByCondition(page);
		return JsonResult.success(page);
	}

	@PostMapping(MODEL + "/add.json")
	@Function("cms.scPropagateContent.add")
	@ResponseBody
	public JsonResult add(@Validated(ValidateConfig.ADD.class) ScPropagateContent scPropagateContent) {
		// The user id is stored as returned, without the toString conversion the playlist
		// controller applies.
		scPropagateContent.setCreateId(platformService.getCurrentUser().getId());
		scPropagateContent.setCreateTime(new Date());
		// New content always starts with delFlag 0 and is placed in group 1, whatever the request
		// held.
		scPropagateContent.setDelFlag(0);
		scPropagateContent.setTenantId(platformService.getCurrentTenant().getId());
		scPropagateContent.setGroupId(1);
		scPropagateContentService.save(scPropagateContent);
		new JsonResult();
		return JsonResult.success();
	}

	@PostMapping(MODEL + "/edit.json")
	@Function("cms.scPropagateContent.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) ScPropagateContent scPropagateContent) {
		// The save goes through updateTemplate rather than a plain update, and a false result
		// becomes the "保存失败" message.
		boolean success = scPropagateContentService.updateTemplate(scPropagateContent);
		if (success) {
			new JsonResult();
			return JsonResult.success();
		}
		return JsonResult.failMessage("保存失败");
	}

	@GetMapping(MODEL + "/view.json")
	@Function("cms.scPropagateContent.query")
	@ResponseBody
	public JsonResult<ScPropagateContent> queryInfo(Long id) {
		ScPropagateContent scPropagateContent = scPropagateContentService.queryById(id);
		return JsonResult.success(scPropagateContent);
	}

	@PostMapping(MODEL + "/delete.json")
	@Function("cms.scPropagateContent.delete")
	@ResponseBody
	public JsonResult delete(String ids) {
		// A trailing comma is dropped before parsing, so "5,8," gives ids 5 and 8. A null ids
		// throws at endsWith.
		if (ids.endsWith(",")) {
			ids = StringUtils.substringBeforeLast(ids, ",");
		}
		List<Long> idList = ConvertUtil.str2longs(ids);
		// All parsed ids are deleted in one batched service call.
		scPropagateContentService.batchDelScPropagateContent(idList);
		new JsonResult();
		return JsonResult.success();
	}
}
