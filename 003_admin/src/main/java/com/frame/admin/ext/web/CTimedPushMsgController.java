/*
 * Serves the admin pages and JSON endpoints for timed push message templates, passing each request
 * to CTimedPushMsgService and keeping PushMsgScheduler in step with stored records. Each handler
 * carries a @Function code that names its query, add, edit or delete permission. The add and edit
 * pages pick one of several editor templates from the message's sendMode. Saving through edit.json
 * either updates or inserts depending on whether an id is present, stamps audit fields from the
 * current user, and then tells the scheduler. Deletion stops each message's scheduled task before
 * the rows are removed.
 */
package com.frame.admin.ext.web;

import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.entity.CTimedPushMsg;
import com.frame.admin.ext.scheduler.PushMsgScheduler;
import com.frame.admin.ext.service.CTimedPushMsgService;
import com.frame.admin.ext.utils.MsgPushUtil;
import com.frame.admin.ext.web.query.CTimedPushMsgQuery;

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
 * 定时推送消息模板控制器
 * 
 */
@Controller
public class CTimedPushMsgController  {
    private final Logger log = LoggerFactory.getLogger(getClass());
    
    /**
     * 模块路径
     */
    private static final String MODEL = "/adminExt/cTimedPushMsg";

	@Autowired
	CorePlatformService platformService;
	
    @Autowired
    private CTimedPushMsgService cTimedPushMsgService;
    
    @Autowired
    FileService fileService;
    @Autowired
	PushMsgScheduler pushMsgScheduler;

    @GetMapping(MODEL + "/index.do")
    @Function("adminExt.cTimedPushMsg.query")
    @ResponseBody
    public ModelAndView index() {
        // Puts the fully qualified class name of CTimedPushMsgQuery into the view under "search".
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        view.addObject("search", CTimedPushMsgQuery.class.getName());
        return view;
    }

    
    @GetMapping(MODEL + "/crongen.do")
    @ResponseBody
    public ModelAndView crongen() {
        return new ModelAndView(MODEL + "/crongen.html");
    }
    
