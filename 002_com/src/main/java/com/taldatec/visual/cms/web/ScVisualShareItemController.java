/*
 * Endpoints for sc_visual_share_item records. The index page and paged list need
 * cms.scVisualShareItem.query, while add and batch delete both require the cms.scScreen.share
 * permission instead of an item-specific code. Add stamps the current tenant before saving, and
 * the other handlers pass straight through to ScVisualShareItemService. No edit or view endpoint
 * is mapped here.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScVisualShareItem;
import com.taldatec.visual.cms.service.ScVisualShareItemService;
import com.taldatec.visual.cms.web.query.ScVisualShareItemQuery;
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
 * @desc (sc_visual_share_item)控制器
 */
@Controller
public class ScVisualShareItemController  {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    
    private static final String MODEL = "/cms/scVisualShareItem";

    @Autowired
	CorePlatformService platformService;

    @Autowired
    private ScVisualShareItemService scVisualShareItemService;

    @Autowired
    FileService fileService;

    /**
     * 分享项列表
     * 
     * @return
     */
	@GetMapping(value = MODEL+"/index.do")
    @Function(value = "cms.scVisualShareItem.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView("/cms/scVisualShareItem/index.html");
        // Hands the query class's fully qualified name to the template under "search".
        view.addObject("search", ScVisualShareItemQuery.class.getName());
        return view;
    }


    /**
     * 分页查询
     *
     * @return
     */
    @PostMapping(value = MODEL+"/list.json")
    @Function(value = "cms.scVisualShareItem.query")
    @ResponseBody
    public JsonResult<PageQuery> list(ScVisualShareItemQuery condtion) {
        // The same PageQuery is returned after the service call, so the service must fill it in
        // place.
        PageQuery page = condtion.getPageQuery();
        this.scVisualShareItemService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 创建分享
     * @param scVisualShareItem
     * @return
     */
    @PostMapping(value = MODEL+"/add.json")
    @Function(value = "cms.scScreen.share")
    @ResponseBody
    public JsonResult add(@Validated(value = ValidateConfig.ADD.class) ScVisualShareItem scVisualShareItem) {
        // The tenant comes from the current session and overrides any posted value; no creator or
        // time is set.
        scVisualShareItem.setTenantId(this.platformService.getCurrentTenant().getId());
        this.scVisualShareItemService.save(scVisualShareItem);
        JsonResult ret = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 批量删除
     * @return
     */
    @PostMapping(value = MODEL+"/delete.json")
    @Function(value = "cms.scScreen.share")
    @ResponseBody
    public JsonResult delete(String ids) {
        // "12," becomes "12" before conversion; the ids parameter must be present.
        if(ids.endsWith(",")) ids = StringUtils.substringBeforeLast(ids, ",");
        List<Long> idList = ConvertUtil.str2longs(ids);
        // All ids are removed in one batch call.
        this.scVisualShareItemService.batchDelScVisualShareItem(idList);
        JsonResult ret = new JsonResult();
		return JsonResult.success();
    }

}
