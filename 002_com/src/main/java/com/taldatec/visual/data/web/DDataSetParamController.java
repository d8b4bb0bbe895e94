/*
 * Serves the pages and JSON endpoints that manage dataset parameters individually: paged list,
 * view, add, edit and batch delete. Each handler passes its input to the parameter service and
 * wraps the outcome. The page handlers return templates under the same path prefix as the JSON
 * endpoints. Edit and view look up a parameter by the request's name value, used as its id.
 */
package com.taldatec.visual.data.web;

import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.service.DDataSetParamService;
import com.taldatec.visual.data.web.query.DDataSetParamQuery;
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
* 数据集变量
*
*/
@Controller
public class DDataSetParamController {

	private final Logger log = LoggerFactory.getLogger(getClass());
	private static final String MODEL = "/data/dDataSetParam";

	@Autowired
	CorePlatformService platformService;
	@Autowired
	private DDataSetParamService dDataSetParamService;

	@Autowired
	FileService fileService;

	/**
	* 主页面
	*/
	@GetMapping(MODEL + "/index.do")
	@Function("data.dDataSetParam.query")
	@ResponseBody
	public ModelAndView index() {
		// 页面路径
		ModelAndView view = new ModelAndView(MODEL + "/index.html");
		// The index page receives the fully qualified name of the query class under the key
		// search.
		view.addObject("search", DDataSetParamQuery.class.getName());
		return view;
	}


	/**
	* 编辑页面
	*/
	@GetMapping(MODEL + "/edit.do")
	@Function("data.dDataSetParam.edit")
	@ResponseBody
	public ModelAndView edit(String name) {

		ModelAndView view =  new ModelAndView(MODEL + "/edit.html");

		// The name request parameter is used as the lookup id, and the result is exposed to the
		// template as dDataSetParam.
		DDataSetParam dDataSetParam = dDataSetParamService.queryById(name);
		view.addObject("dDataSetParam",dDataSetParam);

		return view;
	}

	/**
	* 添加页面
	*/
	@GetMapping(MODEL + "/add.do")
	@Function("data.dDataSetParam.add")
	@ResponseBody
	public ModelAndView add() {
		return new ModelAndView(MODEL + "/add.html");
	}


	@PostMapping(MODEL + "/list.json")
	@Function("data.dDataSetParam.query")
	@ResponseBody
	public JsonResult<PageQuery> list(DDataSetParamQuery condtion) {
		// The condition object produces the PageQuery, queryByCondition runs against that same
		// object, and that object is what gets returned.
		PageQuery page = condtion.getPageQuery();
		dDataSetParamService.queryByCondition(page);
		return JsonResult.success(page);
	}

	@PostMapping(MODEL + "/add.json")
	@Function("data.dDataSetParam.add")
	@ResponseBody
	public JsonResult add(@Validated(ValidateConfig.ADD.class) DDataSetParam dDataSetParam) {
		// Fields bind from request parameters rather than a JSON body, and they are checked with
		// the ADD validation group before this save runs.
		dDataSetParamService.save(dDataSetParam);
		JsonResult jsonResult = new JsonResult<>();

		return JsonResult.success();
	}

	@PostMapping(MODEL + "/edit.json")
	@Function("data.dDataSetParam.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) DDataSetParam dDataSetParam) {
		// Fields are validated with the UPDATE group, and the boolean from the update alone
		// decides between success and the failure message.
		boolean success =dDataSetParamService.update(dDataSetParam);
		if (success) {
			JsonResult jsonResult = new JsonResult<>();
			return JsonResult.success();
		} else {
			return JsonResult.failMessage("保存失败");
		}
	}

	@GetMapping(MODEL + "/view.json")
	@Function("data.dDataSetParam.query")
	@ResponseBody
	public JsonResult<DDataSetParam> queryInfo(String name) {
		// Like the edit page, this uses name as the id, and whatever queryById returns is wrapped
		// as the success payload.
		DDataSetParam dDataSetParam = dDataSetParamService.queryById(name);
		return JsonResult.success(dDataSetParam);
	}

	@PostMapping(MODEL + "/delete.json")
	@Function("data.dDataSetParam.delete")
	@ResponseBody
	public JsonResult delete(String ids) {
		// One trailing comma is dropped before parsing, e.g. '3,5,' becomes '3,5' and then the id
		// list [3, 5]; a second trailing comma would remain.
		if (ids.endsWith(",")) {
			ids = StringUtils.substringBeforeLast(ids, ",");
		}
		List<Long> idList = ConvertUtil.str2longs(ids);
		// All parsed ids are passed to a single batch delete call.
		dDataSetParamService.batchDelDDataSetParam(idList);
		JsonResult jsonResult = new JsonResult<>();
		return JsonResult.success();
	}
}
