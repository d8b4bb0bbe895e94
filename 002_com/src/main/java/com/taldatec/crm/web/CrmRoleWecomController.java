/*
 * Links core roles to wecom entries: each link row shares its id with a CoreRole, and
 * CoreRoleService supplies the role's name and code for display. The edit page builds an unsaved
 * row when a role has none yet. edit.json then acts as an upsert, inserting with creator, time and
 * tenant, or updating only the wecom fields of the stored row. A separate endpoint returns the
 * wecom list from CrmRoleWecomService as a plain list.
 */
package com.taldatec.crm.web;

import com.taldatec.crm.entity.CrmRoleWecom;
import com.taldatec.crm.service.CrmRoleWecomService;
import com.taldatec.crm.web.query.CrmRoleWecomQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.CoreRole;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.service.CoreRoleService;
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
 * 角色和企业微信关联表 Controller
 */
@Controller
public class CrmRoleWecomController  {
    

    private final Logger log = LoggerFactory.getLogger(getClass());
    
    /**
     * Prefix shared by every view name in this controller.
     */
    private static final String MODEL = "/crm/crmRoleWecom";
    
    @Autowired
    CorePlatformService platformService;

    @Autowired
    private CrmRoleWecomService crmRoleWecomService;
    
    @Autowired
    private CoreRoleService coreRoleService;
    
    @Autowired
    FileService fileService;
    
    @GetMapping("/crm/crmRoleWecom/index.do")
    @Function("crm.crmRoleWecom.query")
    @ResponseBody
    public  ModelAndView index()
    {
        
        ModelAndView view =new ModelAndView(MODEL + "/index.html");
        view.addObject("search", CrmRoleWecomQuery.class.getName());
        return  view;
    }
    
    @GetMapping("/crm/crmRoleWecom/edit.do")
    @Function("crm.crmRoleWecom.edit")
    @ResponseBody
    public  ModelAndView edit(Long id)
    {
        
        ModelAndView view =new ModelAndView(MODEL + "/edit.html");
    	CrmRoleWecom crmRoleWecom = crmRoleWecomService.queryById(id);
    	// Both lookups use the same id, because a link row takes the id of the role it belongs to.
    	CoreRole coreRole = coreRoleService.queryById(id);
    	
    	// When the role has no link row yet, an unsaved one is built with the role's id, delFlag
    	// 0, the role's name and code and the current tenant. This lets the form open for any
    	// role; nothing is stored until edit.json is posted.
    	if(null == crmRoleWecom) {
    		crmRoleWecom = new CrmRoleWecom();
    		crmRoleWecom.setId(id);
    		crmRoleWecom.setDelFlag(0);
    		crmRoleWecom.setName(coreRole.getName());
    		crmRoleWecom.setCode(coreRole.getCode());
    		crmRoleWecom.setTenantId(platformService.getCurrentTenant().getId());
    	}else {
    		// Name and code are taken from the role here too, replacing the stored copies, so the
    		// page always shows the role's current values.
    		crmRoleWecom.setName(coreRole.getName());
    		crmRoleWecom.setCode(coreRole.getCode());
    	}
    		
        view.addObject("crmRoleWecom", crmRoleWecom);
        return  view;
    }
    
    @GetMapping("/crm/crmRoleWecom/add.do")
    @Function("crm.crmRoleWecom.add")
    @ResponseBody
    public  ModelAndView add()
    {
        
        ModelAndView view =new ModelAndView(MODEL + "/add.html");
        return  view;
    }
    
    
    
    /**
    * 查询列表
    */
    @PostMapping("/crm/crmRoleWecom/list.json")
    @Function("crm.crmRoleWecom.query")
    @ResponseBody
    public  JsonResult<PageQuery> list(CrmRoleWecomQuery condtion)
    {
        // The service must fill this page object, since it is returned as is.
        PageQuery page = condtion.getPageQuery();
        crmRoleWecomService.queryByCondition(page);
        return JsonResult.success(page);
    }
    
    /**
    * 查询列表
    */
    @PostMapping("/crm/crmRoleWecom/wecomlist.json")
    @Function("crm.crmRoleWecom.query")
    @ResponseBody
    public  JsonResult<List> wecomlist(CrmRoleWecomQuery condtion)
    {
    	// Returns queryWecomList's result as an unpaged list rather than a PageQuery.
    	return JsonResult.success(crmRoleWecomService.queryWecomList());
    }
    
    /**
    * 添加实体
    */
    @PostMapping("/crm/crmRoleWecom/add.json")
    @Function("crm.crmRoleWecom.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) CrmRoleWecom crmRoleWecom) {
    	// Stored as bound, with no creator, time or tenant set, unlike the insert branch of
    	// edit.json.
    	crmRoleWecomService.save(crmRoleWecom);
        return JsonResult.success();
    }
    
    /**
    * 更新实体
    */
    @PostMapping("/crm/crmRoleWecom/edit.json")
    @Function("crm.crmRoleWecom.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) CrmRoleWecom crmRoleWecom) {
    	// The posted id decides the path: no stored row means insert, an existing row means
    	// update.
    	CrmRoleWecom old = crmRoleWecomService.queryById(crmRoleWecom.getId());
    	boolean success = false;
    	if(null == old) {
    		// For a role with no link row, creator, time and current tenant are stamped, and the
    		// posted object is inserted keeping its id, the role id.
    		crmRoleWecom.setCreateId(platformService.getCurrentUser().getId());
    		crmRoleWecom.setCreateTime(new Date());
    		crmRoleWecom.setTenantId(platformService.getCurrentTenant().getId());
    		
    		success = crmRoleWecomService.insert(crmRoleWecom);
    	}else {
    		// For an existing row only the updater, update time, wecomNames and wecoms change; any
    		// other posted fields are dropped.
    		old.setUpdateId(platformService.getCurrentUser().getId());
    		old.setUpdateTime(new Date());
    		old.setWecomNames(crmRoleWecom.getWecomNames());
    		old.setWecoms(crmRoleWecom.getWecoms());
    		
    		success =  crmRoleWecomService.update(old);
    	}
        

        // The boolean from whichever branch ran picks success or the failure message.
        if (success) {
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    
   /**
    * 获取信息
    */
    @GetMapping("/crm/crmRoleWecom/view.json")
    @Function("crm.crmRoleWecom.query")
    @ResponseBody
    public JsonResult<CrmRoleWecom> queryInfo(Long id) {
    	CrmRoleWecom crmRoleWecom = crmRoleWecomService.queryById(id);
        return JsonResult.success(crmRoleWecom);
    }
    
    /**
    * 批量删除
    */
    @PostMapping("/crm/crmRoleWecom/delete.json")
    @Function("crm.crmRoleWecom.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
    	//去掉末尾多余的逗号
    	if (ids.endsWith(",")) {
    		// Cuts only the final comma, e.g. "2,9," becomes "2,9".
    		ids = StringUtils.substringBeforeLast(ids, ",");
    	}
        List<Long> idList = ConvertUtil.str2longs(ids);
        // All parsed ids go to batchDelCrmRoleWecom in one call.
        crmRoleWecomService.batchDelCrmRoleWecom(idList);
        return JsonResult.success();
    }
}
