/*
 * Exposes pages and JSON CRUD endpoints for single playlist items, with each handler delegating
 * directly to ScPlaylistItemService. Page handlers return templates, and JSON handlers return
 * JsonResult. Unlike the playlist controller, this one saves items exactly as submitted and fills
 * in no creator, time or tenant.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScPlaylistItem;
import com.taldatec.visual.cms.service.ScPlaylistItemService;
import com.taldatec.visual.cms.web.query.ScPlaylistItemQuery;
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

@Controller
public class ScPlaylistItemController {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Prefix for every mapping and template path in this class.
	 */
	private static final String MODEL = "/cms/scPlaylistItem";

	@Autowired
	private ScPlaylistItemService scPlaylistItemService;
	@Autowired
	FileService fileService;

	@GetMapping(MODEL + "/index.do")
	@Function("cms.scPlaylistItem.query")
	@ResponseBody
	public ModelAndView index() {
		ModelAndView view = new ModelAndView(MODEL + "/index.html");
		view.addObject("search", ScPlaylistItemQuery.class.getName());
		return view;
	}

	@GetMapping(MODEL + "/edit.do")
	@Function("cms.scPlaylistItem.edit")
	@ResponseBody
	public ModelAndView edit(Long id) {
		ModelAndView view = new ModelAndView(MODEL + "/edit.html");
		ScPlaylistItem scPlaylistItem = scPlaylistItemService.queryById(id);
		view.addObject("scPlaylistItem", scPlaylistItem);
		return view;
	}

	@GetMapping(MODEL + "/add.do")
	@Function("cms.scPlaylistItem.add")
	@ResponseBody
	public ModelAndView add() {
		ModelAndView view = new ModelAndView(MODEL + "/add.html");
		return view;
	}

	@PostMapping(MODEL + "/list.json")
	@Function("cms.scPlaylistItem.query")
	@ResponseBody
	public JsonResult<PageQuery> list(ScPlaylistItemQuery condtion) {
		// The condition object builds the PageQuery, the service fills it, and that same page is
		// returned.
		PageQuery page = condtion.getPageQuery();
		scPlaylistItemService.queryByCondition(page);
		return JsonResult.success(page);
	}

	@PostMapping(MODEL + "/add.json")
	@Function("cms.scPlaylistItem.add")
	@ResponseBody
	public JsonResult add(@Validated(ValidateConfig.ADD.class) ScPlaylistItem scPlaylistItem) {
		// The item is saved as bound from the request after ADD-group validation, so listId,
		// creator and tenant come only from the request.
		scPlaylistItemService.save(scPlaylistItem);
		new JsonResult();
		return JsonResult.success();
	}

	@PostMapping(MODEL + "/edit.json")
	@Function("cms.scPlaylistItem.edit")
	@ResponseBody
	public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) ScPlaylistItem scPlaylistItem) {
		// The service's boolean decides the response: false gives the "保存失败" failure message
		// rather than an exception.
		boolean success = scPlaylistItemService.update(scPlaylistItem);
		if (success) {
			new JsonResult();
			return JsonResult.success();
		}
		return JsonResult.failMessage("保存失败");
	}

	@GetMapping(MODEL + "/view.json")
	@Function("cms.scPlaylistItem.query")
	@ResponseBody
	public JsonResult<ScPlaylistItem> queryInfo(Long id) {
		ScPlaylistItem scPlaylistItem = scPlaylistItemService.queryById(id);
		return JsonResult.success(scPlaylistItem);
	}

	@PostMapping(MODEL + "/delete.json")
	@Function("cms.scPlaylistItem.delete")
	@ResponseBody
	public JsonResult delete(String ids) {
		// The trailing comma is stripped before parsing, so "4,9," gives ids 4 and 9. A null ids
		// fails at endsWith.
		if (ids.endsWith(",")) {
			ids = StringUtils.substringBeforeLast(ids, ",");
		}
		List<Long> idList = ConvertUtil.str2longs(ids);
		// Only item rows are deleted here; the owning playlist is left untouched.
		scPlaylistItemService.batchDelScPlaylistItem(idList);
		new JsonResult();
		return JsonResult.success();
	}
}
