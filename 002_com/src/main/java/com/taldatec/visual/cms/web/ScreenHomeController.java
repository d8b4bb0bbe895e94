/*
 * Renders the designer home page with the platform version and current tenant, and switches to a
 * custom page when the custom.homeurl setting is non-blank.
 */
package com.taldatec.visual.cms.web;

import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.SysConfigUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
* @desc 大屏设计器首页
*/
@Controller
public class ScreenHomeController  {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    private static final String MODEL = "/cms/home";

    @Autowired
    private HttpServletRequest request;

    @Autowired
    CorePlatformService platformService;

    /**
     * 首页
     * 
     * @return
     */
    @GetMapping(value = MODEL+"/index.do")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView("/home/home.html");
        view.addObject("softInfo", this.platformService.getVersion());
        view.addObject("tenant", this.platformService.getCurrentTenant());
        // Reads custom.homeurl with an empty default, so the standard home.html is used unless the
        // setting is configured.
        String ourl = (String) SysConfigUtil.getv("custom.homeurl","",this.platformService.getEnv());
        if(StringUtils.isNotBlank(ourl)){
            view.setViewName("/home/custom.html");
            // Relative addresses get the context path prepended: "/portal.html" under context
            // "/app" becomes "/app/portal.html", while http: or https: URLs pass unchanged.
            if(!ourl.startsWith("http:") && !ourl.startsWith("https:")){
                ourl = this.platformService.getHttpRequest().getContextPath() + ourl;
            }
            view.addObject("customhome", ourl);            
        }
        return view;
    }
}