    @GetMapping(MODEL + "/edit.do")
    @Function("adminExt.cTimedPushMsg.edit")
    @ResponseBody
    public ModelAndView edit(Long id,Integer sendMode) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        CTimedPushMsg cTimedPushMsg = cTimedPushMsgService.queryById(id);
        view.addObject("cTimedPushMsg", cTimedPushMsg);
        // The sendMode request parameter is overwritten here, so the stored record alone decides
        // the view; modes other than 1 to 4 keep edit.html.
        sendMode =  cTimedPushMsg.getSendMode();
        if(1 == sendMode) {
        	view.setViewName(MODEL + "/editEmail.html");
        }else if(2 == sendMode) {
        	view.setViewName(MODEL + "/editDingRobot.html");
        }else if(3 == sendMode || 4 == sendMode) {
        	view.setViewName(MODEL + "/editWechatRobot.html");
        }
        return view;
    }
    
    @GetMapping(MODEL + "/add.do")
    @Function("adminExt.cTimedPushMsg.add")
    @ResponseBody
    public ModelAndView add(Integer sendMode) {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        // A missing sendMode defaults to 1, the email editor; for example add.do?sendMode=3 gives
        // a blank entity with an empty contentTpl and editWechatRobot.html.
        sendMode = null!=sendMode?sendMode:1;
        CTimedPushMsg cTimedPushMsg = new CTimedPushMsg();
        cTimedPushMsg.setSendMode(sendMode);
        view.addObject("cTimedPushMsg", cTimedPushMsg);
        if(1 == sendMode) {
        	view.setViewName(MODEL + "/editEmail.html");
        }else if(2 == sendMode) {
        	cTimedPushMsg.setContentTpl("");
        	view.setViewName(MODEL + "/editDingRobot.html");
        }else if(3 == sendMode || 4 == sendMode) {
        	cTimedPushMsg.setContentTpl("");
        	view.setViewName(MODEL + "/editWechatRobot.html");
        }
        return view;
    }
    
    /**
     * 表格json
     * @param condtion
     * @return
     */
    @PostMapping(MODEL + "/list.json")
    @Function("adminExt.cTimedPushMsg.query")
    @ResponseBody
    public JsonResult<PageQuery> list(CTimedPushMsgQuery condtion) {
        // queryByCondition's return value is not used; the same PageQuery object obtained from the
        // condition is what gets returned.
        PageQuery page = condtion.getPageQuery();
        cTimedPushMsgService.queryByCondition(page);
        return JsonResult.success(page);
    }
    
    /**
     * 新增
     * @param cTimedPushMsg
     * @return *
     */
    @PostMapping(MODEL + "/add.json")
    @Function("adminExt.cTimedPushMsg.add")
    @ResponseBody
    public JsonResult add(@Validated(value = {ValidateConfig.ADD.class}) CTimedPushMsg cTimedPushMsg) {
    	// Validated against the ADD group, then saved directly: no audit fields are set here and
    	// the scheduler is not called, unlike the insert branch of edit.json.
    	cTimedPushMsgService.save(cTimedPushMsg);
		return JsonResult.success();
    }

    /**
     * 更新
     * @param cTimedPushMsg
     * @return
     */
    @PostMapping(MODEL + "/edit.json")
    @Function("adminExt.cTimedPushMsg.edit")
    @ResponseBody
    public JsonResult<String> update(CTimedPushMsg cTimedPushMsg) {
    	boolean success;
    	
    	// A present id means update; a null id means insert, which also records creation time,
    	// creator and the current tenant.
    	if(null != cTimedPushMsg.getId()) {
		cTimedPushMsg.setUpdateTime(new Date());
		cTimedPushMsg.setUpdateId(platformService.getCurrentUser().getId());
		cTimedPushMsg.setUpdateName(platformService.getCurrentUser().getName());
		success = cTimedPushMsgService.updateTemplate(cTimedPushMsg);
		// The scheduler is updated whether or not updateTemplate reported success, so a failed
		// save still reaches the scheduler.
		pushMsgScheduler.update(cTimedPushMsg);
		if(success) {
			return JsonResult.success();
		}else {
			return JsonResult.failMessage("保存失败");
		}
    	}else {
    		cTimedPushMsg.setCreateTime(new Date());
    		cTimedPushMsg.setCreateId(platformService.getCurrentUser().getId());
    		cTimedPushMsg.setCreateName(platformService.getCurrentUser().getName());
    		cTimedPushMsg.setTenantId(platformService.getCurrentTenant().getId());
    		success = cTimedPushMsgService.insert(cTimedPushMsg);
    		// As with update, the scheduler receives the entity even when insert returns false.
    		pushMsgScheduler.add(cTimedPushMsg);
    		if(success) {
    			return JsonResult.success();
    		}else {
    			return JsonResult.failMessage("保存失败");
    		}
    	}
    }
    
    /**
     * 测试手动发送
     * @param cTimedPushMsg
     * @return
     */
    @PostMapping(MODEL + "/testSend.json")
    @Function("adminExt.cTimedPushMsg.edit")
    @ResponseBody
    public JsonResult<String> testSend(CTimedPushMsg cTimedPushMsg) {
		// Sends right away from the submitted form values, using the platform environment; nothing
		// is saved and the scheduler is not touched.
		MsgPushUtil.sendTimePushMsg(cTimedPushMsg,platformService.getEnv());
		return JsonResult.success();
    }

    /**
     * 查询
     * @param id
     * @return
     */
    @GetMapping(MODEL + "/view.json")
    @Function("adminExt.cTimedPushMsg.query")
    @ResponseBody
    public JsonResult<CTimedPushMsg> queryInfo(Long id) {
         CTimedPushMsg cTimedPushMsg = cTimedPushMsgService.queryById(id);
         return JsonResult.success(cTimedPushMsg);
    }

    /**
     * 删除
     * @param ids
     * @return *
     */
    @PostMapping(MODEL + "/delete.json")
    @Function("adminExt.cTimedPushMsg.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
    	// A trailing comma is trimmed before conversion, so "3,5," becomes "3,5" and yields ids 3
    	// and 5.
    	if(ids.endsWith(",")) {
    		ids = StringUtils.substringBeforeLast(ids, ",");
        }
		List<Long> idList = ConvertUtil.str2longs(ids);
		// 先停止各条消息的定时任务
		for(int i=0;i<idList.size();i++) {
			// Scheduled tasks are keyed by the id as a string, so each id is stopped before the
			// batch delete removes its row.
			pushMsgScheduler.stop(String.valueOf(idList.get(i)));
		}
    	cTimedPushMsgService.batchDelCTimedPushMsg(idList);
    	return JsonResult.success();
    }
}
