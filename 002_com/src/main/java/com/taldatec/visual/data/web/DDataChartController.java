/*
 * Serves the chart screens under /data/dDataChart. The .do handlers return page views, and the
 * .json handlers bind request fields into a chart or query object, call DDataChartService and wrap
 * the result in JsonResult. Create and update both go through batchSaveDDataChartDs and differ
 * only in which audit fields they stamp from CorePlatformService's current user, tenant and
 * organisation. The list endpoints give the service a PageQuery that it fills in place, and that
 * same object is returned to the client.
 */
package com.taldatec.visual.data.web;

import cn.hutool.core.date.DateUtil;

import com.taldatec.visual.data.entity.DDataChart;
import com.taldatec.visual.data.entity.DDataChartDs;
import com.taldatec.visual.data.service.DDataChartDsService;
import com.taldatec.visual.data.service.DDataChartService;
import com.taldatec.visual.data.web.query.DDataChartQuery;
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

/**
 * 图形控制器层
 */
@Controller
public class DDataChartController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Shared prefix for every mapped URL and every template path, so changing it moves the
     * endpoints and the page lookups together.
     */
    private static final String MODEL = "/data/dDataChart";

    /**
     * Supplies the current user, tenant and organisation that are stamped onto charts when they
     * are saved.
     */
    @Autowired
    CorePlatformService platformService;
    /**
     * 注入图形Service
     */
    @Autowired
    private DDataChartService dDataChartService;
    /**
     * 注入系数数据Service
     */
    @Autowired
    private DDataChartDsService dDataChartDsService;


    @Autowired
    FileService fileService;


    /**
     * 打开列表页面
     * @return 首页
     */
    @GetMapping(MODEL + "/index.do")
    @Function("data.dDataChart.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        // The list page receives the fully qualified name of DDataChartQuery under the key search.
        view.addObject("search", DDataChartQuery.class.getName());
        return view;
    }

    /**
     * 编辑页面
     * @param id 图形id
     * @return 添加页
     */
    @GetMapping(MODEL + "/edit.do")
    @Function("data.dDataChart.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        // Edit and add both render add.html. _actionType tells the template which mode it is in,
        // and _getParamFunc is forced to null so edit mode never carries the value that add
        // forwards.
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        DDataChart dDataChart = dDataChartService.queryById(id);
        view.addObject("dDataChart", dDataChart);
        view.addObject("_actionType","edit");
        view.addObject("_getParamFunc", null);
        return view;
    }

    /**
     * 添加页面
     * @return  添加页
     */
    @GetMapping(MODEL + "/add.do")
    @Function("data.dDataChart.add")
    @ResponseBody
    public ModelAndView add(String _getParamFunc) {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        view.addObject("_actionType","add");
        // The caller's _getParamFunc is forwarded unchanged and is null when the request omits it.
        view.addObject("_getParamFunc", _getParamFunc);
        return view;
    }

    /**
     * 列表数据
     * @param condtion 查询条件
     * @return 返回图形 数据包装
     */
    @PostMapping(MODEL + "/list.json")
    @Function("data.dDataChart.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DDataChartQuery condtion) {
        // The service fills the PageQuery built from the condition in place, so the object
        // returned here carries the query results.
        PageQuery page = condtion.getPageQuery();
        dDataChartService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 保存图形
     * @param dDataChart 图形
     * @return 保存结果
     */
    @PostMapping(MODEL + "/add.json")
    @Function("data.dDataChart.add")
    @ResponseBody
    public JsonResult add(@Validated({ValidateConfig.ADD.class}) DDataChart dDataChart) {
        // Creator, time, tenant and org come from the session and overwrite any posted values. The
        // org id is taken from getCurrentOrgId rather than from an organisation object.
        dDataChart.setCreateId(platformService.getCurrentUser().getId());
        dDataChart.setCreateTime(DateUtil.date());
        dDataChart.setTenantId(platformService.getCurrentTenant().getId());
        dDataChart.setOrgId(platformService.getCurrentOrgId());
        // Add and update both delegate to batchSaveDDataChartDs, so a change there affects both
        // endpoints.
        dDataChartService.batchSaveDDataChartDs(dDataChart);
        JsonResult jr = new JsonResult<String>();
        // Returns the bound chart with its stamped fields, plus anything the service set on the
        // same object.
        return JsonResult.success(dDataChart);
    }

    /**
     * 更新图形
     * @param dDataChart 图形
     * @return 更新结果
     */
    @PostMapping(MODEL + "/edit.json")
    @Function("data.dDataChart.edit")
    @ResponseBody
    public JsonResult update(@Validated({ValidateConfig.UPDATE.class}) DDataChart dDataChart) {
        // Update stamps only the updater and the time. Tenant, org and creator fields keep
        // whatever values were posted.
        dDataChart.setUpdateId(platformService.getCurrentUser().getId());
        dDataChart.setUpdateTime(DateUtil.date());
        dDataChartService.batchSaveDDataChartDs(dDataChart);
        JsonResult jr = new JsonResult<String>();
        return JsonResult.success(dDataChart);
    }

    /**
     * 获取图形数据源信息
     * @param dDataChart 图形
     * @return 图形数据源列表
     */

    @PostMapping(MODEL + "/chartDsList.json")
    @Function("data.dDataChart.query")
    @ResponseBody
    public JsonResult chartDsList(DDataChart dDataChart) {
        // Only the bound id is used, and any other chart fields in the request are ignored.
        List<DDataChartDs> list = dDataChartService.queryChartDsByChartId(dDataChart.getId());
        return JsonResult.success(list);
    }


    /**
     * 列表数据
     * @param condtion 查询条件
     * @return 返回图形 数据包装
     */
    @PostMapping(MODEL + "/chartList.json")
    @ResponseBody
    public JsonResult<PageQuery> chartList(DDataChartQuery condtion) {
        // Uses the same in-place paging flow as list, but through queryChartList, and this mapping
        // has no @Function tag.
        PageQuery page = condtion.getPageQuery();
        dDataChartService.queryChartList(page);
        return JsonResult.success(page);
    }
    /**
     * 获取图形数据
     * @param dDataChart 图形
     * @return 成功结果，不带数据
     */
    @PostMapping(MODEL + "/chartData.json")
    @ResponseBody
    public JsonResult chartData(@Validated({ValidateConfig.UPDATE.class}) DDataChart dDataChart) {
        List<DDataChartDs> list = dDataChartService.queryChartDsByChartId(dDataChart.getId());
        for(int i=0;i<list.size();i++) {

        }
        JsonResult jr = new JsonResult<String>();
        return JsonResult.success();
    }

    /**
     * 获取图形
     * @param id 图形id
     * @return 单条图形数据
     */
    @GetMapping(MODEL + "/view.json")
    @Function("data.dDataChart.query")
    @ResponseBody
    public JsonResult<DDataChart> queryInfo(Long id) {
        // Whatever queryById returns is wrapped as a success, including for an id that matches
        // nothing.
        DDataChart  dDataChart = dDataChartService.queryById(id);
        return JsonResult.success(dDataChart);
    }

    /**
     * 删除图形
     * @param ids 图形id 列表 使用","分隔
     * @return 删除结果
     */
    @PostMapping(MODEL + "/delete.json")
    @Function("data.dDataChart.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // Removes one trailing comma, so "3,5," becomes "3,5" before parsing. A missing ids
        // parameter is null and throws at endsWith.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        // The comma-separated text becomes Long ids, which are then removed in a single batch
        // call.
        List<Long> idList = ConvertUtil.str2longs(ids);
        dDataChartService.batchDelDDataChart(idList);
        JsonResult jr = new JsonResult<String>();
        return JsonResult.success();
    }
}
