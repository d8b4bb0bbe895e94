/*
 * Manages DDataProjectRelated records, which link a project to classification nodes, through
 * DDataProjectRelatedService. It provides the usual page, list, add, edit, view and delete
 * endpoints, plus a tree endpoint and a check/uncheck endpoint. The index page loads the project
 * by id to show its name. The tree endpoint returns child nodes for a parent, project and type.
 * The check endpoint passes the project, package, checked state and type to the service and
 * returns the service's own JsonResult.
 */
package com.taldatec.visual.data.web;

import com.taldatec.visual.data.entity.DDataProject;
import com.taldatec.visual.data.entity.DDataProjectRelated;
import com.taldatec.visual.data.service.DDataProjectRelatedService;
import com.taldatec.visual.data.service.DDataProjectService;
import com.taldatec.visual.data.web.query.DDataProjectRelatedQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.util.List;
import java.util.Map;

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
public class DDataProjectRelatedController {
    /** 日志 */
    private final Logger log = LoggerFactory.getLogger(getClass());
    /** 模块 */
    private static final String MODEL = "/data/dDataProjectRelated";
    @Autowired
    CorePlatformService platformService;
    @Autowired
    private DDataProjectRelatedService dDataProjectRelatedService;
    @Autowired
    private DDataProjectService dDataProjectService;
    @Autowired
    FileService fileService;

    /**
     * 项目关联分类树页面
     *
     * @param projectId
     */
    @GetMapping(value = MODEL + "/index.do")
    @ResponseBody
    public ModelAndView index(Long projectId) {
        ModelAndView view = new ModelAndView("/data/dDataProjectRelated/index.html");
        // The project is loaded only to display its name. If the lookup returns null, getName
        // below throws.
        DDataProject dDataProject = dDataProjectService.queryById(projectId);
        // Hands projectId and projectName to the template together with the query class name, so
        // the page can scope its tree to that project.
        view.addObject("search", DDataProjectRelatedQuery.class.getName());
        view.addObject("projectId", projectId);
        view.addObject("projectName", dDataProject.getName());
        return view;
    }

    /**
     * 更新
     *
     * @param id
     */
    @GetMapping(value = MODEL + "/edit.do")
    @Function("data.dDataProjectRelated.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView view = new ModelAndView("/data/dDataProjectRelated/edit.html");
        // The loaded link record is exposed to the edit template as "dDataProjectRelated".
        DDataProjectRelated dDataProjectRelated = dDataProjectRelatedService.queryById(id);
        view.addObject("dDataProjectRelated", dDataProjectRelated);
        return view;
    }

    /**
     * 添加
     */
    @GetMapping(value = MODEL + "/add.do")
    @Function("data.dDataProjectRelated.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView("/data/dDataProjectRelated/add.html");

        return view;
    }

    /**
     * 分页查询列表
     */
    @PostMapping(value = MODEL + "/list.json")
    @Function("data.dDataProjectRelated.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DDataProjectRelatedQuery condtion) {
        // The service fills the PageQuery's list in place, and the page is returned as is.
        PageQuery page = condtion.getPageQuery();
        //分页查询列表
        dDataProjectRelatedService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 新增
     *
     * @param dDataProjectRelated
     */
    @PostMapping(value = MODEL + "/add.json")
    @Function("data.dDataProjectRelated.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) DDataProjectRelated dDataProjectRelated) {
        // Saves the link as bound from the request after ADD-group validation, with no session
        // fields stamped on.
        dDataProjectRelatedService.save(dDataProjectRelated);
        JsonResult resBean = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 编辑
     *
     * @param dDataProjectRelated
     */
    @PostMapping(value = MODEL + "/edit.json")
    @Function("data.dDataProjectRelated.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) DDataProjectRelated dDataProjectRelated) {
        // A false result from the update maps to the failure message "保存失败".
        boolean success = dDataProjectRelatedService.update(dDataProjectRelated);
        if (success) {
            JsonResult resBean = new JsonResult();
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 查看
     *
     * @param id
     */
    @GetMapping(value = MODEL + "/view.json")
    @Function("data.dDataProjectRelated.query")
    @ResponseBody
    public JsonResult<DDataProjectRelated> queryInfo(Long id) {
        // Looks up a single link by id and returns it unchanged.
        DDataProjectRelated dDataProjectRelated = dDataProjectRelatedService.queryById(id);
        return JsonResult.success(dDataProjectRelated);
    }

    /**
     * 删除
     *
     * @param ids 逗号分隔的id
     */
    @PostMapping(value = MODEL + "/delete.json")
    @Function("data.dDataProjectRelated.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // Removes one trailing comma, so "7,8," becomes "7,8". A null ids value throws at
        // endsWith.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        // All parsed ids go to the service in a single batch delete.
        dDataProjectRelatedService.batchDelDDataProjectRelated(idList);

        JsonResult resBean = new JsonResult();
        return JsonResult.success();
    }

    //页面查询分类树
    @PostMapping(value = MODEL + "/listTree.json")
    @ResponseBody
    public JsonResult<List<Map<String, Object>>> listTree(Long id, Long projectId, String type) {
        // Writes id, type and projectId to standard output before querying.
        System.out.println(id);
        System.out.println(type);
        System.out.println(projectId);
        // Returns the service's list of maps as the children of node id, scoped to projectId and
        // type.
        return JsonResult.success(dDataProjectRelatedService.listByParent(id, projectId, type));
    }

    //勾选或取消分类与项目的关联
    @PostMapping(value = MODEL + "/checkToProject.json")
    @ResponseBody
    public JsonResult checkToProject(Long projectId, Long packageId, String checked, String type) {
        // The service builds the whole response, including failure cases. The checked flag is
        // passed through as a string, without being parsed here.
        return dDataProjectRelatedService.checkToProject(projectId, packageId, checked, type);
    }

}
