/*
 * Serves the pages and JSON endpoints for access applications and their approval step, all under
 * the MODEL prefix. The .do GET handlers build a ModelAndView for a template. The .json handlers
 * call DaApplyInfoService and wrap the outcome in JsonResult. Each list handler takes its
 * PageQuery from the query object; the service fills that same page in place and the handler
 * returns it. Creator, updater, org, tenant and time fields are set from CorePlatformService and
 * DateUtil, overwriting posted values. The approval page and approval submission both pass the
 * current base session to the service.
 */
package com.taldatec.danalysis.web;

import cn.hutool.core.date.DateUtil;

import com.taldatec.danalysis.entity.DaApplyInfo;
import com.taldatec.danalysis.entity.DaApprovalRecord;
import com.taldatec.danalysis.service.DaApplyInfoService;
import com.taldatec.danalysis.web.query.DaApplyInfoQuery;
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
 *   {@link DaApplyInfo} 的Controller
 * </pre>
 *
 */
@Controller
public class DaApplyInfoController {

    private final Logger log = LoggerFactory.getLogger(getClass());


    /**
     * This prefix is used for both the request mappings and the template paths, so changing it
     * moves both the URLs and the views they render.
     */
    private static final String MODEL = "/danalysis/daApplyInfo";

    /**
     * Source of the current user, org, tenant and base session that the handlers stamp onto saved
     * records and hand to the service.
     */
    @Autowired
    CorePlatformService platformService;

    @Autowired
    private DaApplyInfoService daApplyInfoService;


    @Autowired
    FileService fileService;

    /**
     *
     * 进入 DaApplyInfo 管理主页面
     *
     * @return
     */
    @GetMapping(MODEL + "/index.do")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApplyInfo.query")
    @ResponseBody
    public ModelAndView index() {
        // The template path is MODEL plus "/index.html", so the view lives in the same folder as
        // the URL.
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        //查询条件的字段，前端可以使用QueryCondition列出来
        view.addObject("search", DaApplyInfoQuery.class.getName());
        return view;
    }

    /**
     *
     * 进入 我的申请-申请审批 管理主页面
     *
     * @return
     */
    @GetMapping(MODEL + "/indexApproval.do")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApprovalRecord.query")
    @ResponseBody
    public ModelAndView indexApproval() {
        // The page gets the same query class as index, so listApproval receives the same condition
        // fields; only the @Function code and template differ.
        ModelAndView view = new ModelAndView(MODEL + "/indexApproval.html");
        //查询条件的字段，前端可以使用QueryCondition列出来
        view.addObject("search", DaApplyInfoQuery.class.getName());
        return view;
    }

    /**
     *
     * 进入 申请记录-全部记录 管理主页面
     *
     * @return
     */
    @GetMapping(MODEL + "/indexAll.do")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApplyInfo.queryAll")
    @ResponseBody
    public ModelAndView indexAll() {
        // Like indexApproval, its list endpoint listAll applies the same fixed status filter and
        // service query; access differs only through the queryAll function code.
        ModelAndView view = new ModelAndView(MODEL + "/indexAll.html");
        //查询条件的字段，前端可以使用QueryCondition列出来
        view.addObject("search", DaApplyInfoQuery.class.getName());
        return view;
    }

    /**
     *
     * 进入申请审批页面
     *
     * @return
     */
    @GetMapping(MODEL + "/approval.do")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApplyInfo.approval")
    @ResponseBody
    public ModelAndView approval(Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/approval.html");

        DaApplyInfo daApplyInfo = daApplyInfoService.queryById(id);
        // The approval record is looked up from the loaded application plus the session, and the
        // result may be null, which the next check handles.
        DaApprovalRecord daApprovalRecord = daApplyInfoService.getApprovalRecord(daApplyInfo, platformService.getBaseSession());

        view.addObject("daApplyInfo", daApplyInfo);
        // A blank record is put in its place so the template always has a daApprovalRecord to
        // bind, even before any approval exists.
        if (null==daApprovalRecord) {
            daApprovalRecord = new DaApprovalRecord();
        }
        //审批记录中没有到期时间时，显示申请时填写的到期时间
        if (null==daApprovalRecord.getExpirationDate()) {
            // Only the object handed to the view changes here; nothing is saved, so the default
            // reaches the form and is stored only if the form posts it back.
            daApprovalRecord.setExpirationDate(daApplyInfo.getExpirationDate());
        }
        view.addObject("daApprovalRecord", daApprovalRecord);
        return view;
    }


