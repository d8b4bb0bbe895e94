package com.taldatec.visual.data.web;

import com.taldatec.visual.data.entity.DDataChartDs;
import com.taldatec.visual.data.service.DDataChartDsService;
import com.taldatec.visual.data.web.query.DDataChartDsQuery;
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
 * 系数数据控制器层
 */
@Controller
public class DDataChartDsController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    private static final String MODEL = "/data/dDataChartDs";

    @Autowired
    CorePlatformService platformService;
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
    @Function("data.dDataChartDs.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        view.addObject("search", DDataChartDsQuery.class.getName());
        return view;
    }

    /**
     * 编辑页面
     * @param chartId 系数数据id
     * @return 编辑页
     */
    @GetMapping(MODEL + "/edit.do")
    @Function("data.dDataChartDs.edit")
    @ResponseBody
    public ModelAndView edit(Long chartId, Long dsId) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        // The record's key is the pair of chart and data set.
        DDataChartDs key = new DDataChartDs();
        key.setChartId(chartId);
        key.setDsId(dsId);
        DDataChartDs dDataChartDs = dDataChartDsService.queryById(key);
        view.addObject("dDataChartDs", dDataChartDs);
        return view;
    }

    /**
     * 添加页面
     * @return  添加页
     */
    @GetMapping(MODEL + "/add.do")
    @Function("data.dDataChartDs.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        return view;
    }

    /**
     * 列表数据
     * @param condtion 查询条件
     * @return 返回系数数据 数据包装
     */
    @PostMapping(MODEL + "/list.json")
    @Function("data.dDataChartDs.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DDataChartDsQuery condtion) {
        // The service fills this page object in place, and that same object is returned.
        PageQuery page = condtion.getPageQuery();
        dDataChartDsService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 保存系数数据
     * @param dDataChartDs 系数数据
     * @return 保存结果
     */
    @PostMapping(MODEL + "/add.json")
    @Function("data.dDataChartDs.add")
    @ResponseBody
    public JsonResult add(@Validated({ValidateConfig.ADD.class}) DDataChartDs dDataChartDs) {
        // Unlike the chart and chart-type controllers, no creator, tenant or org fields are
        // stamped here; the record is saved exactly as it was bound.
        dDataChartDsService.save(dDataChartDs);
        JsonResult jr = new JsonResult<String>();
        return JsonResult.success();
    }

    /**
     * 更新系数数据
     * @param dDataChartDs 系数数据
     * @return 更新结果
     */
    @PostMapping(MODEL + "/edit.json")
    @Function("data.dDataChartDs.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated({ValidateConfig.UPDATE.class}) DDataChartDs dDataChartDs) {
        // The update returns false when it did not succeed, and this is reported to the client as
        // a failure message, not as an exception.
        boolean success = dDataChartDsService.update(dDataChartDs);
        if (success) {
            JsonResult jr = new JsonResult<String>();
            return JsonResult.success();
        }
        return JsonResult.failMessage("保存失败");
    }

    /**
     * 获取系数数据
     * @param chartId 系数数据id
     * @return 单条系数数据数据
     */
    @GetMapping(MODEL + "/view.json")
    @Function("data.dDataChartDs.query")
    @ResponseBody
    public JsonResult<DDataChartDs> queryInfo(Long chartId) {
        // As in edit, chartId is looked up as this record's own id.
        DDataChartDs  dDataChartDs = dDataChartDsService.queryById(chartId);
        return JsonResult.success(dDataChartDs);
    }

    /**
     * 删除系数数据
     * @param ids 系数数据id 列表 使用","分隔
     * @return 删除结果
     */
    @PostMapping(MODEL + "/delete.json")
    @Function("data.dDataChartDs.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // Only one trailing comma is removed, so "1,2," becomes "1,2". A null ids value throws
        // before anything is deleted.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        dDataChartDsService.batchDelDDataChartDs(idList);
        JsonResult jr = new JsonResult<String>();
        return JsonResult.success();
    }
}
