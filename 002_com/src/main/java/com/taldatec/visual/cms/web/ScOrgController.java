/*
 * Serves paged user and role lookups behind the cms.scScreen.share permission. userList takes a
 * UserQuery, picks the ScOrgService query from its utype field, and returns the PageQuery that
 * query filled. roleList returns the query's PageQuery without calling any service.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.service.ScOrgService;
import com.taldatec.visual.cms.service.ScVisualShareService;
import com.taldatec.visual.cms.web.query.UserQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.web.JsonResult;

import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ScOrgController {
  
	private final Logger log = LoggerFactory.getLogger(this.getClass());

    private static final String MODEL = "/cms/org"; 
    
	
	@Autowired 
    ScOrgService scOrgService;
	
	@Autowired 
    private ScVisualShareService scVisualShareService;
	
	
	@Autowired
	CorePlatformService platformService;
	
	@Autowired
	FileService fileService;
	
	@Autowired
	Environment env;
	
    /**
     * 按utype查询：1为用户，3为角色
     */
    @PostMapping(MODEL + "/userList.json")
    @Function("cms.scScreen.share")
    @ResponseBody
    public JsonResult<PageQuery> userList(UserQuery condtion) {
    	
        PageQuery page = condtion.getPageQuery();
        
        // The literal is on the left, so a null utype matches nothing. Only "1" runs the user
        // query and only "3" runs the role query. Any other value, including "2" or null, returns
        // the page without calling a service.
        if("1".equalsIgnoreCase(condtion.getUtype())) {
        	scOrgService.queryUserByCondtion(page);
        }else if(!"2".equalsIgnoreCase(condtion.getUtype()) && "3".equalsIgnoreCase(condtion.getUtype())) {
        	scOrgService.queryRoleByCondtion(page);
        }
        
        return JsonResult.success(page);
    }

    @PostMapping(MODEL + "/roleList.json")
    @Function("cms.scScreen.share")
    @ResponseBody
    public JsonResult<PageQuery<CoreUser>> roleList(UserQuery condtion) {
    	
    	// No service is called, so the page comes back exactly as UserQuery built it.
    	PageQuery<CoreUser> page = condtion.getPageQuery();
        
        return JsonResult.success(page);
    }
}
