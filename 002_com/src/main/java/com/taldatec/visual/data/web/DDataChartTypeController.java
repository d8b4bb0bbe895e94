/*
 * Serves the chart-type dictionary under /data/dDataChartType. Page handlers prepare views, with
 * the add page pre-filling a generated code. JSON handlers bind request fields, stamp audit and
 * ownership fields from CorePlatformService, and delegate to DDataChartTypeService. dictList
 * differs from list by fixing the page size and scoping the query to the current tenant plus the
 * default platform tenant. Update and delete map service outcomes onto JsonResult success or
 * failure.
 */
package com.taldatec.visual.data.web;

import cn.hutool.core.date.DateUtil;

import com.taldatec.visual.data.entity.DDataChartType;
import com.taldatec.visual.data.service.DDataChartTypeService;
import com.taldatec.visual.data.web.query.DDataChartTypeQuery;
import com.taldatec.visual.tools.IDutils;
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
 * 图形类型控制器层
 */
@Controller
public class DDataChartTypeController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Prefix shared by every URL and template path for chart types.
     */
    private static final String MODEL = "/data/dDataChartType";

    /**
     * Provides the current user, tenant and organisation for stamping, and the tenant used to
     * scope dictList.
     */
    @Autowired
    CorePlatformService platformService;
    /**
     * 注入图形类型Service
     */
    @Autowired
    private DDataChartTypeService dDataChartTypeService;


    @Autowired
    FileService fileService;


    /**
     * 打开列表页面
     * @return 首页
     */
    @GetMapping(MODEL + "/index.do")
    @Function("data.dDataChartType.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        // Exposes the DDataChartTypeQuery class name to the list page under search.
        view.addObject("search", DDataChartTypeQuery.class.getName());
        return view;
    }

    /**
     * 编辑页面
     * @param id 图形类型id
     * @return 编辑页
     */
    @GetMapping(MODEL + "/edit.do")
    @Function("data.dDataChartType.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        // Edit and add share edit.html, and they differ only in whether the bound type is loaded
        // or new.
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        DDataChartType dDataChartType = dDataChartTypeService.queryById(id);
        view.addObject("dDataChartType", dDataChartType);
        return view;
    }

    /**
     * 添加页面
     * @return  添加页
     */
    @GetMapping(MODEL + "/add.do")
    @Function("data.dDataChartType.add")
    @ResponseBody
    public ModelAndView add() {
        // Add reuses the edit template with a fresh, unsaved type object.
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        DDataChartType dDataChartType = new DDataChartType();
        // The code is preset from IDutils.getLongId as a decimal string, so the form opens with a
        // code already filled in.
        dDataChartType.setCode(String.valueOf(IDutils.getLongId()));
        view.addObject("dDataChartType", dDataChartType);
        return view;
    }

    /**
     * 列表数据
     * @param condtion 查询条件
     * @return 返回图形类型 数据包装
     */
    @PostMapping(MODEL + "/list.json")
    @Function("data.dDataChartType.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DDataChartTypeQuery condtion) {
        // The service fills the PageQuery in place, and the same object is returned with the
        // results.
        PageQuery page = condtion.getPageQuery();
        dDataChartTypeService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 字典表（图形类型）数据
     * @param condtion 查询条件
     * @return 返回字典表（图形类型） 数据包装
     */
    @PostMapping(MODEL + "/dictList.json")
    @ResponseBody
    public JsonResult<PageQuery> dictList(DDataChartTypeQuery condtion) {
        // The page is taken from the condition first, then its size is overridden, so a request
        // asking for 20 rows still gets a page size of 200.
        PageQuery page = condtion.getPageQuery();
        // 字典一次最多取200条
        page.setPageSize(200);
        // 只查出自己以及公共的字典
        condtion.setTenantId(platformService.getCurrentTenant().getId());
        // Both tenant ids are set on the condition, so the dictionary query can match this
        // tenant's own types and those of the default platform tenant.
        condtion.setPlatformTenantId(CorePlatformService.TENANT_DEFAULT_ID);
        dDataChartTypeService.queryDictListByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 保存图形类型
     * @param dDataChartType 图形类型
     * @return 保存结果
     */
    @PostMapping(MODEL + "/add.json")
    @Function("data.dDataChartType.add")
    @ResponseBody
    public JsonResult add(@Validated({ValidateConfig.ADD.class}) DDataChartType dDataChartType) {
        // Creator, time, org and tenant are taken from the session, overwriting any posted values.
        dDataChartType.setCreateId(platformService.getCurrentUser().getId());
        dDataChartType.setCreateTime(DateUtil.date());
        // Org comes from getCurrentOrg().getId(), whereas the chart controller uses
        // getCurrentOrgId.
        dDataChartType.setOrgId(platformService.getCurrentOrg().getId());
        dDataChartType.setTenantId(platformService.getCurrentTenant().getId());
        dDataChartTypeService.save(dDataChartType);
        JsonResult jr = new JsonResult<String>();
        return JsonResult.success();
    }

    /**
     * 更新图形类型
     * @param dDataChartType 图形类型
     * @return 更新结果
     */
    @PostMapping(MODEL + "/edit.json")
    @Function("data.dDataChartType.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated({ValidateConfig.UPDATE.class}) DDataChartType dDataChartType) {
        // Only the updater and the time are stamped, and ownership fields stay as posted.
        dDataChartType.setUpdateId(platformService.getCurrentUser().getId());
        dDataChartType.setUpdateTime(DateUtil.date());
        // A false result from the service turns into a failure message instead of success.
        boolean success = dDataChartTypeService.update(dDataChartType);
        if (success) {
            JsonResult jr = new JsonResult<String>();
            return JsonResult.success();
        }
        return JsonResult.failMessage("保存失败");
    }

    /**
     * 获取图形类型
     * @param id 图形类型id
     * @return 单条图形类型数据
     */
    @GetMapping(MODEL + "/view.json")
    @Function("data.dDataChartType.query")
    @ResponseBody
    public JsonResult<DDataChartType> queryInfo(Long id) {
        // Whatever queryById returns is wrapped as a success.
        DDataChartType  dDataChartType = dDataChartTypeService.queryById(id);
        return JsonResult.success(dDataChartType);
    }

    /**
     * 删除图形类型
     * @param ids 图形类型id 列表 使用","分隔
     * @return 删除结果
     */
    @PostMapping(MODEL + "/delete.json")
    @Function("data.dDataChartType.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // Trims one trailing comma, so "1,2," becomes "1,2". A null ids throws at endsWith.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        // The ids are parsed to Long values and removed through one batch service call.
        List<Long> idList = ConvertUtil.str2longs(ids);
        dDataChartTypeService.batchDelDDataChartType(idList);
        JsonResult jr = new JsonResult<String>();
        return JsonResult.success();
    }
}
