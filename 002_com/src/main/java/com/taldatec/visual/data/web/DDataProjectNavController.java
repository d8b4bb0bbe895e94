/*
 * Handles create, read, update and delete for DDataProjectNav records through
 * DDataProjectNavService. GET ".do" handlers render the index, add and edit templates. POST
 * handlers list, add, update and delete. Unlike the project controller, add and update save the
 * entity exactly as it was bound and validated from the request, with no session fields stamped
 * on. The single-record view here is a GET endpoint.
 */
package com.taldatec.visual.data.web;

import com.taldatec.visual.data.entity.DDataProjectNav;
import com.taldatec.visual.data.service.DDataProjectNavService;
import com.taldatec.visual.data.web.query.DDataProjectNavQuery;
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
public class DDataProjectNavController {
    /** 日志 */
    private final Logger log = LoggerFactory.getLogger(getClass());
    /** 模块 */
    private static final String MODEL = "/data/dDataProjectNav";
    @Autowired
    CorePlatformService platformService;
    @Autowired
    private DDataProjectNavService dDataProjectNavService;
    @Autowired
    FileService fileService;

    /**
     * 项目导航列表
     */
    @GetMapping(value = MODEL + "/index.do")
    @Function("data.dDataProjectNav.query")
    @ResponseBody
    public ModelAndView index() {

        // The index page receives the fully qualified name of DDataProjectNavQuery as "search".
        ModelAndView view = new ModelAndView("/data/dDataProjectNav/index.html");
        view.addObject("search", DDataProjectNavQuery.class.getName());
        return view;
    }


    /**
     * 更新
     */
    @GetMapping(value = MODEL + "/edit.do")
    @Function("data.dDataProjectNav.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView view = new ModelAndView("/data/dDataProjectNav/edit.html");
        // The loaded navigation record is exposed to the edit template as "dDataProjectNav".
        DDataProjectNav dDataProjectNav = dDataProjectNavService.queryById(id);
        view.addObject("dDataProjectNav", dDataProjectNav);
        return view;
    }

    /**
     * 添加
     */
    @GetMapping(value = MODEL + "/add.do")
    @Function("data.dDataProjectNav.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView("/data/dDataProjectNav/add.html");

        return view;
    }

    /**
     * 分页查询列表
     */
    @PostMapping(value = MODEL + "/list.json")
    @Function("data.dDataProjectNav.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DDataProjectNavQuery condtion) {
        // The service fills the PageQuery's list in place, and that same page is returned.
        PageQuery page = condtion.getPageQuery();
        //分页查询列表
        dDataProjectNavService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 添加
     */
    @PostMapping(value = MODEL + "/add.json")
    @Function("data.dDataProjectNav.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) DDataProjectNav dDataProjectNav) {
        // Saves the record as bound. The ADD validation group is the only check applied before
        // save, and success is returned whenever save does not throw.
        dDataProjectNavService.save(dDataProjectNav);
        JsonResult resBean = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 更新
     */
    @PostMapping(value = MODEL + "/edit.json")
    @Function("data.dDataProjectNav.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) DDataProjectNav dDataProjectNav) {
        // A false result from the service becomes the failure message "保存失败". Every field comes
        // straight from the request.
        boolean success = dDataProjectNavService.update(dDataProjectNav);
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
    @GetMapping(value = MODEL + "/view.json")
    @Function("data.dDataProjectNav.query")
    @ResponseBody
    public JsonResult<DDataProjectNav> queryInfo(Long id) {
        // Looks up a single record by id and returns it unchanged.
        DDataProjectNav dDataProjectNav = dDataProjectNavService.queryById(id);
        return JsonResult.success(dDataProjectNav);
    }

    /**
     * 删除
     * @param ids 逗号分隔的id
     */
    @PostMapping(value = MODEL + "/delete.json")
    @Function("data.dDataProjectNav.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // Drops at most one trailing comma before parsing: "4,5," becomes "4,5". A null ids value
        // throws at endsWith.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        // All parsed ids are deleted in one batch call.
        dDataProjectNavService.batchDelDDataProjectNav(idList);

        JsonResult resBean = new JsonResult();
        return JsonResult.success();
    }

}
