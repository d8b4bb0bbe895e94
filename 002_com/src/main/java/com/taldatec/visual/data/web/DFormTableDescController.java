package com.taldatec.visual.data.web;

import cn.hutool.core.date.DateUtil;

import com.taldatec.visual.data.entity.DFormShare;
import com.taldatec.visual.data.entity.DFormShareItem;
import com.taldatec.visual.data.entity.DFormTableDesc;
import com.taldatec.visual.data.pojo.DFormExport;
import com.taldatec.visual.data.pojo.DFormSharePo;
import com.taldatec.visual.data.service.DFormShareItemService;
import com.taldatec.visual.data.service.DFormShareService;
import com.taldatec.visual.data.service.DFormTableDescService;
import com.taldatec.visual.data.web.query.DFormShareQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 在线表单定义: a form over a table of a magic-api data source (add/edit; the field settings are saved
 * through edit.json by /data/dform/fieldCfg.do), export/import of definitions, and the form's
 * share settings with the users and roles it is shared with (read by DFormShareService's
 * permission check). The forms are listed by /data/dform/dataindex.do.
 */
@Controller
public class DFormTableDescController {

    private static final String MODEL = "/data/dFormTableDesc";

    @Autowired
    CorePlatformService platformService;
    @Autowired
    private DFormTableDescService dFormTableDescService;
    @Autowired
    private DFormShareService dFormShareService;
    @Autowired
    private DFormShareItemService dFormShareItemService;

    /** The add page with the data sources a form can be built on. */
    @GetMapping(MODEL + "/add.do")
    @Function("data.dFormTableDesc.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        view.addObject("schemas", dFormTableDescService.queryUdfSchemaList());
        return view;
    }

    @GetMapping(MODEL + "/edit.do")
    @Function("data.dFormTableDesc.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        view.addObject("dFormTableDesc", dFormTableDescService.queryById(id));
        view.addObject("schemas", dFormTableDescService.queryUdfSchemaList());
        return view;
    }

    @PostMapping(MODEL + "/add.json")
    @Function("data.dFormTableDesc.add")
    @ResponseBody
    public JsonResult add(@Validated({ValidateConfig.ADD.class}) DFormTableDesc dFormTableDesc) {
        CoreUser user = platformService.getCurrentUser();
        dFormTableDesc.setCreateId(user.getId());
        dFormTableDesc.setCreateName(user.getName());
        dFormTableDesc.setCreateTime(DateUtil.date());
        dFormTableDesc.setTenantId(platformService.getCurrentTenant().getId());
        dFormTableDesc.setOrgId(platformService.getCurrentOrgId());
        dFormTableDesc.setDelFlag(0);
        dFormTableDescService.save(dFormTableDesc);
        return JsonResult.success(dFormTableDesc);
    }

    /** Saves the fields posted (the edit page's, or fieldCfg's fieldDesc alone). */
    @PostMapping(MODEL + "/edit.json")
    @Function("data.dFormTableDesc.edit")
    @ResponseBody
    public JsonResult update(@Validated({ValidateConfig.UPDATE.class}) DFormTableDesc dFormTableDesc) {
        CoreUser user = platformService.getCurrentUser();
        dFormTableDesc.setUpdateId(user.getId());
        dFormTableDesc.setUpdateName(user.getName());
        dFormTableDesc.setUpdateTime(DateUtil.date());
        if (dFormTableDescService.updateTemplate(dFormTableDesc)) {
            return JsonResult.success();
        }
        return JsonResult.failMessage("保存失败");
    }

    /** The definitions of ids, as import.json takes them. */
    @PostMapping(MODEL + "/export.json")
    @Function("data.dFormTableDesc.export")
    @ResponseBody
    public JsonResult<DFormExport> export(String ids) {
        DFormExport export = new DFormExport();
        export.setList(dFormTableDescService.exportForms(ids));
        return JsonResult.success(export);
    }

    @PostMapping(MODEL + "/import.json")
    @Function("data.dFormTableDesc.import")
    @ResponseBody
    public JsonResult<String> importForms(String content) {
        return JsonResult.success(dFormTableDescService.importForms(content));
    }

    /** The share page of a form: its share settings (a new one when there are none yet). */
    @GetMapping(MODEL + "/share.do")
    @Function("data.dFormTableDesc.share")
    @ResponseBody
    public ModelAndView share(Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/share.html");
        view.addObject("dFormTableDesc", dFormTableDescService.queryById(id));
        DFormShare share = dFormShareService.getShareById(id);
        view.addObject("dFormShare", null == share ? new DFormShare() : share);
        return view;
    }

    @PostMapping(MODEL + "/share.json")
    @Function("data.dFormTableDesc.share")
    @ResponseBody
    public JsonResult share(DFormSharePo dFormSharePo) {
        DFormShare share = new DFormShare();
        if (null == dFormShareService.getShareById(dFormSharePo.getObjId())) {
            share.setCreateId(platformService.getCurrentUser().getId());
            share.setCreateTime(DateUtil.date());
            share.setTenantId(platformService.getCurrentTenant().getId());
        } else {
            share.setUpdateId(platformService.getCurrentUser().getId());
            share.setUpdateTime(DateUtil.date());
        }
        return JsonResult.success(dFormShareService.saveDFormShare(dFormSharePo, share));
    }

    /** The users (uType 1) and roles (uType 3) the form objId is shared with (all, or those of UType). */
    @PostMapping(MODEL + "/shareList.json")
    @Function("data.dFormTableDesc.share")
    @ResponseBody
    public JsonResult<PageQuery> shareList(DFormShareQuery condtion, Long objId) {
        PageQuery page = condtion.getPageQuery();
        page.setPara("sId", objId);
        page.setPara("uType", condtion.getUType());
        return JsonResult.success(dFormShareItemService.queryByCondition(page));
    }

    @PostMapping(MODEL + "/shareItemAdd.json")
    @Function("data.dFormTableDesc.share")
    @ResponseBody
    public JsonResult shareItemAdd(DFormShareItem dFormShareItem) {
        dFormShareItem.setTenantId(platformService.getCurrentTenant().getId());
        dFormShareItem.setCreateTime(DateUtil.date());
        dFormShareItemService.save(dFormShareItem);
        return JsonResult.success();
    }

    @PostMapping(MODEL + "/shareItemDelete.json")
    @Function("data.dFormTableDesc.share")
    @ResponseBody
    public JsonResult shareItemDelete(String ids) {
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        dFormShareItemService.batchDelShareItemByIds(ConvertUtil.str2longs(ids));
        return JsonResult.success();
    }
}
