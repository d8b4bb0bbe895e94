/*
 * Serves the CRM home page, rendering the /crm/home/home.html template.
 */
package com.taldatec.crm.web;

import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.SysConfigUtil;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class HomeController  {

	private final Logger log = LoggerFactory.getLogger(getClass());
    
    private static final String MODEL = "/crm/home";
    
    @Autowired
    private HttpServletRequest request;
    
    @Autowired
    CorePlatformService platformService;

    
	@GetMapping("/crm/home/index.do")
	@ResponseBody
	public ModelAndView index() {
		ModelAndView view = new ModelAndView(MODEL+"/home.html");
		
		// Reads the custom.homeurl setting for the platform's current environment, with an empty
		// string as the default.
		String ourl = SysConfigUtil.getv("custom.homeurl", "", platformService.getEnv());
		
		
		return view;
	}
}
