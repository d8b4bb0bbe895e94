/*
 * Manages data-access authorizations under the MODEL prefix. Besides the standard index, edit,
 * add, list, view and delete handlers, it serves schema, authorized and unauthorized table lists,
 * and adds or removes single items, used to build up an authorization. The schemalist, authlist
 * and unauthlist handlers have no @Function annotation, unlike every other handler here. addItem
 * always returns success and reports its outcome as a code and message inside the data map.
 * removeItem deletes by id through forceDelete, while delete.json goes through the batch delete.
 */
package com.taldatec.danalysis.web;

import cn.hutool.core.map.MapUtil;

import com.taldatec.danalysis.entity.DaAuthorize;
import com.taldatec.danalysis.service.DaAuthorizeService;
import com.taldatec.danalysis.web.query.DaAuthorizeQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.util.HashMap;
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

/**
 * <pre>
 *   {@link DaAuthorize} 的Controller
 * </pre>
 *
 */
@Controller
public class DaAuthorizeController {

    private final Logger log = LoggerFactory.getLogger(getClass());


    /**
     * This prefix is shared by the request mappings and the template paths below, so changing it
     * moves both.
     */
    private static final String MODEL = "/danalysis/daAuthorize";

    /**
     * In this class it is used only to pass the base session to addItem.
     */
    @Autowired
    CorePlatformService platformService;

    @Autowired
    private DaAuthorizeService daAuthorizeService;


    @Autowired
    FileService fileService;

    /**
     *
     * 进入 DaAuthorize 管理主页面
     *
     * @return
     */
    @GetMapping(MODEL + "/index.do")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daAuthorize.query")
    @ResponseBody
    public ModelAndView index() {
        // The search attribute carries the query class name so the page can list its condition
        // fields.
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        //查询条件的字段，前端可以使用QueryCondition列出来
        view.addObject("search", DaAuthorizeQuery.class.getName());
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
    @Function("danalysis.daAuthorize.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");

        // The authorization is loaded by id and put into the edit template unchanged.
        DaAuthorize daAuthorize = daAuthorizeService.queryById(id);


        view.addObject("daAuthorize", daAuthorize);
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
    @Function("danalysis.daAuthorize.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        return view;
    }

    /**
     * 加载数据集列表
     *
     * @param condtion
     *            查询条件
     * @return
     */
    @PostMapping(MODEL + "/schemalist.json")
    @ResponseBody
    public JsonResult<PageQuery> schemalist(DaAuthorizeQuery condtion) {
        // The page size is forced to 200 after the page query is built, overriding any size sent
        // by the client, so one request returns at most 200 rows.
        PageQuery page = condtion.getPageQuery();
        page.setPageSize(200L);
        daAuthorizeService.querySchemaList(page);
        return JsonResult.success(page);
    }

    /**
     * 加载已添加的授权表列表
     *
     * @param condtion
     *            查询条件
     * @return
     */
    @PostMapping(MODEL + "/authlist.json")
    @ResponseBody
    public JsonResult<PageQuery> authlist(DaAuthorizeQuery condtion) {
        PageQuery page = condtion.getPageQuery();
        // Returns the tables already added to an authorization, filtered by the posted condition;
        // the service fills the page in place.
        daAuthorizeService.queryAuthListByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 加载未授权的列表
     *
     * @param condtion
     *            查询条件
     * @return
     */
    @PostMapping(MODEL + "/unauthlist.json")
    @ResponseBody
    public JsonResult<PageQuery> unauthlist(DaAuthorizeQuery condtion) {
        PageQuery page = condtion.getPageQuery();
        // Returns the tables not yet authorized for the posted condition, using the same
        // page-filling pattern as authlist.
        daAuthorizeService.queryUnAuthListByCondition(page);
        return JsonResult.success(page);
    }


    /**
     *
     * 新增单项保存数据到数据库中
     *
     * @param daAuthorize
     *            前端传入的VO对象
     * @return
     */
    @PostMapping(MODEL + "/addItem.json")
    @Function("danalysis.daAuthorize.add")
    @ResponseBody
    public JsonResult addItem(@Validated(ValidateConfig.ADD.class) DaAuthorize daAuthorize) {
        // The service returns an int code. 1 gives an empty message, and 2 gives a message saying
        // the data source already has all its tables added, so no specific table name is needed.
        // Any other code also gives an empty message. For example, code 2 returns data {code: 2,
        // msg: that text}, still wrapped as success, so callers must check data.code.
        int result = daAuthorizeService.addItem(daAuthorize, platformService.getBaseSession());
        String msg = "";
        if (result==1) {
            msg="";
        } else if (result==2) {
            msg="数据源已添加全部表，无需添加具体表名";
        }
        // MapUtil.createMap with HashMap.class creates a plain HashMap to carry the code and
        // message.
        Map<Object, Object> data = MapUtil.createMap(HashMap.class);
        data.put("code", result);
        data.put("msg", msg);
        return JsonResult.success(data);
    }

    /**
     *
     * 移除单项
     *
     * @param daAuthorize
     *            前端传入的VO对象
     * @return
     */
    @PostMapping(MODEL + "/removeItem.json")
    @Function("danalysis.daAuthorize.delete")
    @ResponseBody
    public JsonResult removeItem(@Validated(ValidateConfig.ADD.class) DaAuthorize daAuthorize) {
        // Only the id of the posted object is used, but the whole object must still pass ADD-group
        // validation first; forceDelete is used here, while delete.json calls batchDelDaAuthorize.
        daAuthorizeService.forceDelete(daAuthorize.getId());
        JsonResult result = new JsonResult();
        return JsonResult.success();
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
    @Function("danalysis.daAuthorize.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DaAuthorizeQuery condtion) {
        // Standard paged list; the condition is used as posted and the service fills the page in
        // place.
        PageQuery page = condtion.getPageQuery();
        daAuthorizeService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     *
     * 新增保存数据到数据库中
     *
     * @param daAuthorize
     *            前端传入的VO对象
     * @return
     */
    @PostMapping(MODEL + "/add.json")
    //通过此注解将模型-》菜单-》功能-》角色向导打通
    @Function("danalysis.daAuthorize.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) DaAuthorize daAuthorize) {
        // The authorization is saved as received after ADD-group validation, with no session data
        // added, unlike addItem.
        daAuthorizeService.save(daAuthorize);
        JsonResult result = new JsonResult();
        return JsonResult.success();
    }

    /**
     *
     * 更新完成后保存
     *
     * @param daAuthorize
     *            前端传入的VO对象
     * @return
     */
    @PostMapping(MODEL + "/edit.json")
    @Function("danalysis.daAuthorize.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) DaAuthorize daAuthorize) {
        // update reports success with a boolean; false becomes a fail message for the client.
        boolean success = daAuthorizeService.update(daAuthorize);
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
    @Function("danalysis.daAuthorize.query")
    @ResponseBody
    public JsonResult<DaAuthorize> queryInfo(Long id) {
        // Whatever queryById returns, including null, is wrapped as a success result.
        DaAuthorize daAuthorize = daAuthorizeService.queryById(id);
        return JsonResult.success(daAuthorize);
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
    @Function("danalysis.daAuthorize.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // One trailing comma is removed before parsing, so "4," yields [4]; a null ids parameter
        // throws NullPointerException on endsWith.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        // All parsed ids are deleted in one batch call.
        daAuthorizeService.batchDelDaAuthorize(idList);
        JsonResult result = new JsonResult();
        return JsonResult.success();
    }


}
