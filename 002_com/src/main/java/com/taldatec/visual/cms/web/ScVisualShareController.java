/*
 * Admin endpoints for sc_visual_share records: an index page, a paged JSON list, and add, edit,
 * view and batch delete, each guarded by a cms.scVisualShare permission code through @Function.
 * Handlers pass the bound, validated entities straight to ScVisualShareService and wrap the
 * outcome in JsonResult. Add and edit stamp no tenant, user or time fields, so records are stored
 * as posted.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScVisualShare;
import com.taldatec.visual.cms.service.ScVisualShareService;
import com.taldatec.visual.cms.web.query.ScVisualShareQuery;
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
 * @desc (sc_visual_share)控制器
 */
@Controller
public class ScVisualShareController  {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    
    private static final String MODEL = "/cms/scVisualShare";

    @Autowired
	CorePlatformService platformService;

    @Autowired
    private ScVisualShareService scVisualShareService;

    @Autowired
    FileService fileService;

    /**
     * 分享列表
     * 
     * @return
     */
	@GetMapping(value = MODEL+"/index.do")
    @Function(value = "cms.scVisualShare.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView("/cms/scVisualShare/index.html");
        // Hands the query class's fully qualified name to the template under "search".
        view.addObject("search", ScVisualShareQuery.class.getName());
        return view;
    }


    /**
     * 分页查询
     *
     * @return
     */
    @PostMapping(value = MODEL+"/list.json")
    @Function(value = "cms.scVisualShare.query")
    @ResponseBody
    public JsonResult<PageQuery> list(ScVisualShareQuery condtion) {
        // The service's return value is ignored and the same PageQuery is returned, so results
        // must be written into it.
        PageQuery page = condtion.getPageQuery();
        this.scVisualShareService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 创建分享
     * @param scVisualShare
     * @return
     */
    @PostMapping(value = MODEL+"/add.json")
    @Function(value = "cms.scVisualShare.add")
    @ResponseBody
    public JsonResult add(@Validated(value = ValidateConfig.ADD.class) ScVisualShare scVisualShare) {
        // The entity is saved exactly as bound after validation against the ADD group; no tenant
        // or creator is set here.
        this.scVisualShareService.save(scVisualShare);
        JsonResult ret = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 修改分享
     * @param scVisualShare
     * @return
     */
    @PostMapping(value = MODEL+"/edit.json")
    @Function(value = "cms.scVisualShare.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(value = ValidateConfig.UPDATE.class) ScVisualShare scVisualShare) {
        // Validation against the UPDATE group runs before this call; a false result yields the
        // 保存失败 (save failed) failure message.
        boolean success = this.scVisualShareService.update(scVisualShare);
        if (success) {
            JsonResult ret = new JsonResult();
            return JsonResult.success();
        }
        return JsonResult.failMessage("保存失败");
    }

    /**
     * 查看分享详情
     *
     * @param id
     * @return
     */
    @GetMapping(value = MODEL+"/view.json")
    @Function(value = "cms.scVisualShare.query")
    @ResponseBody
    public JsonResult<ScVisualShare> queryInfo(Long id) {
        // Wraps whatever queryById yields as success, even when nothing matches.
        ScVisualShare scVisualShare = this.scVisualShareService.queryById(id);
        return JsonResult.success(scVisualShare);
    }

    /**
     * 批量删除
     * @return
     */
    @PostMapping(value = MODEL+"/delete.json")
    @Function(value = "cms.scVisualShare.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // Strips one trailing comma, so "7,8," becomes "7,8", before conversion; ids must not be
        // null.
        if(ids.endsWith(",")) ids = StringUtils.substringBeforeLast(ids, ",");
        List<Long> idList = ConvertUtil.str2longs(ids);
        this.scVisualShareService.batchDelScVisualShare(idList);
        JsonResult ret = new JsonResult();
		return JsonResult.success();
    }

}
