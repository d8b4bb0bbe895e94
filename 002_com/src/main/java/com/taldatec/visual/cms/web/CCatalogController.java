/*
 * Serves page views and JSON endpoints that create, edit, list, view and delete catalog records
 * through CCatalogService. Three parallel sets of endpoints share the same templates and service
 * calls. They differ only in their @Function permission keys and in the bizType their add page
 * defaults to: 1 for the plain set, 2 for the dsc set and 3 for the mc set. Write endpoints stamp
 * tenant, user and time from the session returned by CorePlatformService before calling the
 * service.
 */
package com.taldatec.visual.cms.web;

import cn.hutool.core.date.DateUtil;

import com.taldatec.visual.cms.entity.CCatalog;
import com.taldatec.visual.cms.service.CCatalogService;
import com.taldatec.visual.cms.web.query.CCatalogQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.entity.BaseSessionResultQuery;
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
 * <p>
 * 内容目录 前端控制器
 * </p>
 */
@Controller
public class CCatalogController {
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Prefix for every request path and template path here; for example, /cms/cCatalog/index.do
     * renders /cms/cCatalog/index.html.
     */
    private static final String MODEL = "/cms/cCatalog";

    @Autowired
    CorePlatformService platformService;

    @Autowired
    private CCatalogService cCatalogService;

    @Autowired
    FileService fileService;

    /**
     * 默认页
     *
     * @return
     */
    @GetMapping(MODEL + "/index.do")
    @Function("cms.cCatalog.query")
    @ResponseBody
    public ModelAndView index() {
        // The page gets only the fully qualified name of CCatalogQuery under search, and no
        // records.
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        view.addObject("search", CCatalogQuery.class.getName());
        return view;
    }

    /**
     * 修改
     *
     * @param id
     * @return
     */
    @GetMapping(MODEL + "/edit.do")
    @Function("cms.cCatalog.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        // The id is passed straight to the service, and whatever it returns goes into the model as
        // cCatalog unchanged.
        CCatalog cCatalog = cCatalogService.queryById(id);
        view.addObject("cCatalog", cCatalog);
        return view;
    }


    /**
     * 添加返回页面
     *
     * @param pid 目录id
     * @return
     */
    @GetMapping(MODEL + "/add.do")
    @Function("cms.cCatalog.add")
    @ResponseBody
    public ModelAndView add(Long pid,Integer bizType) {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        // A missing pid becomes 0L and a missing bizType becomes 1; for example, add.do?pid=7
        // yields pid 7 and bizType 1.
        view.addObject("pid", (null == pid) ? 0L : pid);
        view.addObject("bizType", (null == bizType) ? 1 : bizType);
        return view;
    }

