/*
 * Serves the pages and JSON endpoints for order-product link records under /crm/crmOrdersProd,
 * with each handler carrying a @Function code. Records here are keyed by a pId request parameter
 * rather than id. The add and edit endpoints pass the bound entity straight to
 * CrmOrdersProdService with no creator, updater, time or tenant stamped, so what the form posts is
 * what reaches the service.
 */
package com.taldatec.crm.web;

import com.taldatec.crm.entity.CrmOrdersProd;
import com.taldatec.crm.service.CrmOrdersProdService;
import com.taldatec.crm.web.query.CrmOrdersProdQuery;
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
 * 渠道订单关联 Controller
 */
@Controller
public class CrmOrdersProdController  {
    

    private final Logger log = LoggerFactory.getLogger(getClass());
    
    /**
     * Prefix shared by every view name in this controller.
     */
    private static final String MODEL = "/crm/crmOrdersProd";
    
    @Autowired
    CorePlatformService platformService;

    @Autowired
    private CrmOrdersProdService crmOrdersProdService;
    
    @Autowired
    FileService fileService;
    
    @GetMapping("/crm/crmOrdersProd/index.do")
    @Function("crm.crmOrdersProd.query")
    @ResponseBody
    public  ModelAndView index()
    {
        
        ModelAndView view =new ModelAndView(MODEL + "/index.html");
        view.addObject("search", CrmOrdersProdQuery.class.getName());
        return  view;
    }
    
    @GetMapping("/crm/crmOrdersProd/edit.do")
    @Function("crm.crmOrdersProd.edit")
    @ResponseBody
    public  ModelAndView edit(Long pId)
    {
        
        ModelAndView view =new ModelAndView(MODEL + "/edit.html");
    	// The request parameter is named pId, so the edit page must be opened with pId rather than
    	// id.
    	CrmOrdersProd crmOrdersProd = crmOrdersProdService.queryById(pId);
        view.addObject("crmOrdersProd", crmOrdersProd);
        return  view;
    }
    
    @GetMapping("/crm/crmOrdersProd/add.do")
    @Function("crm.crmOrdersProd.add")
    @ResponseBody
    public  ModelAndView add()
    {
        
        // The add page gets no model data, so nothing on the form is pre-filled.
        ModelAndView view =new ModelAndView(MODEL + "/add.html");
        return  view;
    }
    
    
    
    /**
    * 查询列表
    */
    @PostMapping("/crm/crmOrdersProd/list.json")
    @Function("crm.crmOrdersProd.query")
    @ResponseBody
    public  JsonResult<PageQuery> list(CrmOrdersProdQuery condtion)
    {
        // The service's return value is ignored and the same page object is returned, so results
        // must be filled into this PageQuery.
        PageQuery page = condtion.getPageQuery();
        crmOrdersProdService.queryByCondition(page);
        return JsonResult.success(page);
    }
    
    /**
    * 添加实体
    */
    @PostMapping("/crm/crmOrdersProd/add.json")
    @Function("crm.crmOrdersProd.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) CrmOrdersProd crmOrdersProd) {
        // Saved exactly as bound and validated under the ADD group, with no audit or tenant fields
        // set here.
        crmOrdersProdService.save(crmOrdersProd);
        return JsonResult.success();
    }
    
    /**
    * 更新实体
    */
    @PostMapping("/crm/crmOrdersProd/edit.json")
    @Function("crm.crmOrdersProd.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) CrmOrdersProd crmOrdersProd) {
        // The whole submitted entity goes to the service, including any fields the form left
        // empty; the boolean result picks success or the failure message.
        boolean success = crmOrdersProdService.update(crmOrdersProd);
        if (success) {
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    
   /**
    * 获取信息
    */
    @GetMapping("/crm/crmOrdersProd/view.json")
    @Function("crm.crmOrdersProd.query")
    @ResponseBody
    public JsonResult<CrmOrdersProd> queryInfo(Long pId) {
    	// Uses the same pId parameter as the edit page.
    	CrmOrdersProd crmOrdersProd = crmOrdersProdService.queryById(pId);
        return JsonResult.success(crmOrdersProd);
    }
    
    /**
    * 批量删除
    */
    @PostMapping("/crm/crmOrdersProd/delete.json")
    @Function("crm.crmOrdersProd.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
    	//去掉末尾多余的逗号
    	if (ids.endsWith(",")) {
    		// Cuts only the final comma, e.g. "4,5," becomes "4,5".
    		ids = StringUtils.substringBeforeLast(ids, ",");
    	}
        List<Long> idList = ConvertUtil.str2longs(ids);
        // All parsed ids go to batchDelCrmOrdersProd in a single call.
        crmOrdersProdService.batchDelCrmOrdersProd(idList);
        return JsonResult.success();
    }
}
