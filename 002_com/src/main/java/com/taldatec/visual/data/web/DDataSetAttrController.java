/*
 * Serves the admin pages and JSON endpoints for data set attribute records under the
 * /data/dDataSetAttr path. The .do handlers return page views: an index, an edit form filled from
 * the record for dsId, and an empty add form. The .json handlers list, save, update, fetch one
 * record and batch delete, each through DDataSetAttrService. Every handler carries a @Function
 * permission code, and the query, add, edit and delete codes each guard the matching operation.
 * The controller keeps no state beyond its injected services, so handlers can be called in any
 * order.
 */
package com.taldatec.visual.data.web;

import com.taldatec.visual.data.entity.DDataSetAttr;
import com.taldatec.visual.data.service.DDataSetAttrService;
import com.taldatec.visual.data.web.query.DDataSetAttrQuery;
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
public class DDataSetAttrController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * MODEL is both the URL prefix of every mapping here and the template folder of every view, so
     * changing it moves routes and templates together.
     */
    private static final String MODEL = "/data/dDataSetAttr";

    @Autowired
    CorePlatformService platformService;

    @Autowired
    private DDataSetAttrService dDataSetAttrService;

    @Autowired
    FileService fileService;

    /**
     * DDataSetAttr数据中心-》DDataSetAttr数据 首页信息
     *
     * @return
     */
    @GetMapping(DDataSetAttrController.MODEL + "/index.do")
    @Function("data.dDataSetAttr.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView(DDataSetAttrController.MODEL + "/index.html");
        // The page receives the query class's fully qualified name under "search", a string and
        // not a query instance.
        String search = DDataSetAttrQuery.class.getName();
        view.addObject("search", search);
        return view;
    }

    /**
     * 查看编辑信息
     *
     * @return
     */
    @GetMapping(DDataSetAttrController.MODEL + "/edit.do")
    @Function("data.dDataSetAttr.edit")
    @ResponseBody
    public ModelAndView edit(Long dsId) {
        ModelAndView view = new ModelAndView(DDataSetAttrController.MODEL + "/edit.html");
        // dsId is bound from the request parameter of the same name, and whatever the service
        // returns for it is put in the model under "dDataSetAttr" for the edit form.
        DDataSetAttr dDataSetAttr = dDataSetAttrService.queryById(dsId);
        view.addObject("dDataSetAttr", dDataSetAttr);
        return view;
    }

    /**
     * DDataSetAttr数据中心-》DDataSetAttr数据 新增信息
     *
     * @return
     */
    @GetMapping(DDataSetAttrController.MODEL + "/add.do")
    @Function("data.dDataSetAttr.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(DDataSetAttrController.MODEL + "/add.html");
        return view;
    }

    /**
     * DDataSetAttr数据中心-》DDataSetAttr数据信息分页查询
     *
     * @return
     */
    @PostMapping(DDataSetAttrController.MODEL + "/list.json")
    @Function("data.dDataSetAttr.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DDataSetAttrQuery condtion) {
        // The query object builds the PageQuery from the bound request fields. The service's
        // return value is ignored, so the rows reach the client only through this page object,
        // which the service fills in and which is returned as the JSON body.
        PageQuery page = condtion.getPageQuery();
        dDataSetAttrService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 添加数据
     *
     * @param dDataSetAttr
     * @return
     */
    @PostMapping(DDataSetAttrController.MODEL + "/add.json")
    @Function("data.dDataSetAttr.add")
    @ResponseBody
    public JsonResult add(@Validated({ValidateConfig.ADD.class})DDataSetAttr dDataSetAttr) {
        // The ADD validation group has already run on the bound entity before this line. save
        // returns nothing that is checked, so success is reported whenever it does not throw.
        dDataSetAttrService.save(dDataSetAttr);

        JsonResult r = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 编辑参数
     *
     * @param dDataSetAttr
     * @return
     */
    @PostMapping(DDataSetAttrController.MODEL + "/edit.json")
    @Function("data.dDataSetAttr.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated({ValidateConfig.UPDATE.class})DDataSetAttr dDataSetAttr) {
        // update reports failure as a boolean; false gives the fixed failure message instead of an
        // exception.
        boolean success = dDataSetAttrService.update(dDataSetAttr);
        if (success) {
            JsonResult r = new JsonResult();
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 查询信息
     *
     * @param dsId
     * @return
     */
    @GetMapping(DDataSetAttrController.MODEL + "/view.json")
    @Function("data.dDataSetAttr.query")
    @ResponseBody
    public JsonResult<DDataSetAttr> queryInfo(Long dsId) {
        // The record is wrapped in a success result as returned, so a dsId that matches nothing
        // still yields a success response.
        DDataSetAttr dDataSetAttr = dDataSetAttrService.queryById(dsId);
        return JsonResult.success(dDataSetAttr);
    }


    /**
     * 删除信息
     *
     * @param ids
     * @return
     */
    @PostMapping(DDataSetAttrController.MODEL + "/delete.json")
    @Function("data.dDataSetAttr.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // ids is a comma-separated list such as "3,7,". Only the last trailing comma is cut, which
        // gives "3,7" before parsing. A null ids throws NullPointerException at endsWith.
        if(ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }

        // The cleaned string is turned into a list of Long ids, and the service deletes them all
        // in one batch call.
        List<Long> idList = ConvertUtil.str2longs(ids);
        dDataSetAttrService.batchDelDDataSetAttr(idList);
        JsonResult r = new JsonResult();
        return JsonResult.success();
    }

}
