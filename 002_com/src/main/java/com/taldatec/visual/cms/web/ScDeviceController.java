/*
 * Serves the admin pages and JSON endpoints for devices. The .do handlers return templates under
 * MODEL, and the .json handlers delegate to ScDeviceService and wrap the outcome in a JsonResult.
 * Each handler is gated by the permission code in its @Function. Two handlers also talk to
 * WebSocketClientServer: update passes the saved name and location of a device to sendDeviceInfo,
 * and pushEvent forwards an event string for a device id. Device ids are handled as strings
 * throughout.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.entity.ScDevice;
import com.taldatec.visual.cms.pojo.CDeviceInfo;
import com.taldatec.visual.cms.service.ScDeviceService;
import com.taldatec.visual.cms.web.query.ScDeviceBroadcastQuery;
import com.taldatec.visual.cms.web.query.ScDeviceQuery;
import com.taldatec.visual.data.ws.WebSocketClientServer;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.util.Arrays;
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
public class ScDeviceController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * MODEL prefixes both the request paths and the template paths, so changing it moves the URLs
     * and the view locations together.
     */
    private static final String MODEL = "/cms/scDevice";

    @Autowired
    CorePlatformService platformService;

    @Autowired private ScDeviceService scDeviceService;

    @Autowired
    FileService fileService;

    @GetMapping(MODEL + "/index.do")
    @Function("cms.scDevice.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        // The view receives only the fully qualified name of the query class under "search", not
        // an instance of it.
        view.addObject("search", ScDeviceQuery.class.getName());
        return view;
    }

    @GetMapping(MODEL + "/broadcast.do")
    @Function("cms.scDevice.broadcast")
    @ResponseBody
    public ModelAndView broadcast() {
        ModelAndView view = new ModelAndView(MODEL + "/broadcast.html");
        view.addObject("search", ScDeviceBroadcastQuery.class.getName());
        return view;
    }

    @PostMapping(MODEL + "/broadcastList.json")
    @Function("cms.scDevice.broadcast")
    @ResponseBody
    public JsonResult<PageQuery> broadcastList(ScDeviceBroadcastQuery condtion) {
        PageQuery page = condtion.getPageQuery();
        // The page is replaced by whatever the service returns, whereas list below returns the
        // same PageQuery object it handed to the service.
        page = scDeviceService.queryBroadcastByCondition(page);
        return JsonResult.success(page);
    }

    @GetMapping(MODEL + "/edit.do")
    @Function("cms.scDevice.edit")
    @ResponseBody
    public ModelAndView edit(String id) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        // Whatever queryById returns is put into the model unchecked.
        ScDevice scDevice = scDeviceService.queryById(id);
        view.addObject("scDevice", scDevice);
        return view;
    }

    @GetMapping(MODEL + "/add.do")
    @Function("cms.scDevice.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        return view;
    }

    @PostMapping(MODEL + "/list.json")
    @Function("cms.scDevice.query")
    @ResponseBody
    public JsonResult<PageQuery> list(ScDeviceQuery condtion) {
        PageQuery page = condtion.getPageQuery();
        // The return value is ignored, so this response carries only what the service wrote into
        // the PageQuery it was given.
        scDeviceService.queryByCondition(page);
        return JsonResult.success(page);
    }

    @PostMapping(MODEL + "/add.json")
    @Function("cms.scDevice.add")
    @ResponseBody
    public JsonResult add(@Validated(ValidateConfig.ADD.class) ScDevice scDevice) {

        // The tenant id always comes from the current platform tenant, so any tenant id bound from
        // the request is overwritten before saving.
        scDevice.setTenantId(platformService.getCurrentTenant().getId());
        scDeviceService.save(scDevice);
        return JsonResult.success();
    }

    @PostMapping(MODEL + "/pushEvent.json")
    @Function("cms.scDevice.pushEvent")
    @ResponseBody
    public JsonResult pushEvent(String id,String event) {

        // The parameters are passed in the order event, then id, which is the reverse of the
        // request signature; success is returned without checking either value.
        WebSocketClientServer.sendEvent(event,id);

        return JsonResult.success();
    }

    @PostMapping(MODEL + "/edit.json")
    @Function("cms.scDevice.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated(ValidateConfig.UPDATE.class) ScDevice scDevice) {
        // The stored record is loaded and only the four editable fields are copied onto it, so
        // every other column keeps its stored value and the rest of the posted object is ignored.
        ScDevice scDeviceSrc = scDeviceService.queryById(scDevice.getId());

        scDeviceSrc.setDeviceName(scDevice.getDeviceName());
        scDeviceSrc.setLocationRemark(scDevice.getLocationRemark());
        scDeviceSrc.setLocationId(scDevice.getLocationId());
        scDeviceSrc.setLocationName(scDevice.getLocationName());
        boolean success = scDeviceService.update(scDeviceSrc);
        if (success) {
            // The outgoing CDeviceInfo is built from the stored record after a successful update,
            // so it carries exactly the saved values; a failed update sends nothing and returns
            // the failure message.
            CDeviceInfo cDeviceInfo = new CDeviceInfo();
            cDeviceInfo.setId(scDeviceSrc.getId());
            cDeviceInfo.setDeviceName(scDeviceSrc.getDeviceName());
            cDeviceInfo.setLocationId(scDeviceSrc.getLocationId());
            cDeviceInfo.setLocationName(scDeviceSrc.getLocationName());
            cDeviceInfo.setLocationRemark(scDeviceSrc.getLocationRemark());

            WebSocketClientServer.sendDeviceInfo(cDeviceInfo);

            return JsonResult.success();
        } else {
            return JsonResult.failMessage("更新异常");
        }
    }

    @GetMapping(MODEL + "/view.json")
    @Function("cms.scDevice.query")
    @ResponseBody
    public JsonResult<ScDevice> queryInfo(String id) {
        ScDevice scDevice = scDeviceService.queryById(id);
        return JsonResult.success(scDevice);
    }

    @PostMapping(MODEL + "/delete.json")
    @Function("cms.scDevice.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // ids must be non-null; one trailing comma is removed, so "a,b," becomes "a,b".
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        // The fixed-size list wraps the split array and keeps ids as strings, for example "a,b"
        // gives ["a","b"].
        List<String> idList = Arrays.asList(ids.split(","));

        String ids_str = "";
        for (int i = 0; i < idList.size(); i++) {
            String id = idList.get(i);
            ids_str += ("'" + id + "'");
            if (i != idList.size() - 1) {
                ids_str += ",";
            }
        }


        // Only idList is passed on; the quoted string built above is not used.
        scDeviceService.batchDelScDevice(idList);
        return JsonResult.success();
    }
}
