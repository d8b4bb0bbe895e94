/*
 * Magic-api request interceptor that adds a share-permission gate to script APIs. Before each call
 * it loads the current user and reads the option prefix from the environment. It then checks
 * whether any option on the API matches that prefix. Only for such APIs does it ask
 * DDataSetService.checkSharePermission, passing the request and the possibly null user. A failed
 * check returns an error JsonResult in place of running the API. Otherwise null is returned and
 * the request proceeds.
 */
package com.taldatec.visual.apiediter;

import com.taldatec.visual.data.service.DDataSetService;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.web.JsonResult;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.ssssssss.magicapi.core.interceptor.RequestInterceptor;
import org.ssssssss.magicapi.core.model.ApiInfo;
import org.ssssssss.magicapi.core.model.Option;
import org.ssssssss.script.MagicScriptContext;

@Component
public class CustomDatavRequestInterceptor implements RequestInterceptor {
    private static final Logger logger= LoggerFactory.getLogger(CustomDatavRequestInterceptor.class);

    @Autowired
    CorePlatformService corePlatformService;
    @Autowired
    DDataSetService dDataSetService;
    @Override
    public Object preHandle(ApiInfo info, MagicScriptContext context, HttpServletRequest request, HttpServletResponse response) throws Exception {
        CoreUser user=this.corePlatformService.getCurrentUser(false);
        // The user may be null here, so an empty name is logged.
        logger.debug("{} 请求接口：{}",null!=user?user.getName():"",info.getName());
        // The prefix comes from magic-api.extbiz.optionprefix and falls back to data_visual when
        // unset.
        String extbizOptionPrefix=this.corePlatformService.getEnv().getProperty("magic-api.extbiz.optionprefix","data_visual");
        // APIs carrying an option with this prefix require a share permission check
        List<Option> extOptions= info.getOptions().stream().filter(item->item.getName().indexOf(extbizOptionPrefix)>=0).collect(Collectors.toList());
        if(extOptions.size()>0){
            logger.debug("权限来自datav， {}",extOptions.size());
           // The first argument is passed as null, and the user may also be null when nobody is
           // logged in.
           boolean result= this.dDataSetService.checkSharePermission(null,request,user);
           if(!result){
               JsonResult ret=new JsonResult();
               ret.setCode("40001");
               ret.setMsg("非法访问");
               return ret;
           }

        }
        return null;
    }

    /**
     * Adds no post-processing and always returns null.
     */
    @Override
    public Object postHandle(ApiInfo info, MagicScriptContext context, Object value, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return null;
    }
}
