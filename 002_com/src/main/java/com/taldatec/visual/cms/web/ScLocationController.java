/*
 * Serves the admin pages and JSON endpoints for locations, plus setDefaultContent, which assigns
 * one content item to several locations at once. Basic create, read, update and delete go through
 * ScLocationService. Content assignment goes through ScLocationContentService: the existing rows
 * for the chosen locations are removed, then one new row per location is inserted. The tenant id
 * is taken from the current platform tenant on add, on update and on each content row.
 */
package com.taldatec.visual.cms.web;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.visual.cms.entity.ScLocation;
import com.taldatec.visual.cms.entity.ScLocationContent;
import com.taldatec.visual.cms.service.ScLocationContentService;
import com.taldatec.visual.cms.service.ScLocationService;
import com.taldatec.visual.cms.web.query.ScLocationQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.util.ArrayList;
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
public class ScLocationController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    private static final String MODEL = "/cms/scLocation";

    @Autowired
    CorePlatformService platformService;

    @Autowired private ScLocationService scLocationService;



    @Autowired private ScLocationContentService scLocationContentService;

    @Autowired
    FileService fileService;

    @GetMapping(MODEL + "/index.do")
    @Function("cms.scLocation.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        view.addObject("search", ScLocationQuery.class.getName());
        return view;
    }

    @GetMapping(MODEL + "/edit.do")
    @Function("cms.scLocation.edit")
    @ResponseBody
    public ModelAndView edit(String id) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        ScLocation scLocation = scLocationService.queryById(id);
        view.addObject("scLocation", scLocation);
        return view;
    }

    @GetMapping(MODEL + "/add.do")
    @Function("cms.scLocation.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        return view;
    }

    @PostMapping(MODEL + "/list.json")
    @Function("cms.scLocation.query")
    @ResponseBody
    public JsonResult<PageQuery> list(ScLocationQuery condtion) {
        PageQuery page = condtion.getPageQuery();
        scLocationService.queryByCondition(page);
        return JsonResult.success(page);
    }

    @PostMapping(MODEL + "/add.json")
    @Function("cms.scLocation.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) ScLocation scLocation) {

        // The tenant id is always taken from the platform, overwriting any value bound from the
        // request.
        scLocation.setTenantId(platformService.getCurrentTenant().getId());
        scLocationService.save(scLocation);
        return JsonResult.success();
    }

    @PostMapping(MODEL + "/edit.json")
    @Function("cms.scLocation.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) ScLocation scLocation) {
        // Unlike the device update, the posted object itself is passed to update after its tenant
        // id is set, rather than being copied onto a stored record.
        scLocation.setTenantId(platformService.getCurrentTenant().getId());
        boolean success = scLocationService.update(scLocation);
        if (success) {
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    @GetMapping(MODEL + "/view.json")
    @Function("cms.scLocation.query")
    @ResponseBody
    public JsonResult<ScLocation> queryInfo(String id) {
        ScLocation scLocation = scLocationService.queryById(id);
        return JsonResult.success(scLocation);
    }

    @PostMapping(MODEL + "/delete.json")
    @Function("cms.scLocation.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        if (ids.endsWith(",")) {
            // ids must be non-null; one trailing comma is dropped before ConvertUtil.str2longs
            // turns the list into the Long ids the service takes.
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        scLocationService.batchDelScLocation(idList);
        return JsonResult.success();
    }


    /**
     * 设置让广告内容
     */
    @PostMapping(MODEL + "/setDefaultContent.json")
    @Function("cms.scLocation.setDefaultContent")
    @ResponseBody
    public JsonResult setDefaultContent(ScLocationContent content, String locArray) {

        // locArray is a JSON array of location objects parsed with fastjson; only each element's
        // id and name are read below.
        List<ScLocation> locs = JSONObject.parseArray(locArray, ScLocation.class);

        List<ScLocationContent> contents = new ArrayList();
        List<String> locIds = new ArrayList();


        for (ScLocation loc : locs) {

            // Each row copies the content id, name and type from the single posted content and
            // takes its own id and name from the location. For example, two locations give two
            // rows that share one contentId, keyed by the two location ids.
            ScLocationContent model = new ScLocationContent();
            model.setContentId(content.getContentId());
             model.setContentName(content.getContentName());
             model.setContentType(content.getContentType());

            model.setId(loc.getId());
            model.setName(loc.getName());
            // getCurrentTenant is called once per location, and every row gets that tenant's id.
            model.setTenantId(platformService.getCurrentTenant().getId());
            contents.add(model);
            locIds.add(loc.getId());

        }

        // The delete runs before the insert, so assigning content to a location that already has a
        // row replaces that row; an empty locArray makes both calls receive empty lists.
        scLocationContentService.batchDelScLocationContentByIds(locIds);

        scLocationContentService.insertScLocationContentBatch(contents);
        return JsonResult.success();
    }



}
