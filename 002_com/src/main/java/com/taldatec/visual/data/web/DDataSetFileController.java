/*
 * Exposes JSON endpoints for file-based data sets under /data/dDataSetFile: paged listing, add,
 * edit, data preview and reading an uploaded file's information. Add and edit pass the posted
 * DDataSetFilePo and the current session to DDataSetFileService and return its JsonResult
 * unchanged, so the saving rules live in the service. Preview sets query mode 1 and nests the
 * result under a "data" key. Preview and file loading turn their exceptions into failure messages.
 */
package com.taldatec.visual.data.web;

import com.taldatec.visual.data.pojo.DDataSetFilePo;
import com.taldatec.visual.data.service.DDataSetFileService;
import com.taldatec.visual.data.web.query.DDataSetFileQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.web.JsonResult;

import java.io.IOException;
import java.util.HashMap;

import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DDataSetFileController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    private static final String MODEL = "/data/dDataSetFile";

    @Autowired
    CorePlatformService platformService;

    @Autowired
    private DDataSetFileService dDataSetFileService;

    @Autowired
    FileService fileService;

    /**
     * DDataSetFile数据中心-》DDataSetFile数据信息分页查询
     *
     * @return
     */
    @PostMapping(DDataSetFileController.MODEL + "/list.json")
    @Function("data.dDataSetFile.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DDataSetFileQuery condtion) {
        // The service fills the PageQuery built from the bound query fields, and that same object
        // is returned as the JSON body.
        PageQuery page = condtion.getPageQuery();
        dDataSetFileService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 添加
     *
     * @param dDataSetFilePo
     * @return
     */
    @PostMapping(DDataSetFileController.MODEL + "/add.json")
    @Function("data.dDataSetFile.add")
    @ResponseBody
    public JsonResult add(@RequestBody DDataSetFilePo dDataSetFilePo) {

        // The session is read here and handed to the service, which decides what is saved and
        // builds the reply.
        BaseSessionResultQuery q = platformService.getBaseSession();
        return dDataSetFileService.saveDataSetFile(dDataSetFilePo, q);
    }

    /**
     * 修改
     *
     * @param dDataSetFilePo
     * @return
     */
    @PostMapping(DDataSetFileController.MODEL + "/edit.json")
    @Function("data.dDataSetFile.edit")
    @ResponseBody
    public JsonResult<String> update(@RequestBody DDataSetFilePo dDataSetFilePo) {

        BaseSessionResultQuery q = platformService.getBaseSession();
        // The service's JsonResult, success or failure, is passed through unchanged.
        return dDataSetFileService.updateDataSetFile(dDataSetFilePo, q);
    }

    /**
     * 预览数据集
     *
     * @param dDataSetFilePo
     * @return
     */
    @RequestMapping(DDataSetFileController.MODEL + "/previewData.json")
    @Function("data.dDataSetFile.query")
    @ResponseBody
    public JsonResult<Object> previewData(@RequestBody DDataSetFilePo dDataSetFilePo) {
        // Query mode 1 overrides whatever mode the client posted.
        dDataSetFilePo.setQueryMode(1);
        HashMap<String, Object> retData = new HashMap<>();
        try {
            // The client receives a map with one key, "data", holding the preview result, not the
            // bare result.
            retData.put("data", dDataSetFileService.previewData(dDataSetFilePo));
            return JsonResult.success(retData);
        } catch (Exception ex) {
            return JsonResult.failMessage(ex.getMessage());
        }
    }

    /**
     * 加载文件信息
     *
     * @param dDataSetFilePo 参数
     * @return
     */
    @RequestMapping(DDataSetFileController.MODEL + "/loadFileInfo.json")
    @Function("data.dDataSetFile.query")
    @ResponseBody
    public JsonResult<Object> loadFileInfo(@RequestBody DDataSetFilePo dDataSetFilePo) {
        try {
            // Only OpenXML4JException and IOException are turned into failure messages here; any
            // other exception from the service propagates out of the handler.
            return dDataSetFileService.loadFileInfo(dDataSetFilePo);
        } catch (OpenXML4JException e) {
            return JsonResult.failMessage(e.getMessage());
        } catch (IOException e) {
            return JsonResult.failMessage(e.getMessage());
        }
    }
}
