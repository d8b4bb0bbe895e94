/*
 * Serves the admin pages and JSON endpoints for managing client version records, all under one URL
 * prefix. The page handlers return HTML views, and only the edit page is filled with a record. The
 * JSON handlers pass paging, saving, updating, lookup and batch deletion to ScClientVersionService
 * and wrap the outcome in JsonResult. Before an add or an update is stored, it is stamped with the
 * current tenant taken from CorePlatformService. The handlers keep no per-request state in fields,
 * so calls need no fixed order.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScClientVersion;
import com.taldatec.visual.cms.service.ScClientVersionService;
import com.taldatec.visual.cms.web.query.ScClientVersionQuery;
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

@Controller
public class ScClientVersionController {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * One prefix builds both the request paths and the template paths, so
     * "/cms/scClientVersion/edit.do" renders "/cms/scClientVersion/edit.html".
     */
    private final static String MODEL = "/cms/scClientVersion";
    @Autowired
    CorePlatformService platformService;
    @Autowired
    private ScClientVersionService scClientVersionService;
    @Autowired
    FileService fileService;

    @GetMapping(value = MODEL + "/index.do")
    @Function("cms.scClientVersion.query")
    @ResponseBody
    public ModelAndView index(){
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        // The view receives the query class's fully qualified name under "search", not a query
        // instance.
        view.addObject("search", ScClientVersionQuery.class.getName());
        return view;
    }

    /**
     * 客户端版本管理 编辑页面跳转
     * @param id
     * @return
     */
    @GetMapping(value = MODEL + "/edit.do")
    @Function("cms.scClientVersion.edit")
    @ResponseBody
    public ModelAndView edit(Integer id){
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        // The record goes to the edit template under "scClientVersion" exactly as the service
        // returns it, including when no row matches the id.
        ScClientVersion scClientVersion = scClientVersionService.queryById(id);
        view.addObject("scClientVersion", scClientVersion);
        return view;
    }

    /**
     * 客户端版本管理
     * 跳转新增页面
     * @return
     */
    @GetMapping(value = MODEL + "/add.do")
    @Function("cms.scClientVersion.add")
    @ResponseBody
    public ModelAndView add(){
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        return view;
    }

    /**
     * 客户端版本管理 查询
     * @param condtion
     * @return
     */
    @PostMapping(value = MODEL + "/list.json")
    @Function("cms.scClientVersion.query")
    @ResponseBody
    public JsonResult<PageQuery> list(ScClientVersionQuery condtion){
        PageQuery page = condtion.getPageQuery();
        // The result of this call is ignored, and the same PageQuery object is returned, so the
        // response carries whatever the service writes into it.
        scClientVersionService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 客户端版本管理 新增表单提交
     * @param scClientVersion
     * @return
     */
    @PostMapping(value = MODEL + "/add.json")
    @Function("cms.scClientVersion.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) ScClientVersion scClientVersion){
        // The tenant comes from the current platform context and replaces any tenant id bound from
        // the request. Validation uses the ADD group here, while update uses the UPDATE group.
        scClientVersion.setTenantId(platformService.getCurrentTenant().getId());
        scClientVersionService.save(scClientVersion);
        JsonResult r = new JsonResult();
        return JsonResult.success();
    }
    /**
     * 客户端版本管理 编辑表单提交
     * @param scClientVersion
     * @return
     */
    @PostMapping(value = MODEL + "/edit.json")
    @Function("cms.scClientVersion.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) ScClientVersion scClientVersion){
        scClientVersion.setTenantId(platformService.getCurrentTenant().getId());
        // The service reports success as a boolean, and only true yields an empty success result.
        boolean success = scClientVersionService.update(scClientVersion);
        if (success) {
            JsonResult r = new JsonResult();
            return JsonResult.success();
        } else {
            // A false result from the service becomes a failure whose message means "save failed".
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 客户端版本管理 查询指定记录
     * @param id
     * @return
     */
    @GetMapping(value = MODEL + "/view.json")
    @Function("cms.scClientVersion.query")
    @ResponseBody
    public JsonResult<ScClientVersion> queryInfo(Integer id){
        ScClientVersion scClientVersion = scClientVersionService.queryById(id);
        return JsonResult.success(scClientVersion);
    }

    /**
     * 客户端版本管理 删除指定记录
     * @param ids
     * @return
     */
    @PostMapping(value = MODEL + "/delete.json")
    @Function("cms.scClientVersion.delete")
    @ResponseBody
    public JsonResult delete(String ids){
        // Only one trailing comma is removed, so "1,2,3," becomes "1,2,3", while "1,2,," keeps one
        // comma. A null ids value throws NullPointerException at this check.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids,",");
        }
        // The cleaned comma-separated string becomes a list of Long ids, which is handed to the
        // service in one batch delete call.
        List<Long> idList = ConvertUtil.str2longs(ids);
        scClientVersionService.batchDelScClientVersion(idList);
        JsonResult r = new JsonResult();
        return JsonResult.success();
    }

}
