/*
 * Admin endpoints for sc_visual_group records: three page views render the index, edit and add
 * templates, and JSON endpoints list, add, edit, view and batch delete groups. Each handler is
 * guarded by a cms.scVisualGroup permission code through @Function, except selectList, which needs
 * only a login. Add stamps the current tenant, creator and server time before saving, and edit
 * stamps the updater and time. The paging endpoints let the service fill the request's PageQuery
 * and return that same object.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScVisualGroup;
import com.taldatec.visual.cms.service.ScVisualGroupService;
import com.taldatec.visual.cms.web.query.ScVisualGroupQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.util.Date;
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
 * @desc (sc_visual_group)控制器
 */
@Controller
public class ScVisualGroupController  {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Path prefix shared by all mappings here.
     */
    private static final String MODEL = "/cms/scVisualGroup";

    @Autowired
	CorePlatformService platformService;

    @Autowired
    private ScVisualGroupService scVisualGroupService;

    @Autowired
    FileService fileService;

    /**
     * 分组首页
     * 
     * @return
     */
	@GetMapping(value = MODEL+"/index.do")
    @Function(value = "cms.scVisualGroup.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView("/cms/scVisualGroup/index.html");
        // Hands the query class's fully qualified name to the template under "search".
        view.addObject("search", ScVisualGroupQuery.class.getName());
        return view;
    }

    /**
     * 分组编辑页
     *
     * @return
     */
	@GetMapping(value = MODEL+"/edit.do")
    @Function(value = "cms.scVisualGroup.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView view = new ModelAndView("/cms/scVisualGroup/edit.html");
        // Loads the group that prefills the edit form; the view receives whatever queryById
        // returns for this id.
        ScVisualGroup scVisualGroup = this.scVisualGroupService.queryById(id);
        view.addObject("scVisualGroup", scVisualGroup);
        return view;
    }

    /**
     * 分组创建页面
     *
     * @return
     */
    @GetMapping(value = MODEL+"/add.do")
    @Function(value = "cms.scVisualGroup.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView("/cms/scVisualGroup/add.html");
        return view;
    }

    /**
     * 分页查询
     *
     * @return
     */
    @PostMapping(value = MODEL+"/list.json")
    @Function(value = "cms.scVisualGroup.query")
    @ResponseBody
    public JsonResult<PageQuery> list(ScVisualGroupQuery condtion) {
        // The bound query supplies a PageQuery; the service's return value is ignored and the same
        // object is sent back, so the service must write results into it.
        PageQuery page = condtion.getPageQuery();
        this.scVisualGroupService.queryByCondition(page);
        return JsonResult.success(page);
    }

    @PostMapping(value = MODEL+"/selectList.json")
    @LoginCheck(value = "")
    @ResponseBody
    public JsonResult<PageQuery> selectList(ScVisualGroupQuery condtion) {
        PageQuery page = condtion.getPageQuery();
        this.scVisualGroupService.querySelectDataByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 创建分组
     * @param scVisualGroup
     * @return
     */
    @PostMapping(value = MODEL+"/add.json")
    @Function(value = "cms.scVisualGroup.add")
    @ResponseBody
    public JsonResult add(@Validated(value = ValidateConfig.ADD.class) ScVisualGroup scVisualGroup) {
        // Tenant and creator come from the current session and overwrite any values posted by the
        // client; the time comes from the server clock.
        scVisualGroup.setTenantId(this.platformService.getCurrentTenant().getId());
        scVisualGroup.setCreateId(this.platformService.getCurrentUser().getId());
        scVisualGroup.setCreateTime(new Date());
        this.scVisualGroupService.save(scVisualGroup);
        JsonResult ret = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 修改分组
     * @param scVisualGroup
     * @return
     */
    @PostMapping(value = MODEL+"/edit.json")
    @Function(value = "cms.scVisualGroup.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(value = ValidateConfig.UPDATE.class) ScVisualGroup scVisualGroup) {
        // Only the updater and update time are stamped; tenant and creator stay as bound from the
        // request.
        scVisualGroup.setUpdateId(this.platformService.getCurrentUser().getId());
        scVisualGroup.setUpdateTime(new Date());
        boolean success = this.scVisualGroupService.update(scVisualGroup);
        if (success) {
            JsonResult ret = new JsonResult();
            return JsonResult.success();
        }
        // A false result from the service becomes a failure response with the message 保存失败 (save
        // failed).
        return JsonResult.failMessage("保存失败");
    }

    /**
     * 查看分组详情
     *
     * @param id
     * @return
     */
    @GetMapping(value = MODEL+"/view.json")
    @Function(value = "cms.scVisualGroup.query")
    @ResponseBody
    public JsonResult<ScVisualGroup> queryInfo(Long id) {
        ScVisualGroup scVisualGroup = this.scVisualGroupService.queryById(id);
        return JsonResult.success(scVisualGroup);
    }

    /**
     * 批量删除
     * @return
     */
    @PostMapping(value = MODEL+"/delete.json")
    @Function(value = "cms.scVisualGroup.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // ids must be present. One trailing comma is dropped, so "3,5," becomes "3,5", while
        // "3,5,," still keeps "3,5," before conversion.
        if(ids.endsWith(",")) ids = StringUtils.substringBeforeLast(ids, ",");
        List<Long> idList = ConvertUtil.str2longs(ids);
        // All converted ids go to the service in one batch call.
        this.scVisualGroupService.batchDelScVisualGroup(idList);
        JsonResult ret = new JsonResult();
		return JsonResult.success();
    }

}
