/*
 * Serves the admin pages and JSON endpoints for robot webhook settings, and each handler is
 * guarded by a @Function permission key. The .do handlers return templates under the MODEL folder,
 * and the .json handlers read or write records through DRobotWebhookService, wrapping the outcome
 * in a JsonResult. A setting is tied to an owning object by objType and objId. The robotSet pages
 * prefill a blank setting for types 1, 2 or 3 when none is stored, and the save handlers fill
 * defaults and audit fields before saving. The current user and tenant come from
 * CorePlatformService.
 */
package com.taldatec.visual.data.web;

import com.taldatec.visual.data.entity.DRobotWebhook;
import com.taldatec.visual.data.service.DRobotWebhookService;
import com.taldatec.visual.data.web.query.DRobotWebhookQuery;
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

@Controller
public class DRobotWebhookController {
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Used both in request paths and in view names, so changing it moves the URLs and the template
     * folder together.
     */
    private static final String MODEL = "/data/dRobotWebhook";

    @Autowired
    CorePlatformService platformService;

    @Autowired
    private DRobotWebhookService dRobotWebhookService;

    @Autowired
    FileService fileService;


    @GetMapping(MODEL + "/index.do")
    @Function("data.dRobotWebhook.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView(MODEL+"/index.html");
        // The template receives the fully qualified name of the query class as a string, not a
        // query instance.
        view.addObject("search", DRobotWebhookQuery.class.getName());
        return view;
    }


    @GetMapping(MODEL + "/edit.do")
    @Function("data.dRobotWebhook.edit")
    @ResponseBody
    public ModelAndView edit( Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        // The view gets whatever the service returns for this id, which may be no record at all.
        DRobotWebhook dRobotWebhook = dRobotWebhookService.queryById(id);
        view.addObject("dRobotWebhook", dRobotWebhook);
        return view;
    }

    @GetMapping(MODEL + "/add.do")
    @Function("data.dRobotWebhook.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        return view;
    }

    @GetMapping(MODEL + "/robotSetV.do")
    @Function("data.dRobotWebhook.setV")
    @ResponseBody
    public ModelAndView robotSetV( Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/robotSet.html");
        // The lookup uses the owning object's id, because new settings are saved with id equal to
        // objId (see saveRobotSetV).
        DRobotWebhook dRobotWebhook = dRobotWebhookService.queryById(id);
        // When nothing is stored yet, a fresh setting is built so the shared robotSet.html form
        // still has an object to bind. For example, id 42 gives objType 1, objId 42 and a null id,
        // so the save takes the create path.
        if (null == dRobotWebhook){
            dRobotWebhook = new DRobotWebhook();
            dRobotWebhook.setObjType(1);
            dRobotWebhook.setObjId(id);
        }
        view.addObject("dRobotWebhook", dRobotWebhook);
        return view;
    }

    @GetMapping(MODEL + "/robotSetD.do")
    @Function("data.dRobotWebhook.setD")
    @ResponseBody
    public ModelAndView robotSetD( Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/robotSet.html");
        DRobotWebhook dRobotWebhook = dRobotWebhookService.queryById(id);
        // Same as robotSetV, but with objType 2.
        if (null == dRobotWebhook){
            dRobotWebhook = new DRobotWebhook();
            dRobotWebhook.setObjType(2);
            dRobotWebhook.setObjId(id);
        }
        view.addObject("dRobotWebhook", dRobotWebhook);
        return view;
    }

    @GetMapping(MODEL + "/robotSetG.do")
    @Function("data.dRobotWebhook.setV")
    @ResponseBody
    public ModelAndView robotSetG( Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/robotSet.html");
        DRobotWebhook dRobotWebhook = dRobotWebhookService.queryById(id);
        // Same as robotSetV, but with objType 3.
        if (null == dRobotWebhook){
            dRobotWebhook = new DRobotWebhook();
            dRobotWebhook.setObjType(3);
            dRobotWebhook.setObjId(id);
        }
        view.addObject("dRobotWebhook", dRobotWebhook);
        return view;
    }


    @PostMapping(MODEL + "/saveRobotSetV.json")
    @Function("data.dRobotWebhook.setV")
    @ResponseBody
    public JsonResult<String> saveRobotSetV(DRobotWebhook dRobotWebhook) {
        // Missing status and lastKeep default to 0, so the saved row carries numbers rather than
        // nulls.
        if (null == dRobotWebhook.getStatus()){
            dRobotWebhook.setStatus(0);
        }
        if (null == dRobotWebhook.getLastKeep()){
            dRobotWebhook.setLastKeep(0);
        }
        // A null or blank IP table is stored as a single space.
        if (StringUtils.isBlank(dRobotWebhook.getIpTable())){
            dRobotWebhook.setIpTable(" ");
        }
        // A non-null id means an existing setting. Only the updater and update time are stamped
        // here; creator, create time and tenant are left as submitted.
        if (null != dRobotWebhook.getId()){
            dRobotWebhook.setUpdateId(platformService.getCurrentUser().getId());
            dRobotWebhook.setUpdateTime(new Date());
        }else {
            // a new setting takes the id of the object it belongs to
            dRobotWebhook.setId(dRobotWebhook.getObjId());
            dRobotWebhook.setCreateId(platformService.getCurrentUser().getId());
            dRobotWebhook.setCreateTime(new Date());
            // The tenant is assigned only when the setting is created.
            dRobotWebhook.setTenantId(platformService.getCurrentTenant().getId());
        }
        // A false result from the service becomes a failure response with a message instead of
        // success.
        boolean success = dRobotWebhookService.saveDRobotWebhookSet(dRobotWebhook);
        if (success) {
            JsonResult jsonResult = new JsonResult();
            jsonResult = JsonResult.success();
            return jsonResult;
        }
        JsonResult jsonResult = new JsonResult();
        jsonResult = JsonResult.failMessage("保存失败");
        return jsonResult;
    }

