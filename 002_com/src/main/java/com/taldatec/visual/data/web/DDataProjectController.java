/*
 * Handles create, read, update and delete for DDataProject records through DDataProjectService.
 * GET ".do" handlers return HTML templates, some with the loaded record attached. POST ".json"
 * handlers list, add, update, view and delete. Add and update take the user, organization and
 * tenant from the current session and write them onto the bound entity before saving, replacing
 * any client-sent values. Delete takes a comma-separated id string and removes all the listed
 * records in one service call.
 */
package com.taldatec.visual.data.web;

import com.taldatec.visual.data.entity.DDataProject;
import com.taldatec.visual.data.service.DDataProjectService;
import com.taldatec.visual.data.web.query.DDataProjectQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.util.Date;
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
public class DDataProjectController {
    /** 日志 */
    private final Logger log = LoggerFactory.getLogger(getClass());
    /** 模块 */
    private static final String MODEL = "/data/dDataProject";
    @Autowired
    CorePlatformService platformService;
    @Autowired
    private DDataProjectService dDataProjectService;
    @Autowired
    FileService fileService;

    /**
     * 项目列表
     */
    @GetMapping(value = MODEL + "/index.do")
    @Function("data.dDataProject.query")
    @ResponseBody
    public ModelAndView index() {

        ModelAndView view = new ModelAndView("/data/dDataProject/index.html");
        view.addObject("search", DDataProjectQuery.class.getName());
        return view;
    }

    /**
     * 更新
     */
    @GetMapping(value = MODEL + "/edit.do")
    @Function("data.dDataProject.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView view = new ModelAndView("/data/dDataProject/edit.html");
        // The record looked up by id goes to the edit form under the name "dDataProject".
        DDataProject dDataProject = dDataProjectService.queryById(id);
        view.addObject("dDataProject", dDataProject);
        return view;
    }

    /**
     * 添加
     */
    @GetMapping(value = MODEL + "/add.do")
    @Function("data.dDataProject.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView("/data/dDataProject/add.html");
        return view;
    }

    /**
     * 查看
     */
    @GetMapping(value = MODEL + "/view.do")
    @Function("data.dDataProject.query")
    @ResponseBody
    public ModelAndView view(Long id) {
        ModelAndView view = new ModelAndView("/data/dDataProject/view.html");
        DDataProject dDataProject = dDataProjectService.queryById(id);
        view.addObject("dDataProject", dDataProject);
        return view;
    }

    /**
     * 分页查询列表
     */
    @PostMapping(value = MODEL + "/list.json")
    @Function("data.dDataProject.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DDataProjectQuery condtion) {
        // Filters bound from the request become a PageQuery. The service fills it in place, and
        // that same object is returned.
        PageQuery page = condtion.getPageQuery();
        // 分页查询列表
        dDataProjectService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 添加
     */
    @PostMapping(value = MODEL + "/add.json")
    @Function("data.dDataProject.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) DDataProject dDataProject) {
        // Session values overwrite the creator, org and tenant sent by the client. Creation time
        // is the server's clock at the moment of the request.
        BaseSessionResultQuery q = platformService.getBaseSession();
        dDataProject.setCreateId(q.getUserId());
        dDataProject.setCreateTime(new Date());
        dDataProject.setOrgId(q.getOrgId());
        dDataProject.setTenantId(q.getTenantId());
        // New records always start with delFlag 0, whatever the client sent.
        dDataProject.setDelFlag(0);
        // The result of save is not checked, so success is returned whenever save returns without
        // throwing.
        dDataProjectService.save(dDataProject);

        JsonResult resBean = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 更新
     */
    @PostMapping(value = MODEL + "/edit.json")
    @Function("data.dDataProject.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) DDataProject dDataProject) {
        // Sets the updater and update time. It also overwrites org and tenant from the session
        // again, while createId and createTime are left as bound from the request.
        BaseSessionResultQuery q = platformService.getBaseSession();
        dDataProject.setUpdateId(q.getUserId());
        dDataProject.setUpdateTime(new Date());
        dDataProject.setOrgId(q.getOrgId());
        dDataProject.setTenantId(q.getTenantId());
        // The boolean from the service decides the response: false yields the failure message
        // "保存失败".
        boolean success = dDataProjectService.update(dDataProject);
        if (success) {
            JsonResult resBean = new JsonResult();
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 查看
     */
    @PostMapping(value = MODEL + "/view.json")
    @Function("data.dDataProject.query")
    @ResponseBody
    public JsonResult<DDataProject> queryInfo(Long id) {
        // Returns the record exactly as the service loaded it by id.
        DDataProject dDataProject = dDataProjectService.queryById(id);
        return JsonResult.success(dDataProject);
    }

    /**
     * 删除
     * @param ids 逗号分隔的id
     */
    @PostMapping(value = MODEL + "/delete.json")
    @Function("data.dDataProject.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // Strips one trailing comma, so "1,2,3," becomes "1,2,3", while "1,2,," only becomes
        // "1,2,". A missing ids parameter makes endsWith throw.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        // The cleaned string is parsed into Long ids, and the whole list is passed to the service
        // in a single call.
        List<Long> idList = ConvertUtil.str2longs(ids);
        dDataProjectService.batchDelDDataProject(idList);

        JsonResult resBean = new JsonResult();
        return JsonResult.success();
    }

}
