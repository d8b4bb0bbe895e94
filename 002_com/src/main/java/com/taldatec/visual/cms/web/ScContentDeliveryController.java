/*
 * Admin pages and JSON endpoints for content delivery records, each keyed by a device id string
 * rather than a numeric id. Page handlers return templates under the MODEL prefix, while the JSON
 * handlers pass the bound entity or paged query straight to ScContentDeliveryService and wrap the
 * outcome in JsonResult. Create and update requests are validated with the ADD and UPDATE groups
 * before they reach the service.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScContentDelivery;
import com.taldatec.visual.cms.service.ScContentDeliveryService;
import com.taldatec.visual.cms.web.query.ScContentDeliveryQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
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
 * 内容控制器
 */
@Controller
public class ScContentDeliveryController {
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Prefix for all request paths and templates here, e.g. /cms/scContentDelivery/list.json.
	 */
	private static final String MODEL = "/cms/scContentDelivery";

	@Autowired
	private ScContentDeliveryService scContentDeliveryService;

	@Autowired
	FileService fileService;

	/** 数据投放首页 */
	@GetMapping(MODEL + "/index.do")
	@Function(value = "cms.scContentDelivery.query")
	@ResponseBody
	public ModelAndView index() {
		ModelAndView view = new ModelAndView(MODEL + "/index.html");
		view.addObject("search", ScContentDeliveryQuery.class.getName());
		return view;
	}

	/** 编辑数据投放 */
	@GetMapping(MODEL + "/edit.do")
	@Function(value = "cms.scContentDelivery.edit")
	@ResponseBody
	public ModelAndView edit(String deviceid) {
		ModelAndView view = new ModelAndView(MODEL + "/edit.html");
		// Records are looked up by device id, so edit.do and view.json expect a deviceid
		// parameter, not a numeric id.
		ScContentDelivery scContentDelivery = scContentDeliveryService.queryById(deviceid);
		view.addObject("scContentDelivery", scContentDelivery);
		return view;
	}

	/** 添加数据投放 */
	@GetMapping(MODEL + "/add.do")
	@Function(value = "cms.scContentDelivery.add")
	@ResponseBody
	public ModelAndView add() {
		ModelAndView view = new ModelAndView(MODEL + "/add.html");
		return view;
	}

	/** 查询数据投放 */
	@PostMapping(MODEL + "/list.json")
	@Function(value = "cms.scContentDelivery.query")
	@ResponseBody
	public JsonResult<PageQuery> list(ScContentDeliveryQuery condtion) {
		// The service fills the page object in place, and that same object, now holding its
		// results, is returned.
		PageQuery page = condtion.getPageQuery();
		scContentDeliveryService.queryByCondition(page);
		return JsonResult.success(page);
	}

	/** 添加数据投放 */
	@PostMapping(MODEL + "/add.json")
	@Function(value = "cms.scContentDelivery.add")
	@ResponseBody
	public JsonResult add(@Validated(value = ValidateConfig.ADD.class) ScContentDelivery scContentDelivery) {
		// No defaults or audit fields are set here, unlike screen creation; the validated entity
		// reaches the service as sent.
		scContentDeliveryService.save(scContentDelivery);
		new JsonResult();
		return JsonResult.success();
	}

	/** 修改数据投放 */
	@PostMapping(MODEL + "/edit.json")
	@Function(value = "cms.scContentDelivery.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated(value = ValidateConfig.UPDATE.class) ScContentDelivery scContentDelivery) {
		// A false return from the service is reported as a failure carrying the save-failed
		// message rather than thrown.
		boolean success = scContentDeliveryService.update(scContentDelivery);
		if (success) {
			new JsonResult();
			return JsonResult.success();
		} else {
			return JsonResult.failMessage("保存失败");
		}
	}

	/** 查看数据投放 */
	@GetMapping(MODEL + "/view.json")
	@Function(value = "cms.scContentDelivery.query")
	@ResponseBody
	public JsonResult<ScContentDelivery> queryInfo(String deviceid) {
		ScContentDelivery scContentDelivery = scContentDeliveryService.queryById(deviceid);
		return JsonResult.success(scContentDelivery);
	}

	/** 删除数据投放 */
	@PostMapping(MODEL + "/delete.json")
	@Function(value = "cms.scContentDelivery.delete")
	@ResponseBody
	public JsonResult delete(String ids) {
		// Drops one trailing comma, e.g. "dev1,dev2," becomes "dev1,dev2". The list is then split
		// into strings because device ids are string keys here.
		if(ids.endsWith(",")){
			ids = StringUtils.substringBeforeLast(ids, ",");//去除结尾的逗号
		}
		List<String> idList = ConvertUtil.str2strings(ids);
		scContentDeliveryService.batchDelScContentDelivery(idList);
		new JsonResult();
		return JsonResult.success();
	}

}