    @PostMapping(MODEL + "/saveRobotSetD.json")
    @Function("data.dRobotWebhook.setD")
    @ResponseBody
    public JsonResult<String> saveRobotSetD(DRobotWebhook dRobotWebhook) {
        // Applies the same defaults and create/update stamping as saveRobotSetV, but leaves the IP
        // table as submitted.
        if (null == dRobotWebhook.getStatus()){
            dRobotWebhook.setStatus(0);
        }
        if (null == dRobotWebhook.getLastKeep()){
            dRobotWebhook.setLastKeep(0);
        }
        if (null != dRobotWebhook.getId()){
            dRobotWebhook.setUpdateId(platformService.getCurrentUser().getId());
            dRobotWebhook.setUpdateTime(new Date());
        }else {
            // a new setting takes the id of the object it belongs to
            dRobotWebhook.setId(dRobotWebhook.getObjId());
            dRobotWebhook.setCreateId(platformService.getCurrentUser().getId());
            dRobotWebhook.setCreateTime(new Date());
            dRobotWebhook.setTenantId(platformService.getCurrentTenant().getId());
        }
        boolean success = dRobotWebhookService.saveDRobotWebhookSet(dRobotWebhook);
        if (success) {
            JsonResult jsonResult = new JsonResult();
            jsonResult = JsonResult.success();
            return jsonResult;
        }
        JsonResult jsonResult = new JsonResult();
        jsonResult = JsonResult.failMessage("保存失败");
        return jsonResult;
    }



    @PostMapping(MODEL + "/listByObjType.json")
    @Function("data.dRobotWebhook.query")
    @ResponseBody
    public JsonResult<PageQuery> listByObjType(DRobotWebhookQuery condtion) {
        // A missing objType is treated as 1.
        Integer objType = condtion.getObjType();
        if (null == objType){
            objType = 1;
        }
        PageQuery page = condtion.getPageQuery();
        // Type 1 runs queryByCondition1 and type 3 runs queryByCondition3. Any other value returns
        // the page without running a query here.
        if (1 == objType){
            dRobotWebhookService.queryByCondition1(page);
        }else
        if (3 == objType){
            dRobotWebhookService.queryByCondition3(page);
        }
        // The service fills the PageQuery in place, so the same object taken from the condition is
        // returned with its results.
        return JsonResult.success(page);
    }

    @PostMapping(MODEL + "/list.json")
    @Function("data.dRobotWebhook.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DRobotWebhookQuery condtion) {
        PageQuery page = condtion.getPageQuery();
        dRobotWebhookService.queryByCondition(page);

        return JsonResult.success(page);
    }



    @PostMapping(MODEL + "/add.json")
    @Function("data.dRobotWebhook.add")
    @ResponseBody
    public JsonResult add(@Validated({ValidateConfig.ADD.class}) DRobotWebhook dRobotWebhook) {
        this.dRobotWebhookService.save(dRobotWebhook);
        JsonResult jsonResult = new JsonResult();
        jsonResult = JsonResult.success();
        return jsonResult;
    }

    @PostMapping(MODEL + "/edit.json")
    @Function("data.dRobotWebhook.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated({ValidateConfig.UPDATE.class}) DRobotWebhook dRobotWebhook) {
        boolean success = dRobotWebhookService.update(dRobotWebhook);
        if (success) {
            JsonResult jsonResult = new JsonResult();
            jsonResult = JsonResult.success();
            return jsonResult;
        }
        JsonResult jsonResult = new JsonResult();
        jsonResult = JsonResult.failMessage("保存失败");
        return jsonResult;
    }


    @GetMapping(MODEL + "/view.json")
    @Function("data.dRobotWebhook.query")
    @ResponseBody
    public JsonResult<DRobotWebhook> queryInfo(Long id) {
        DRobotWebhook dRobotWebhook = dRobotWebhookService.queryById(id);
        JsonResult jsonResult = JsonResult.success(dRobotWebhook);
        return jsonResult;
    }

    @PostMapping(MODEL + "/delete.json")
    @Function("data.dRobotWebhook.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // One trailing comma is dropped before parsing. For example, "3,7," becomes "3,7", which
        // is converted to the ids [3, 7].
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        dRobotWebhookService.batchDelDRobotWebhook(idList);

        JsonResult jsonResult = new JsonResult();
        jsonResult = JsonResult.success();
        return jsonResult;
    }



}
