/*
 * Serves the admin pages and JSON endpoints for SQL log records, each guarded by a @Function
 * permission key. The .do handlers return templates under the MODEL folder. The .json handlers
 * pass requests to DaSqlLogService and wrap the outcome in a JsonResult. List queries hand a
 * PageQuery to the service, which fills it in place before it is returned.
 */
package com.taldatec.visual.data.web;

import com.taldatec.visual.data.entity.DaSqlLog;
import com.taldatec.visual.data.service.DaSqlLogService;
import com.taldatec.visual.data.web.query.DaSqlLogQuery;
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
public class DaSqlLogController {
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Used both in request paths and in view names, so changing it moves the URLs and the template
     * folder together.
     */
    private static final String MODEL = "/data/daSqlLog";

    @Autowired
    CorePlatformService platformService;

    @Autowired
    private DaSqlLogService daSqlLogService;

    @Autowired
    FileService fileService;


    @GetMapping(MODEL + "/index.do")
    @Function("data.daSqlLog.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        view.addObject("search", DaSqlLogQuery.class.getName());
        return view;
    }


    @GetMapping(MODEL + "/edit.do")
    @Function("data.daSqlLog.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        // The edit view gets whatever the service returns for this id, which may be no record at
        // all.
        DaSqlLog daSqlLog = daSqlLogService.queryById(id);
        view.addObject("daSqlLog", daSqlLog);
        return view;
    }

    @GetMapping(MODEL + "/add.do")
    @Function("data.daSqlLog.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        return view;
    }


    @PostMapping(MODEL + "/list.json")
    @Function("data.daSqlLog.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DaSqlLogQuery condtion) {
        PageQuery page = condtion.getPageQuery();
        // The service populates this same PageQuery, and that object is what the response carries.
        daSqlLogService.queryByCondition(page);

        return JsonResult.success(page);
    }


    @PostMapping(MODEL + "/add.json")
    @Function("data.daSqlLog.add")
    @ResponseBody
    public JsonResult add(@Validated({ValidateConfig.ADD.class}) DaSqlLog daSqlLog) {
        this.daSqlLogService.save(daSqlLog);
        JsonResult jsonResult = new JsonResult();
        jsonResult = JsonResult.success();
        return jsonResult;
    }

    @PostMapping(MODEL + "/edit.json")
    @Function("data.daSqlLog.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated({ValidateConfig.UPDATE.class}) DaSqlLog daSqlLog) {
        // Validation uses the UPDATE group. A false result from the service produces a failure
        // response instead of success.
        boolean success = daSqlLogService.update(daSqlLog);
        if (success) {
            JsonResult jsonResult = new JsonResult();
            jsonResult = JsonResult.success();
            return jsonResult;
        }
        JsonResult jsonResult = new JsonResult();
        jsonResult = JsonResult.failMessage("保存失败");
        return jsonResult;
    }


    @GetMapping(MODEL + "/view.json")
    @Function("data.daSqlLog.query")
    @ResponseBody
    public JsonResult<DaSqlLog> queryInfo(Long id) {
        DaSqlLog daSqlLog = daSqlLogService.queryById(id);
        JsonResult jsonResult = JsonResult.success(daSqlLog);
        return jsonResult;
    }

    @PostMapping(MODEL + "/delete.json")
    @Function("data.daSqlLog.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // One trailing comma is removed first. For example, "5,9," becomes "5,9" and then the ids
        // [5, 9] before the batch delete.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        daSqlLogService.batchDelDaSqlLog(idList);

        JsonResult jsonResult = new JsonResult();
        jsonResult = JsonResult.success();
        return jsonResult;
    }

}
