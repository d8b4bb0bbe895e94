/*
 * Admin pages and JSON endpoints for content delivery history records, keyed by a numeric Long id.
 * Page handlers render templates under the MODEL prefix. JSON handlers bind a query or validated
 * entity, hand it to ScContentDeliveryHistoryService and wrap the result in JsonResult. No fields
 * are defaulted or stamped here, so the service receives exactly what the request binds.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScContentDeliveryHistory;
import com.taldatec.visual.cms.service.ScContentDeliveryHistoryService;
import com.taldatec.visual.cms.web.query.ScContentDeliveryHistoryQuery;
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
public class ScContentDeliveryHistoryController {
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Prefix for all request paths and templates here, e.g.
	 * /cms/scContentDeliveryHistory/view.json.
	 */
	private static final String MODEL = "/cms/scContentDeliveryHistory";

	@Autowired
	private ScContentDeliveryHistoryService scContentDeliveryHistoryService;

	@Autowired
	FileService fileService;

	/** 数据投放历史首页 */
	@GetMapping(MODEL + "/index.do")
	@Function(value = "cms.scContentDeliveryHistory.query")
	@ResponseBody
	public ModelAndView index() {
		ModelAndView view = new ModelAndView(MODEL + "/index.html");
		// Only the query class name is given to the page, under the key "search".
		view.addObject("search", ScContentDeliveryHistoryQuery.class.getName());
		return view;
	}

	/** 编辑数据投放历史 */
	@GetMapping(MODEL + "/edit.do")
	@Function(value = "cms.scContentDeliveryHistory.edit")
	@ResponseBody
	public ModelAndView edit(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/edit.html");
		// Looks up by Long id; a request without id binds it as null, which is passed to the
		// service unchanged.
		ScContentDeliveryHistory scContentDeliveryHistory = scContentDeliveryHistoryService.queryById(id);
		view.addObject("scContentDeliveryHistory", scContentDeliveryHistory);
		return view;
	}

	/** 添加数据投放历史 */
	@GetMapping(MODEL + "/add.do")
	@Function(value = "cms.scContentDeliveryHistory.add")
	@ResponseBody
	public ModelAndView add() {
		ModelAndView view = new ModelAndView(MODEL + "/add.html");
		return view;
	}

	/** 查询数据投放历史 */
	@PostMapping(MODEL + "/list.json")
	@Function(value = "cms.scContentDeliveryHistory.query")
	@ResponseBody
	public JsonResult<PageQuery> list(ScContentDeliveryHistoryQuery condtion) {
		// The service fills the page object in place, and that same object is returned as the
		// response data.
		PageQuery page = condtion.getPageQuery();
		scContentDeliveryHistoryService.queryByCondition(page);
		return JsonResult.success(page);
	}

	/** 添加数据投放历史 */
	@PostMapping(MODEL + "/add.json")
	@Function(value = "cms.scContentDeliveryHistory.add")
	@ResponseBody
	public JsonResult add(@Validated(value = ValidateConfig.ADD.class) ScContentDeliveryHistory scContentDeliveryHistory) {
		// The entity has passed ADD-group validation by this point and is saved exactly as bound.
		scContentDeliveryHistoryService.save(scContentDeliveryHistory);
		new JsonResult();
		return JsonResult.success();
	}

	/** 修改数据投放历史 */
	@PostMapping(MODEL + "/edit.json")
	@Function(value = "cms.scContentDeliveryHistory.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated(value = ValidateConfig.UPDATE.class) ScContentDeliveryHistory scContentDeliveryHistory) {
		boolean success = scContentDeliveryHistoryService.update(scContentDeliveryHistory);
		// A false return from the service becomes a failure response with the save-failed message.
		if (success) {
			new JsonResult();
			return JsonResult.success();
		} else {
			return JsonResult.failMessage("保存失败");
		}
	}

	/** 查看数据投放历史 */
	@GetMapping(MODEL + "/view.json")
	@Function(value = "cms.scContentDeliveryHistory.query")
	@ResponseBody
	public JsonResult<ScContentDeliveryHistory> queryInfo(Long id) {
		// Returns success with whatever the service returned for the id.
		ScContentDeliveryHistory scContentDeliveryHistory = scContentDeliveryHistoryService.queryById(id);
		return JsonResult.success(scContentDeliveryHistory);
	}

	/** 删除数据投放历史 */
	@PostMapping(MODEL + "/delete.json")
	@Function(value = "cms.scContentDeliveryHistory.delete")
	@ResponseBody
	public JsonResult delete(String ids) {
		// Drops one trailing comma, e.g. "7,8," becomes "7,8", before the list is parsed as Long
		// ids.
		if(ids.endsWith(",")){
			ids = StringUtils.substringBeforeLast(ids, ",");//去除结尾的逗号
		}
		List<Long> idList = ConvertUtil.str2longs(ids);
		scContentDeliveryHistoryService.batchDelScContentDeliveryHistory(idList);
		new JsonResult();
		return JsonResult.success();
	}

}
