package com.frame.admin.ext.session;

import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.web.JsonResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Controller
@RestController
public class SessionController {
    /**
     * 日志对象
     */
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    private final static String MODEL = "/adminExt/session";

    @Autowired
    private SessionRegistry sessionRegistry;

    @LoginCheck("adminExt.session.listSessions")
    @GetMapping(MODEL + "/list.json")
    @ResponseBody
    public JsonResult<Object> listSessions(){
        // getAllSessions returns a HashMap copy, so the session list is a snapshot taken at call
        // time.
        return JsonResult.success(sessionRegistry.getAllSessions().values());
    }

    @LoginCheck("adminExt.session.count")
    @GetMapping(MODEL + "/count.json")
    @ResponseBody
    public JsonResult<Integer> count() {
        // The count is the registry map's size: only sessions added through addSession, less those
        // removed.
        return JsonResult.success(sessionRegistry.getActiveCount());
    }
}
