/*
 * Provides the standard pages and CRUD JSON endpoints for approval records under the MODEL prefix,
 * each gated by a danalysis.daApprovalRecord @Function code. Unlike DaApplyInfoController, every
 * handler passes the posted entity or query straight to DaApprovalRecordService without setting
 * user, org or time fields. The list handler adds no server-side filter. The service fills the
 * page object in place, and that object is returned.
 */
package com.taldatec.danalysis.web;

import com.taldatec.danalysis.entity.DaApprovalRecord;
import com.taldatec.danalysis.service.DaApprovalRecordService;
import com.taldatec.danalysis.web.query.DaApprovalRecordQuery;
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
 * <pre>
 *   {@link DaApprovalRecord} 的Controller
 * </pre>
 *
 */
@Controller
public class DaApprovalRecordController {

    private final Logger log = LoggerFactory.getLogger(getClass());


    /**
     * This prefix is shared by the request mappings and the template paths below, so changing it
     * moves both.
     */
    private static final String MODEL = "/danalysis/daApprovalRecord";

    @Autowired
    CorePlatformService platformService;

    /**
     * Handles all persistence and paging for approval records used by the handlers below.
     */
    @Autowired
    private DaApprovalRecordService daApprovalRecordService;


    @Autowired
    FileService fileService;

    /**
     *
     * 进入 DaApprovalRecord 管理主页面
     *
     * @return
     */
    @GetMapping(MODEL + "/index.do")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApprovalRecord.query")
    @ResponseBody
    public ModelAndView index() {
        // The search attribute carries the query class name so the page can list its condition
        // fields.
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        //查询条件的字段，前端可以使用QueryCondition列出来
        view.addObject("search", DaApprovalRecordQuery.class.getName());
        return view;
    }

    /**
     *
     * 进入 编辑 页面
     *
     * @return
     */
    @GetMapping(MODEL + "/edit.do")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApprovalRecord.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");

        // The record is loaded by id and put into the edit template unchanged.
        DaApprovalRecord daApprovalRecord = daApprovalRecordService.queryById(id);


        view.addObject("daApprovalRecord", daApprovalRecord);
        return view;
    }

    /**
     *
     * 进入 新增 页面
     *
     * @return
     */
    @GetMapping(MODEL + "/add.do")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApprovalRecord.add")
    @ResponseBody
    public ModelAndView add() {
        // No model object is added, so the add template starts with an empty form.
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        return view;
    }

    /**
     *
     * 查询列表
     *
     * @param condtion
     *            查询条件
     * @return
     */
    @PostMapping(MODEL + "/list.json")
    @Function("danalysis.daApprovalRecord.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DaApprovalRecordQuery condtion) {
        // The condition is used exactly as posted; no user or status limit is added here, unlike
        // the application lists.
        PageQuery page = condtion.getPageQuery();
        daApprovalRecordService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     *
     * 新增保存数据到数据库中
     *
     * @param daApprovalRecord
     *            前端传入的VO对象
     * @return
     */
    @PostMapping(MODEL + "/add.json")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApprovalRecord.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) DaApprovalRecord daApprovalRecord) {
        // The record is saved as received once it passes ADD-group validation; no creator, time or
        // tenant fields are set.
        daApprovalRecordService.save(daApprovalRecord);
        JsonResult result = new JsonResult();
        return JsonResult.success();
    }

    /**
     *
     * 更新完成后保存
     *
     * @param daApprovalRecord
     *            前端传入的VO对象
     * @return
     */
    @PostMapping(MODEL + "/edit.json")
    @Function("danalysis.daApprovalRecord.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) DaApprovalRecord daApprovalRecord) {
        // update reports success with a boolean; false becomes a fail message for the client.
        boolean success = daApprovalRecordService.update(daApprovalRecord);
        if (success) {
            JsonResult result = new JsonResult();
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }

    }

    /**
     *
     * 根据主键查询出一条实体
     *
     * @param id
     * @return
     */
    @GetMapping(MODEL + "/view.json")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApprovalRecord.query")
    @ResponseBody
    public JsonResult<DaApprovalRecord> queryInfo(Long id) {
        // Whatever queryById returns, including null, is wrapped as a success result.
        DaApprovalRecord daApprovalRecord = daApprovalRecordService.queryById(id);
        return JsonResult.success(daApprovalRecord);
    }

    /**
     *
     * 删除
     *
     * @param ids
     * @return
     */
    @PostMapping(MODEL + "/delete.json")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApprovalRecord.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // One trailing comma is removed before parsing, so "7,9," yields ids [7, 9]; a null ids
        // parameter throws NullPointerException on endsWith.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        // The parsed ids are deleted through the service in one batch call.
        daApprovalRecordService.batchDelDaApprovalRecord(idList);
        JsonResult result = new JsonResult();
        return JsonResult.success();
    }


}
