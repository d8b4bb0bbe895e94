/*
 * Serves the system-monitoring page: a single GET handler returns the monitor index view, with no
 * model data and no @Function permission code.
 */
package com.frame.admin.ext.web;

import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.ext.service.CConfigService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * CMonitorController
 * 系统监控--控制器层
 */
@Controller
public class CMonitorController {
    /** 日志 */
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Shared prefix for the request path and the template path.
     */
    private static final String MODEL = "/adminExt/monitor";

    @Autowired
    CorePlatformService platformService;

    @Autowired
    private CConfigService cConfigService;

    @Autowired
    FileService fileService;

    /**
     * 
     * index
     * 系统监控--索引
     * 
     * @return
     */
    @GetMapping(MODEL + "/index.do")
    @ResponseBody
    public ModelAndView index() {
        // Only the view name is returned, so the template renders without server-supplied data.
        return new ModelAndView(MODEL + "/index.html");
    }
    
}
