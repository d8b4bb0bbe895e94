/*
 * Serves the add, edit, view and delete endpoints for material colours, which use Long ids. There
 * is no index or list handler here. Each handler delegates to ScMaterialColorService and is gated
 * by its @Function permission code. The tenant id is set from the current platform tenant on add
 * and on update. Deletion takes a comma-separated id string and converts it to Longs.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScMaterialColor;
import com.taldatec.visual.cms.service.ScMaterialColorService;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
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
public class ScMaterialColorController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    private static final String MODEL = "/cms/scMaterialColor";

    @Autowired
    CorePlatformService platformService;

    @Autowired
    private ScMaterialColorService scMaterialColorService;

    @Autowired
    FileService fileService;


    @GetMapping(MODEL + "/edit.do")
    @Function("cms.scMaterialColor.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        // The id is bound from the request parameter and stays null when that parameter is absent;
        // the result of queryById goes into the model unchecked.
        ScMaterialColor scMaterialColor = scMaterialColorService.queryById(id);
        view.addObject("scMaterialColor", scMaterialColor);
        return view;
    }

    @GetMapping(MODEL + "/add.do")
    @Function("cms.scMaterialColor.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        return view;
    }

    @PostMapping(MODEL + "/add.json")
    @Function("cms.scMaterialColor.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) ScMaterialColor scMaterialColor) {

        // The tenant id comes from the platform, so a client cannot choose it when adding.
        scMaterialColor.setTenantId(platformService.getCurrentTenant().getId());
        scMaterialColorService.save(scMaterialColor);
        return JsonResult.success();
    }

    @PostMapping(MODEL + "/edit.json")
    @Function("cms.scMaterialColor.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) ScMaterialColor scMaterialColor) {
        // The whole posted object is updated with the current tenant set, so fields it leaves
        // empty are passed to the service as they are.
        scMaterialColor.setTenantId(platformService.getCurrentTenant().getId());
        boolean success = scMaterialColorService.update(scMaterialColor);
        if (success) {
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    @GetMapping(MODEL + "/view.json")
    @Function("cms.scMaterialColor.query")
    @ResponseBody
    public JsonResult<ScMaterialColor> queryInfo(Long id) {
        ScMaterialColor scMaterialColor = scMaterialColorService.queryById(id);
        return JsonResult.success(scMaterialColor);
    }

    @PostMapping(MODEL + "/delete.json")
    @Function("cms.scMaterialColor.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // ids must be non-null; a trailing comma is stripped before str2longs converts the list to
        // Long ids.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        scMaterialColorService.batchDelScMaterialColor(idList);
        return JsonResult.success();
    }
}
