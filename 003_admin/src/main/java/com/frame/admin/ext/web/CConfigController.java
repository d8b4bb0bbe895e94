/*
 * Serves the admin screens and JSON endpoints for CConfig records, each guarded by an @Function
 * permission code. The .do handlers return the index, add and edit page views, and the edit view
 * loads its record by id. The .json handlers list with paging, add, update, view and batch delete
 * through CConfigService. add stamps the creator, creation time and tenant from
 * CorePlatformService before saving.
 */
package com.frame.admin.ext.web;

import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.entity.CConfig;
import com.frame.admin.ext.service.CConfigService;
import com.frame.admin.ext.web.query.CConfigQuery;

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
 * CConfigController
 * 系统配置配置--控制器层
 */
@Controller
public class CConfigController {
    /** 日志 */
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Shared prefix for the request paths and the template paths.
     */
    private static final String MODEL = "/adminExt/cConfig";

    @Autowired
    CorePlatformService platformService;

    @Autowired
    private CConfigService cConfigService;

    @Autowired
    FileService fileService;

    /**
     * 
     * index
     * 系统配置配置--索引
     * 
     * @return
     */
    @GetMapping(MODEL + "/index.do")
    @Function("adminExt.cConfig.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
    	// The page receives the full class name of the query type under "search".
    	view.addObject("search", CConfigQuery.class.getName());
        return view;
    }
    
    /**
     * 编辑
     * @param id
     * @return
     */
    @GetMapping(MODEL + "/edit.do")
    @Function("adminExt.cConfig.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        // The record from queryById goes to the template under the name "cConfig".
        CConfig cConfig = this.cConfigService.queryById(id);
        view.addObject("cConfig", cConfig);
        return view;
    }
    
    /**
     * add
     * 系统配置配置--添加
     * 
     * @return
     */
    @GetMapping(MODEL + "/add.do")
    @Function("adminExt.cConfig.add")
    @ResponseBody
    public ModelAndView add() {
        return new ModelAndView(MODEL + "/add.html");
    }

    
    /**
     * list
     * 系统配置配置--查询list
     * 
     * @param condtion
     * @return
     */
    @PostMapping(MODEL + "/list.json")
    @Function("adminExt.cConfig.query")
    @ResponseBody
    public JsonResult<PageQuery>  list(CConfigQuery condtion) {
        // The service fills the PageQuery in place, and that same object is returned as the page
        // result.
        PageQuery page = condtion.getPageQuery();
        this.cConfigService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * add
     * 系统配置配置--添加json
     * 
     * @param cConfig
     * @return
     */
    @PostMapping(MODEL + "/add.json")
    @Function("adminExt.cConfig.add")
    @ResponseBody
    public JsonResult add(@Validated(value = ValidateConfig.ADD.class) CConfig cConfig) {
    	// Creator, creation time and tenant come from the current session and server clock,
    	// overwriting whatever the request bound.
    	cConfig.setCreateId(platformService.getCurrentUser().getId());
    	cConfig.setCreateTime(new Date());
    	 cConfig.setTenantId(platformService.getCurrentTenant().getId());

        this.cConfigService.save(cConfig);
        return new JsonResult().success();
    }

    /**
     * 
     * 系统配置配置--编辑
     * 
     * @param cConfig
     * @return
     */
    @PostMapping(MODEL + "/edit.json")
    @Function("adminExt.cConfig.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(value = ValidateConfig.UPDATE.class) CConfig cConfig) {
        // A false result from the service is reported as a failure message rather than as an
        // exception.
        boolean success = this.cConfigService.update(cConfig);
        if (success) {
            return new JsonResult().success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * 
     * 系统配置配置--查看
     * 
     * @param id
     * @return
     */
    @GetMapping(MODEL + "/view.json")
    @Function("adminExt.cConfig.query")
    @ResponseBody
    public JsonResult<CConfig> queryInfo(Long id) {
        // The record is returned as queryById gives it, with no further checks.
        CConfig cConfig = this.cConfigService.queryById(id);
     
        return JsonResult.success(cConfig);
    }
    
    
    /**
     * 
     * 系统配置配置--删除
     * 
     * @param ids
     * @return
     */
    @PostMapping(MODEL + "/delete.json")
    @Function("adminExt.cConfig.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
    	
    	// Drops one trailing comma before parsing, e.g. "3,5," becomes "3,5" and then ids 3 and 5.
    	if(ids.endsWith(",")) {
    		ids = StringUtils.substringBeforeLast(ids, ",");
    	}
    	List<Long> idList = ConvertUtil.str2longs(ids);
        this.cConfigService.batchDelCConfig(idList);
        return new JsonResult().success();
    }
}
