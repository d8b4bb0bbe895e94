/*
 * Serves pages and JSON endpoints for file-list data sets under /data/dDataSetFilelist. The .do
 * handlers render index, edit and add pages, the edit page filled from the record for dsId. The
 * .json handlers list pages, fetch one record, batch delete by a comma-separated id string, and
 * delete a single file by id. Add, edit and file-info loading pass the posted DDataSetFilelistPo,
 * with the session where needed, to DDataSetFilelistService and return its JsonResult as is.
 * File-info loading and single-file deletion are guarded by the add permission code, not the query
 * or delete codes.
 */
package com.taldatec.visual.data.web;

import com.taldatec.visual.data.entity.DDataSetFilelist;
import com.taldatec.visual.data.pojo.DDataSetFilelistPo;
import com.taldatec.visual.data.service.DDataSetFilelistService;
import com.taldatec.visual.data.web.query.DDataSetFilelistQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.web.JsonResult;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class DDataSetFilelistController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * MODEL serves both as the URL prefix of every mapping and as the template folder of the
     * views.
     */
    private static final String MODEL = "/data/dDataSetFilelist";

    @Autowired
    CorePlatformService platformService;

    @Autowired
    private DDataSetFilelistService dDataSetFilelistService;

    @Autowired
    FileService fileService;

    /**
     * DDataSetFilelist数据中心-》DDataSetFilelist数据 首页信息
     *
     * @return
     */
    @GetMapping(DDataSetFilelistController.MODEL + "/index.do")
    @Function("data.dDataSetFilelist.query")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView(DDataSetFilelistController.MODEL + "/index.html");
        // The page gets the query class's fully qualified name under "search", not a query
        // instance.
        String search = DDataSetFilelistQuery.class.getName();
        view.addObject("search", search);
        return view;
    }

    /**
     * 查看编辑信息
     *
     * @return
     */
    @GetMapping(DDataSetFilelistController.MODEL + "/edit.do")
    @Function("data.dDataSetFilelist.edit")
    @ResponseBody
    public ModelAndView edit(Long dsId) {
        ModelAndView view = new ModelAndView(DDataSetFilelistController.MODEL + "/edit.html");
        // The record found for dsId goes into the model as "dDataSetFilelist" for the edit form.
        DDataSetFilelist dDataSetFilelist = dDataSetFilelistService.queryById(dsId);
        view.addObject("dDataSetFilelist", dDataSetFilelist);
        return view;
    }

    /**
     * DDataSetFilelist数据中心-》DDataSetFilelist数据 新增信息
     *
     * @return
     */
    @GetMapping(DDataSetFilelistController.MODEL + "/add.do")
    @Function("data.dDataSetFilelist.add")
    @ResponseBody
    public ModelAndView add() {
        ModelAndView view = new ModelAndView(DDataSetFilelistController.MODEL + "/add.html");
        return view;
    }

    /**
     * DDataSetFilelist数据中心-》DDataSetFilelist数据信息分页查询
     *
     * @return
     */
    @PostMapping(DDataSetFilelistController.MODEL + "/list.json")
    @Function("data.dDataSetFilelist.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DDataSetFilelistQuery condtion) {
        // queryByCondition fills the page object built from the request, and that object is the
        // JSON body; the service's own return value is not used.
        PageQuery page = condtion.getPageQuery();
        dDataSetFilelistService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 添加
     *
     * @param dDataSetFilelistPo
     * @return
     */
    @PostMapping(DDataSetFilelistController.MODEL + "/add.json")
    @Function("data.dDataSetFilelist.add")
    @ResponseBody
    public JsonResult add(@RequestBody DDataSetFilelistPo dDataSetFilelistPo) {

        BaseSessionResultQuery q = platformService.getBaseSession();
        // The session is read here and given to the service, which performs the save and builds
        // the reply returned as is.
        return dDataSetFilelistService.saveDataSetFile(dDataSetFilelistPo, q);
    }

    /**
     * 修改
     *
     * @param dDataSetFilelistPo
     * @return
     */
    @PostMapping(DDataSetFilelistController.MODEL + "/edit.json")
    @Function("data.dDataSetFilelist.edit")
    @ResponseBody
    public JsonResult<String> update(@RequestBody DDataSetFilelistPo dDataSetFilelistPo) {

        BaseSessionResultQuery q = platformService.getBaseSession();
        // The service's JsonResult is passed through, so a failed update reaches the client only
        // as the service reports it.
        return dDataSetFilelistService.updateDataSetFile(dDataSetFilelistPo, q);
    }

    /**
     * 查询信息
     *
     * @param dsId
     * @return
     */
    @GetMapping(DDataSetFilelistController.MODEL + "/view.json")
    @Function("data.dDataSetFilelist.query")
    @ResponseBody
    public JsonResult<DDataSetFilelist> queryInfo(Long dsId) {
        // The record is wrapped in a success result as returned, even when nothing matches dsId.
        DDataSetFilelist dDataSetFilelist = dDataSetFilelistService.queryById(dsId);
        return JsonResult.success(dDataSetFilelist);
    }


    /**
     * 删除信息
     *
     * @param ids
     * @return
     */
    @PostMapping(DDataSetFilelistController.MODEL + "/delete.json")
    @Function("data.dDataSetFilelist.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // Ids arrive as a comma-separated string such as "4,9,". One trailing comma is cut to give
        // "4,9", and a null ids throws NullPointerException at endsWith.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }

        // The cleaned string becomes a list of Long ids, which the service removes in one batch
        // call.
        List<Long> idList = ConvertUtil.str2longs(ids);
        dDataSetFilelistService.batchDelDDataSetFilelist(idList);
        JsonResult r = new JsonResult();
        return JsonResult.success();
    }

    /**
     * 加载文件信息
     *
     * @param dDataSetFilelistPo 参数
     * @return
     */
    @RequestMapping(DDataSetFilelistController.MODEL + "/loadFileInfo.json")
    @Function("data.dDataSetFilelist.add")
    @ResponseBody
    public JsonResult<Object> loadFileInfo(@RequestBody DDataSetFilelistPo dDataSetFilelistPo) {
        // Only OpenXML4JException and IOException become failure messages; other exceptions
        // propagate. The handler is guarded by the add permission code.
        try {
            return dDataSetFilelistService.loadFileInfo(dDataSetFilelistPo);
        } catch (OpenXML4JException e) {
            return JsonResult.failMessage(e.getMessage());
        } catch (IOException e) {
            return JsonResult.failMessage(e.getMessage());
        }
    }

    /**
     * 删除文件
     *
     * @return
     */
    @PostMapping(DDataSetFilelistController.MODEL + "/deletef.json")
    @Function("data.dDataSetFilelist.add")
    @ResponseBody
    public JsonResult deletef(Long id) {
        // A single file record is removed by id under the add permission code. The service's
        // outcome is not checked, so success is reported unless it throws.
        dDataSetFilelistService.delDDataSetCoreFile(id);
        JsonResult r = new JsonResult();
        return JsonResult.success();
    }
}
