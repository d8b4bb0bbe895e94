/*
 * Serves the admin pages and JSON endpoints for order records: the .do handlers return templates
 * under the /crm/crmOrders prefix, and the .json handlers list, create, update, fetch and
 * batch-delete through CrmOrdersService. Create and update stamp audit fields from
 * CorePlatformService's current user and tenant before saving, so those calls need a logged-in
 * request. Update reads the stored row, copies chosen fields onto it and saves that row.
 */
package com.taldatec.crm.web;

import com.taldatec.crm.entity.CrmOrders;
import com.taldatec.crm.service.CrmOrdersService;
import com.taldatec.crm.web.query.CrmOrdersQuery;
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
 * 订单 Controller
 */
@Controller
public class CrmOrdersController  {
    

    private final Logger log = LoggerFactory.getLogger(getClass());
    
    /**
     * Prefix shared by every view name in this controller, e.g. "/crm/crmOrders" + "/edit.html"
     * gives "/crm/crmOrders/edit.html".
     */
    private static final String MODEL = "/crm/crmOrders";
    
    @Autowired
    CorePlatformService platformService;

    @Autowired
    private CrmOrdersService crmOrdersService;
    
    @Autowired
    FileService fileService;
    
    @GetMapping("/crm/crmOrders/index.do")
    @Function("crm.crmOrders.query")
    @ResponseBody
    public  ModelAndView index()
    {
        
        ModelAndView view =new ModelAndView(MODEL + "/index.html");
        // Only the query class's fully qualified name goes into the model, as a string and not an
        // instance.
        view.addObject("search", CrmOrdersQuery.class.getName());
        return  view;
    }
    
    @GetMapping("/crm/crmOrders/edit.do")
    @LoginCheck("crm.crmOrders.edit")
    @ResponseBody
    public  ModelAndView edit(Long id)
    {
        
        ModelAndView view =new ModelAndView(MODEL + "/edit.html");
    	// The order is looked up by the id request parameter, and whatever the service returns is
    	// put in the model as is.
    	CrmOrders crmOrders = crmOrdersService.queryById(id);
        view.addObject("crmOrders", crmOrders);
        return  view;
    }
    
    @GetMapping("/crm/crmOrders/add.do")
    @LoginCheck("crm.crmOrders.add")
    @ResponseBody
    public  ModelAndView add(Long id)
    {
        
        ModelAndView view =new ModelAndView(MODEL + "/add.html");
        // The new, unsaved order carries only cId, taken from the id parameter, so the add form
        // opens with that value filled in.
        CrmOrders crmOrders = new CrmOrders();
        crmOrders.setCId(id);
        view.addObject("crmOrders", crmOrders);
        return  view;
    }
    
    
    
    /**
    * 查询列表
    */
    @PostMapping("/crm/crmOrders/list.json")
    @Function("crm.crmOrders.query")
    @ResponseBody
    public  JsonResult<PageQuery> list(CrmOrdersQuery condtion)
    {
        // The service's return value is ignored and this same page object is returned, so the
        // service must fill in the results on the PageQuery itself.
        PageQuery page = condtion.getPageQuery();
        crmOrdersService.queryByCondition(page);
        return JsonResult.success(page);
    }
    
    /**
    * 添加实体
    */
    @PostMapping("/crm/crmOrders/add.json")
    @LoginCheck("crm.crmOrders.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) CrmOrders crmOrders) {
        // Creator, tenant and creation time are set here and overwrite anything bound from the
        // request for those fields.
        crmOrders.setCreateId(platformService.getCurrentUser().getId());
        crmOrders.setTenantId(platformService.getCurrentTenant().getId());
        crmOrders.setCreateTime(new Date());
        crmOrdersService.save(crmOrders);
        return JsonResult.success();
    }
    
    /**
    * 更新实体
    */
    @PostMapping("/crm/crmOrders/edit.json")
    @LoginCheck("crm.crmOrders.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) CrmOrders crmOrders) {
    	// The stored row is what gets saved, so fields other than the six copied below keep their
    	// stored values, whatever the request sends for tenant, creator or cId.
    	CrmOrders crmOrders1 = crmOrdersService.queryById(crmOrders.getId());
        crmOrders1.setPayAmount(crmOrders.getPayAmount()); 
        crmOrders1.setPayTime(crmOrders.getPayTime()); 
        crmOrders1.setPlatform(crmOrders.getPlatform());
        crmOrders1.setProductName(crmOrders.getProductName()); 
        crmOrders1.setProduct(crmOrders.getProduct());
        crmOrders1.setType(crmOrders.getType());
        crmOrders1.setUpdateId(platformService.getCurrentUser().getId());
        crmOrders1.setUpdateTime(new Date());
        // The service's boolean result alone decides between a success result and the failure
        // message.
        boolean success = crmOrdersService.update(crmOrders1);

        if (success) {
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    
   /**
    * 获取信息
    */
    @GetMapping("/crm/crmOrders/view.json")
    @Function("crm.crmOrders.query")
    @ResponseBody
    public JsonResult<CrmOrders> queryInfo(Long id) {
    	CrmOrders crmOrders = crmOrdersService.queryById(id);
        return JsonResult.success(crmOrders);
    }
    
    /**
    * 批量删除
    */
    @PostMapping("/crm/crmOrders/delete.json")
    @LoginCheck("crm.crmOrders.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
    	//去掉末尾多余的逗号
    	if (ids.endsWith(",")) {
    		// Only the last comma and what follows it are cut, so "1,2,3," becomes "1,2,3", while
    		// "1,2,," becomes "1,2," with one comma left.
    		ids = StringUtils.substringBeforeLast(ids, ",");
    	}
        // The cleaned comma list becomes a list of Long ids, and the whole list goes to the
        // service in one call.
        List<Long> idList = ConvertUtil.str2longs(ids);
        crmOrdersService.batchDelCrmOrders(idList);
        return JsonResult.success();
    }
}
