/*
 * Serves the admin pages and JSON endpoints for map data records, plus a few unguarded endpoints
 * that fetch boundary data over HTTP or return stored map data as raw strings. The CRUD handlers
 * go through ScMapdataService. Add and edit stamp the current tenant and createType 0, and restore
 * clears the delete flag. Opening the index page can prime the static task collections of
 * MsgScheduler by calling update1 when both are empty. The remote fetches read their URLs from
 * environment properties with built-in defaults, and on failure they answer success with empty
 * content.
 */
package com.taldatec.visual.data.web;

import cn.hutool.core.date.DateUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import com.taldatec.visual.data.entity.ScMapdata;
import com.taldatec.visual.data.pojo.MapDataPo;
import com.taldatec.visual.data.service.ScMapdataService;
import com.taldatec.visual.data.task.MsgScheduler;
import com.taldatec.visual.data.web.query.ScMapdataQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ScMapdataController {
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    private static final String MODEL = "/data/scMapdata";

    @Autowired
    CorePlatformService platformService;


    @Autowired
    MsgScheduler msgScheduler;

    @Autowired
    private ScMapdataService scMapdataService;

    @Autowired
    FileService fileService;


    @GetMapping(MODEL + "/index.do")
    @Function("data.scMapdata.query")
    @ResponseBody
    public ModelAndView index() {
        // load the scheduled tasks if none are known yet
        try {
            // Tasks are loaded only when both static collections of MsgScheduler are empty. Any
            // exception from this check or load is swallowed, so the index page still renders.
            if (MsgScheduler.runTasks.size()<=0 && MsgScheduler.tasks.size() <= 0){
                msgScheduler.update1(3);
            }
        } catch (Exception e) {

        }
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        view.addObject("search", ScMapdataQuery.class.getName());
        return view;
    }


    @GetMapping(MODEL + "/edit.do")
    @Function("data.scMapdata.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        ModelAndView view = new ModelAndView(MODEL + "/edit.html");
        ScMapdata scMapdata = scMapdataService.queryById(id);
        view.addObject("scMapdata", scMapdata);
        return view;
    }

    @GetMapping(MODEL + "/add.do")
    @Function("data.scMapdata.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(MODEL + "/add.html");
        return view;
    }


    @RequestMapping(MODEL + "/datavMapList.json")
    @ResponseBody
    public JsonResult<Object> datavMapList(ScMapdataQuery condtion) {
        try {
            // The source URL comes from the openapi.aliyun.maplist property, with a built-in
            // default, and the body is parsed as a JSON array.
            String result = HttpUtil.get(platformService.getEnv().getProperty("openapi.aliyun.maplist", "https://geo.datav.aliyun.com/areas_v3/bound/all.json"));
            JSONArray arr = JSONUtil.parseArray(result);
            return JsonResult.success(arr);
        } catch (Exception e) {
            // On any failure the stack trace is printed, and the client still gets a success
            // result holding an empty list.
            e.printStackTrace();
            return JsonResult.success(new ArrayList());
        }
    }

    @RequestMapping(MODEL + "/datavDown.json")
    @ResponseBody
    public JsonResult<String> datavDown(String code) {
        try {
            // The property value is a URL template, and its #code# placeholder is replaced by the
            // URL-encoded code. For example, a code "a b" is inserted as "a+b".
            String url = platformService.getEnv().getProperty("openapi.aliyun.downurl", "https://geo.datav.aliyun.com/areas_v3/bound/#code#.json");
            url = url.replace("#code#", URLEncoder.encode(code, "UTF-8"));
            String result = HttpUtil.get(url);
            return JsonResult.success(result);
        } catch (Exception e) {
            // Any failure, including a null code, is answered as success with an empty string.
            return JsonResult.success("");
        }
    }

    @PostMapping(MODEL + "/restore.json")
    @Function("data.scMapdata.edit")
    @ResponseBody
    public JsonResult<Object> restore(Long id) {
        // The result starts as success and is replaced only if the update reports failure.
        JsonResult jsonResult = new JsonResult();
        jsonResult = JsonResult.success();

        // Only the id and delFlag are set on a new object, so the update is meant to touch just
        // the delete flag for that id, setting it back to 0.
        ScMapdata scMapdata = new ScMapdata();
        scMapdata.setId(id);
        scMapdata.setDelFlag(0);
        boolean success = scMapdataService.updateTemplate(scMapdata);
        if (!success) {
            jsonResult = new JsonResult();
            jsonResult =  JsonResult.fail();
            jsonResult.setMsg("恢复失败!");
        }

        return jsonResult;
    }

    @PostMapping(MODEL + "/list.json")
    @Function("data.scMapdata.query")
    @ResponseBody
    public JsonResult<PageQuery> list(ScMapdataQuery condtion) {
        PageQuery page = condtion.getPageQuery();
        scMapdataService.queryByCondition(page);

        return JsonResult.success(page);
    }


    @RequestMapping(MODEL + "/mapList.json")
    @ResponseBody
    public JsonResult<Object> mapList(ScMapdataQuery condtion) {
        PageQuery page = condtion.getPageQuery();
        // The service fills the page. Only its list is returned, under "records", so paging totals
        // are not sent.
        scMapdataService.queryAll(page);
        HashMap<String, Object> map = new HashMap<>();
        map.put("records", page.getList());

        return JsonResult.success(map);
    }

    @RequestMapping(MODEL + "/mapData.json")
    @ResponseBody
    public String mapData(MapDataPo query, HttpServletResponse response) {
        // Checks inputs in a fixed order: a single id, then an id list, then a code, and otherwise
        // the top record. For example, id 5 is sent as "5" to the same method used for the id
        // list.
        if (null != query.getId()) {
            return scMapdataService.queryMapDataByIds(String.valueOf(query.getId()));
        }
        if (null != query.getIds()) {
            return scMapdataService.queryMapDataByIds(query.getIds());
        }
        if (null != query.getCode()) {
            return scMapdataService.queryMapDataByCode(query.getCode());
        }
        return scMapdataService.getTopOneMapData();
    }

    @PostMapping(MODEL + "/add.json")
    @Function("data.scMapdata.add")
    @ResponseBody
    public JsonResult add(@Validated({ValidateConfig.ADD.class}) ScMapdata scMapdata) {
        // The tenant, creator, creation time and createType 0 come from the server, not from the
        // submitted form.
        scMapdata.setTenantId(platformService.getCurrentTenant().getId());
        scMapdata.setCreateId(platformService.getCurrentUser().getId());
        scMapdata.setCreateTime(DateUtil.date());
        scMapdata.setCreateType(0);
        this.scMapdataService.save(scMapdata);
        JsonResult jsonResult = new JsonResult();
        jsonResult = JsonResult.success();
        return jsonResult;
    }

    @PostMapping(MODEL + "/edit.json")
    @Function("data.scMapdata.edit")
    @ResponseBody
    public JsonResult<String> update(@Validated({ValidateConfig.UPDATE.class}) ScMapdata scMapdata) {
        // An edit overwrites the tenant with the current one and resets createType to 0 before the
        // update.
        scMapdata.setTenantId(platformService.getCurrentTenant().getId());
        scMapdata.setCreateType(0);
        boolean success = scMapdataService.updateTemplate(scMapdata);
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
    @Function("data.scMapdata.query")
    @ResponseBody
    public JsonResult<ScMapdata> queryInfo(Long id) {
        ScMapdata scMapdata = scMapdataService.queryById(id);
        JsonResult jsonResult = JsonResult.success(scMapdata);
        return jsonResult;
    }

    @PostMapping(MODEL + "/delete.json")
    @Function("data.scMapdata.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // One trailing comma is removed before conversion. For example, "2,4," becomes "2,4" and
        // then the ids [2, 4].
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        scMapdataService.batchDelScMapdata(idList);

        JsonResult jsonResult = new JsonResult();
        jsonResult = JsonResult.success();
        return jsonResult;
    }



    @PostMapping(MODEL + "/staticBatch.json")
    @Function("data.scMapdata.add")
    @ResponseBody
    public JsonResult staticBatch(Integer max) {
        // The max value is passed to the service unchanged, including when it is null.
        scMapdataService.staticBatch(max);

        JsonResult jsonResult = new JsonResult();
        jsonResult = JsonResult.success();
        return jsonResult;
    }

}