    /**
     * 查询列表
     *
     * @return
     */
    @PostMapping(MODEL + "/list.json")
    @Function("cms.cCatalog.query")
    @ResponseBody
    public JsonResult<PageQuery> list(CCatalogQuery condtion) {
        // The response carries the same PageQuery object handed to the service, so its page data
        // is whatever the service wrote into it; the call's own return value is ignored.
        PageQuery page = condtion.getPageQuery();
        cCatalogService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 添加
     *
     * @param cCatalog
     * @return
     */
    @PostMapping(MODEL + "/add.json")
    @Function("cms.cCatalog.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) CCatalog cCatalog) {
        // Creator, tenant, org and create time come from the server session and overwrite any
        // values bound from the request.
        BaseSessionResultQuery bs = platformService.getBaseSession();
        cCatalog.setTenantId(bs.getTenantId());
        cCatalog.setCreateId(bs.getUserId());
        cCatalog.setCreateTime(DateUtil.date());
        cCatalog.setOrgId(bs.getOrgId());
        cCatalogService.insertCatalog(cCatalog);
        JsonResult result = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 编辑
     *
     * @param cCatalog
     * @return
     */
    @PostMapping(MODEL + "/edit.json")
    @Function("cms.cCatalog.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) CCatalog cCatalog) {
        // Sets tenant, updater and update time from the session; orgId is left as bound from the
        // request, unlike on add.
        BaseSessionResultQuery bs = platformService.getBaseSession();
        cCatalog.setTenantId(bs.getTenantId());
        cCatalog.setUpdateId(bs.getUserId());
        cCatalog.setUpdateTime(DateUtil.date());
        // A false result from the service is reported as a failure message rather than as an
        // exception.
        boolean success = cCatalogService.update(cCatalog);
        if (success) {
            JsonResult result = new JsonResult();
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 详情
     *
     * @param id
     * @return
     */
    @GetMapping(MODEL + "/view.json")
    @Function("cms.cCatalog.query")
    @ResponseBody
    public JsonResult<CCatalog> queryInfo(Long id) {
        // Returns the service result as is, always wrapped with success status.
        CCatalog info = cCatalogService.queryById(id);
        return JsonResult.success(info);
    }

    /**
     * 删除
     *
     * @param ids
     * @return
     */
    @PostMapping(MODEL + "/delete.json")
    @Function("cms.cCatalog.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // Drops one trailing comma, so a list like "3,5," becomes "3,5" before conversion; only a
        // single trailing comma is removed.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        // The same batch delete serves all three endpoint sets, so deletedsc and deletemc remove
        // records the same way; only their permission keys differ.
        cCatalogService.batchDelCCatalog(idList);

        JsonResult result = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 获取目录树
     *
     * @return
     */
    @PostMapping(MODEL + "/listTree.json")
    @ResponseBody
    @LoginCheck("cms.cCatalog.listTree")
    public JsonResult<List<CCatalog>> listTree(Long id,Integer bizType) {
        // Guarded by @LoginCheck instead of @Function, unlike the other endpoints here; both id
        // and bizType go to the service as received.
        List<CCatalog> listTree = cCatalogService.listByParentId(id,bizType);
        return JsonResult.success(listTree);
    }

    /**
     * 获取目录树
     *
     * @return
     */
    @PostMapping(MODEL + "/listDsc.json")
    @ResponseBody
    @Function("cms.cCatalog.listdsc")
    public JsonResult<List<CCatalog>> listDsc(Long id) {
        // Unlike listTree, takes no bizType; which records come back is left to listDscByParentId.
        List<CCatalog> listTree = cCatalogService.listDscByParentId(id);
        return JsonResult.success(listTree);
    }

    @GetMapping(MODEL + "/editdsc.do")
    @Function("cms.cCatalog.editdsc")
    @ResponseBody
    public ModelAndView editdsc(Long id) {
        // Renders the same edit.html and model as edit.do, only under the editdsc permission.
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        CCatalog cCatalog = cCatalogService.queryById(id);
        view.addObject("cCatalog", cCatalog);
        return view;
    }


    @GetMapping(MODEL + "/adddsc.do")
    @Function("cms.cCatalog.adddsc")
    @ResponseBody
    public ModelAndView adddsc(Long pid,Integer bizType) {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        view.addObject("pid", (null == pid) ? 0L : pid);
        // Same as add.do, except that a missing bizType defaults to 2.
        view.addObject("bizType", (null == bizType) ? 2 : bizType);
        return view;
    }

    @PostMapping(MODEL + "/add2.json")
    @Function("cms.cCatalog.adddsc")
    @ResponseBody
    public JsonResult add2(@Validated(ValidateConfig.ADD.class) CCatalog cCatalog) {
        // Identical to add.json apart from the permission key; the stored bizType is whatever the
        // form submits.
        BaseSessionResultQuery bs = platformService.getBaseSession();
        cCatalog.setTenantId(bs.getTenantId());
        cCatalog.setCreateId(bs.getUserId());
        cCatalog.setCreateTime(DateUtil.date());
        cCatalog.setOrgId(bs.getOrgId());
        cCatalogService.insertCatalog(cCatalog);
        JsonResult result = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 编辑
     *
     * @param cCatalog
     * @return
     */
    @PostMapping(MODEL + "/edit2.json")
    @Function("cms.cCatalog.editdsc")
    @ResponseBody
    public JsonResult<String> update2(@Validated(ValidateConfig.UPDATE.class) CCatalog cCatalog) {
        // Same session stamping and result handling as edit.json, under the editdsc permission.
        BaseSessionResultQuery bs = platformService.getBaseSession();
        cCatalog.setTenantId(bs.getTenantId());
        cCatalog.setUpdateId(bs.getUserId());
        cCatalog.setUpdateTime(DateUtil.date());
        boolean success = cCatalogService.update(cCatalog);
        if (success) {
            JsonResult result = new JsonResult();
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 删除
     *
     * @param ids
     * @return
     */
    @PostMapping(MODEL + "/delete2.json")
    @Function("cms.cCatalog.deletedsc")
    @ResponseBody
    public JsonResult deletedsc(String ids) {
        // Same trailing comma handling and batch delete as delete.json.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        cCatalogService.batchDelCCatalog(idList);

        JsonResult result = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 获取目录树
     *
     * @return
     */
    @PostMapping(MODEL + "/listMc.json")
    @ResponseBody
    @Function("cms.cCatalog.listmc")
    public JsonResult<List<CCatalog>> listMc(Long id) {
        // Like listDsc, passes only the parent id; listMcByParentId decides which records come
        // back.
        List<CCatalog> listTree = cCatalogService.listMcByParentId(id);
        return JsonResult.success(listTree);
    }

    @GetMapping(MODEL + "/editmc.do")
    @Function("cms.cCatalog.editmc")
    @ResponseBody
    public ModelAndView editmc(Long id) {
        // Same template and model as edit.do, under the editmc permission.
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        CCatalog cCatalog = cCatalogService.queryById(id);
        view.addObject("cCatalog", cCatalog);
        return view;
    }


    @GetMapping(MODEL + "/addmc.do")
    @Function("cms.cCatalog.addmc")
    @ResponseBody
    public ModelAndView addmc(Long pid,Integer bizType) {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        view.addObject("pid", (null == pid) ? 0L : pid);
        // A missing bizType defaults to 3 here, against 1 on add.do and 2 on adddsc.do.
        view.addObject("bizType", (null == bizType) ? 3 : bizType);
        return view;
    }

    @PostMapping(MODEL + "/add3.json")
    @Function("cms.cCatalog.addmc")
    @ResponseBody
    public JsonResult add3(@Validated(ValidateConfig.ADD.class) CCatalog cCatalog) {
        // Same stamping and insert as add.json, under the addmc permission.
        BaseSessionResultQuery bs = platformService.getBaseSession();
        cCatalog.setTenantId(bs.getTenantId());
        cCatalog.setCreateId(bs.getUserId());
        cCatalog.setCreateTime(DateUtil.date());
        cCatalog.setOrgId(bs.getOrgId());
        cCatalogService.insertCatalog(cCatalog);
        JsonResult result = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 编辑
     *
     * @param cCatalog
     * @return
     */
    @PostMapping(MODEL + "/edit3.json")
    @Function("cms.cCatalog.editmc")
    @ResponseBody
    public JsonResult<String> update3(@Validated(ValidateConfig.UPDATE.class) CCatalog cCatalog) {
        // Same as edit.json; a false service result yields the 保存失败 message.
        BaseSessionResultQuery bs = platformService.getBaseSession();
        cCatalog.setTenantId(bs.getTenantId());
        cCatalog.setUpdateId(bs.getUserId());
        cCatalog.setUpdateTime(DateUtil.date());
        boolean success = cCatalogService.update(cCatalog);
        if (success) {
            JsonResult result = new JsonResult();
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 删除
     *
     * @param ids
     * @return
     */
    @PostMapping(MODEL + "/delete3.json")
    @Function("cms.cCatalog.deletemc")
    @ResponseBody
    public JsonResult deletemc(String ids) {
        // Strips one trailing comma, then deletes through the shared batch delete, as in
        // delete.json.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        cCatalogService.batchDelCCatalog(idList);

        JsonResult result = new JsonResult();
        return JsonResult.success();
    }

}