    /**
     *
     * 申请审批查看详细页面
     *
     * @return
     */
    @GetMapping(MODEL + "/viewDetail.do")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApplyInfo.viewDetail")
    @ResponseBody
    public ModelAndView viewDetail(Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/viewDetail.html");

        DaApplyInfo daApplyInfo = daApplyInfoService.queryById(id);
        DaApprovalRecord daApprovalRecord = daApplyInfoService.getApprovalRecord(daApplyInfo, platformService.getBaseSession());

        view.addObject("daApplyInfo", daApplyInfo);
        // Unlike approval, no expiration default is copied from the application, so a record
        // without its own date shows none.
        if (null==daApprovalRecord) {
            daApprovalRecord = new DaApprovalRecord();
        }
        view.addObject("daApprovalRecord", daApprovalRecord);
        return view;
    }


    /**
     *
     * 进入 编辑申请 页面
     *
     * @return
     */
    @GetMapping(MODEL + "/edit.do")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApplyInfo.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");

        DaApplyInfo daApplyInfo = daApplyInfoService.queryById(id);


        view.addObject("daApplyInfo", daApplyInfo);
        return view;
    }

    /**
     *
     * 进入 提出申请 页面
     *
     * @return
     */
    @GetMapping(MODEL + "/add.do")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApplyInfo.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        DaApplyInfo daApplyInfo = new DaApplyInfo();
        daApplyInfo.setApplyUserId(platformService.getCurrentUser().getId());
        daApplyInfo.setApplyUserName(platformService.getCurrentUser().getName());
        // Applicant and apply time are filled in only for display; add.json sets applyTime to the
        // current time again on save, so the stored time is the submit time, not the time the page
        // opened.
        daApplyInfo.setApplyTime(DateUtil.date());
        view.addObject("daApplyInfo", daApplyInfo);
        return view;
    }

    /**
     * 查询我的申请列表
     *
     * @param condtion 查询条件
     * @return
     */
    @PostMapping(MODEL + "/list.json")
    @Function("danalysis.daApplyInfo.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DaApplyInfoQuery condtion) {
        // Forcing createId to the current user limits this list to the caller's own applications,
        // whatever createId the client sent; it is set before getPageQuery() is called.
        condtion.setCreateId(platformService.getCurrentUser().getId());
        PageQuery page = condtion.getPageQuery();
        // The service fills the page in place; its return value is not used, and the same page
        // object is sent back.
        daApplyInfoService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 查询审批列表，仅包含状态为0至4的申请记录
     *
     * @param condtion 查询条件
     * @return
     */
    @PostMapping(MODEL + "/listApproval.json")
    @Function("danalysis.daApprovalRecord.query")
    @ResponseBody
    public JsonResult<PageQuery> listApproval(DaApplyInfoQuery condtion) {
        // The status filter is overwritten with the fixed value "0,1,2,3,4", so any status filter
        // sent by the client is ignored; no createId limit is applied, unlike list.
        condtion.setStatusIn("0,1,2,3,4");
        PageQuery page = condtion.getPageQuery();
        daApplyInfoService.queryApprovalByCondition(page);
        return JsonResult.success(page);
    }


    /**
     * 查询全部申请列表，仅包含状态为0至4的申请记录
     *
     * @param condtion 查询条件
     * @return
     */
    @PostMapping(MODEL + "/listAll.json")
    @Function("danalysis.daApplyInfo.queryAll")
    @ResponseBody
    public JsonResult<PageQuery> listAll(DaApplyInfoQuery condtion) {
        // Same filter and same service method as listApproval, so both return the same rows for
        // the same condition; only the required function code differs.
        condtion.setStatusIn("0,1,2,3,4");
        PageQuery page = condtion.getPageQuery();
        daApplyInfoService.queryApprovalByCondition(page);
        return JsonResult.success(page);
    }


    /**
     * 新增保存数据到数据库中
     *
     * @param daApplyInfo
     *            前端传入的VO对象
     * @return
     */
    @PostMapping(MODEL + "/add.json")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApplyInfo.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) DaApplyInfo daApplyInfo) {
        // applyTime and createTime each call DateUtil.date(), so they can differ by a few
        // milliseconds; org and tenant come from the session, not from the posted form.
        daApplyInfo.setApplyTime(DateUtil.date());
        daApplyInfo.setCreateId(platformService.getCurrentUser().getId());
        daApplyInfo.setCreateTime(DateUtil.date());
        daApplyInfo.setOrgId(platformService.getCurrentOrgId());
        daApplyInfo.setTenantId(platformService.getCurrentTenant().getId());

        daApplyInfoService.save(daApplyInfo);
        JsonResult result = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 更新完成后保存
     *
     *
     * @param daApplyInfo
     *            前端传入的VO对象
     * @return
     */
    @PostMapping(MODEL + "/edit.json")
    @Function("danalysis.daApplyInfo.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) DaApplyInfo daApplyInfo) {
        // Every edit resets applyTime to the current time, so editing an application also moves
        // its apply time.
        daApplyInfo.setApplyTime(DateUtil.date());
        daApplyInfo.setUpdateId(platformService.getCurrentUser().getId());
        daApplyInfo.setUpdateTime(DateUtil.date());

        boolean success = daApplyInfoService.updateTemplate(daApplyInfo);
        // A false result from updateTemplate is reported to the client as a fail message instead
        // of success.
        if (success) {
            JsonResult result = new JsonResult();
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }

    }


    /**
     * 提交审批记录
     *
     *
     * @param daApprovalRecord
     *            前端传入的VO对象
     * @return
     */
    @PostMapping(MODEL + "/submitApproval.json")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApplyInfo.approval")
    @ResponseBody
    public JsonResult submitApproval(@Validated(ValidateConfig.ADD.class) DaApprovalRecord daApprovalRecord) {

        // The record is validated with the ADD group and handed to the service with the base
        // session; this handler stamps no user or time fields itself.
        daApplyInfoService.saveApprovalRecord(daApprovalRecord, platformService.getBaseSession());
        JsonResult result = new JsonResult();
        return JsonResult.success();
    }


    /**
     * 根据主键查询出一条实体
     *
     * @param id
     * @return
     */
    @GetMapping(MODEL + "/view.json")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApplyInfo.query")
    @ResponseBody
    public JsonResult<DaApplyInfo> queryInfo(Long id) {
        // Whatever queryById returns, including null, is wrapped as a success result.
        DaApplyInfo daApplyInfo = daApplyInfoService.queryById(id);
        return JsonResult.success(daApplyInfo);
    }

    /**
     * 根据主键查询出一条实体
     *
     * @param id
     * @return
     */
    @GetMapping(MODEL + "/viewDetail.json")
    @Function("danalysis.daApplyInfo.viewDetail")
    @ResponseBody
    public JsonResult<DaApplyInfo> viewDetailJson(Long id) {
        // Same lookup as queryInfo, exposed under the viewDetail function code so that users with
        // only that permission can load the data.
        DaApplyInfo daApplyInfo = daApplyInfoService.queryById(id);

        return JsonResult.success(daApplyInfo);
    }

    /**
     * 删除申请
     *
     * @param ids
     * @return
     */
    @PostMapping(MODEL + "/delete.json")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daApplyInfo.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // ids is a comma-separated list; one trailing comma is removed, so "3,5," becomes "3,5"
        // and converts to [3, 5], while "3,5,," keeps one comma. A missing parameter arrives as
        // null and throws NullPointerException on endsWith.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        // The cleaned string is parsed into Long ids, and the whole list goes to the service in
        // one batch delete.
        List<Long> idList = ConvertUtil.str2longs(ids);
        daApplyInfoService.batchDelDaApplyInfo(idList);
        JsonResult result = new JsonResult();
        return JsonResult.success();
    }


}
