/*
 * Serves the pages and JSON endpoints for product records under /crm/crmProduct through
 * CrmProductService. Create stamps creator, creation time and tenant. Update stamps updater,
 * update time and the tenant again, then saves the submitted object as a whole instead of merging
 * it into a stored row. Both need a current user and tenant from CorePlatformService.
 */
package com.taldatec.crm.web;

import com.taldatec.crm.entity.CrmProduct;
import com.taldatec.crm.service.CrmProductService;
import com.taldatec.crm.web.query.CrmProductQuery;
import com.frame.admin.core.annotation.Function;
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
 * 渠道目录 Controller
 */
@Controller
public class CrmProductController  {
    

    private final Logger log = LoggerFactory.getLogger(getClass());
    
    /**
     * Prefix shared by every view name in this controller.
     */
    private static final String MODEL = "/crm/crmProduct";
    
    @Autowired
    CorePlatformService platformService;

    @Autowired
    private CrmProductService crmProductService;
    
    @Autowired
    FileService fileService;
    
    @GetMapping("/crm/crmProduct/index.do")
    @Function("crm.crmProduct.query")
    @ResponseBody
    public  ModelAndView index()
    {
        
        ModelAndView view =new ModelAndView(MODEL + "/index.html");
        // Only the query class's name string goes into the model for the index page.
        view.addObject("search", CrmProductQuery.class.getName());
        return  view;
    }
    
    @GetMapping("/crm/crmProduct/edit.do")
    @Function("crm.crmProduct.edit")
    @ResponseBody
    public  ModelAndView edit(Long id)
    {
        
        ModelAndView view =new ModelAndView(MODEL + "/edit.html");
    	// Looked up by the id parameter; the service result goes into the model unchanged.
    	CrmProduct crmProduct = crmProductService.queryById(id);
        view.addObject("crmProduct", crmProduct);
        return  view;
    }
    
    @GetMapping("/crm/crmProduct/add.do")
    @Function("crm.crmProduct.add")
    @ResponseBody
    public  ModelAndView add()
    {
        
        // The add page starts empty, with no model data.
        ModelAndView view =new ModelAndView(MODEL + "/add.html");
        return  view;
    }
    
    
    
    /**
    * 查询列表
    */
    @PostMapping("/crm/crmProduct/list.json")
    @Function("crm.crmProduct.query")
    @ResponseBody
    public  JsonResult<PageQuery> list(CrmProductQuery condtion)
    {
        // The page object is both passed to the service and returned, so the service must fill it
        // in place.
        PageQuery page = condtion.getPageQuery();
        crmProductService.queryByCondition(page);
        return JsonResult.success(page);
    }
    
    /**
    * 添加实体
    */
    @PostMapping("/crm/crmProduct/add.json")
    @Function("crm.crmProduct.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) CrmProduct crmProduct) {
        // Creator, creation time and tenant overwrite any values for those fields bound from the
        // request.
        crmProduct.setCreateId(platformService.getCurrentUser().getId());
        crmProduct.setCreateTime(new Date());
        crmProduct.setTenantId(platformService.getCurrentTenant().getId());
        crmProductService.save(crmProduct);
        return JsonResult.success();
    }
    
    /**
    * 更新实体
    */
    @PostMapping("/crm/crmProduct/edit.json")
    @Function("crm.crmProduct.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) CrmProduct crmProduct) {
        crmProduct.setUpdateId(platformService.getCurrentUser().getId());
        crmProduct.setUpdateTime(new Date());
        // Tenant is reset to the current tenant on every update, so a tenant value posted by the
        // form never reaches the service.
        crmProduct.setTenantId(platformService.getCurrentTenant().getId());
        // Every other submitted field, including empty ones, is passed through as bound; the
        // boolean result picks success or the failure message.
        boolean success = crmProductService.update(crmProduct);
        if (success) {
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    
   /**
    * 获取信息
    */
    @GetMapping("/crm/crmProduct/view.json")
    @Function("crm.crmProduct.query")
    @ResponseBody
    public JsonResult<CrmProduct> queryInfo(Long id) {
    	CrmProduct crmProduct = crmProductService.queryById(id);
        return JsonResult.success(crmProduct);
    }
    
    /**
    * 批量删除
    */
    @PostMapping("/crm/crmProduct/delete.json")
    @Function("crm.crmProduct.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
    	//去掉末尾多余的逗号
    	if (ids.endsWith(",")) {
    		// Cuts only the last comma, e.g. "7," becomes "7".
    		ids = StringUtils.substringBeforeLast(ids, ",");
    	}
        List<Long> idList = ConvertUtil.str2longs(ids);
        // All parsed ids are deleted through one batchDelCrmProduct call.
        crmProductService.batchDelCrmProduct(idList);
        return JsonResult.success();
    }
}
