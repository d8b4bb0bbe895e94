package com.taldatec.visual.data.web;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.taldatec.visual.data.entity.DDataSet;
import com.taldatec.visual.data.entity.DDataSetSql;
import com.taldatec.visual.data.pojo.DDataSetSqlPo;
import com.taldatec.visual.data.pojo.DDataSetTablePo;
import com.taldatec.visual.data.service.DDataSchemaService;
import com.taldatec.visual.data.service.DDataSetCsvTxtService;
import com.taldatec.visual.data.service.DDataSetFileService;
import com.taldatec.visual.data.service.DDataSetFilelistService;
import com.taldatec.visual.data.service.DDataSetHttpService;
import com.taldatec.visual.data.service.DDataSetJsonTxtService;
import com.taldatec.visual.data.service.DDataSetParamService;
import com.taldatec.visual.data.service.DDataSetService;
import com.taldatec.visual.data.service.DDataSetSqlService;
import com.taldatec.visual.data.utils.DataSetType;
import com.taldatec.visual.data.web.query.DDataSetQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.web.JsonResult;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 数据集: the list of every kind of data set, the add/edit pages that DataSetType names for each
 * kind, SQL and union data sets (the other kinds save through their own controllers), a data set
 * made from a data source's tables, export/import, and the data API that screens read: a data
 * set's rows (api/{id}.json) and a chart's options rendered from its data sets (api/chart/{id}.json).
 */
@Controller
public class DDataSetController {

    private static final String MODEL = "/data/dDataSet";

    @Autowired
    CorePlatformService platformService;
    @Autowired
    private DDataSetService dDataSetService;
    @Autowired
    private DDataSetSqlService dDataSetSqlService;
    @Autowired
    private DDataSchemaService dDataSchemaService;
    @Autowired
    private DDataSetParamService dDataSetParamService;
    @Autowired
    private DDataSetCsvTxtService dDataSetCsvTxtService;
    @Autowired
    private DDataSetJsonTxtService dDataSetJsonTxtService;
    @Autowired
    private DDataSetHttpService dDataSetHttpService;
    @Autowired
    private DDataSetFileService dDataSetFileService;
    @Autowired
    private DDataSetFilelistService dDataSetFilelistService;

    @GetMapping(MODEL + "/index.do")
    @Function("data.dDataSet.query")
    @ResponseBody
    public ModelAndView index(Long projectId) {
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        view.addObject("search", DDataSetQuery.class.getName());
        view.addObject("projectId", projectId);
        return view;
    }

    /** The add page of the kind (DataSetType.addPage; the default page lets the user pick a kind). */
    @GetMapping(MODEL + "/add.do")
    @Function("data.dDataSet.add")
    @ResponseBody
    public ModelAndView add(String type, Long projectId) {
        ModelAndView view = new ModelAndView("/data" + DataSetType.getByType(type).getAddPage());
        view.addObject("type", type);
        view.addObject("projectId", projectId);
        return view;
    }

    /** The edit page of the kind (DataSetType.editPage) with the data set, its kind's row and its parameters. */
    @GetMapping(MODEL + "/edit.do")
    @Function("data.dDataSet.edit")
    @ResponseBody
    public ModelAndView edit(Long id) {
        DDataSet dDataSet = dDataSetService.queryById(id);
        DataSetType type = DataSetType.getByType(dDataSet.getType());
        ModelAndView view = new ModelAndView("/data" + type.getEditPage());
        view.addObject("dDataSet", dDataSet);
        view.addObject("type", dDataSet.getType());
        view.addObject("dataSetParams", dDataSetParamService.queryParamsByDataSetId(id));
        CoreBaseService<?> itemService = null;
        switch (type) {
            case CSV_TXT:
                itemService = dDataSetCsvTxtService;
                break;
            case JSON_TXT:
                itemService = dDataSetJsonTxtService;
                break;
            case HTTP:
                itemService = dDataSetHttpService;
                break;
            case FILE:
                itemService = dDataSetFileService;
                break;
            case FILELIST:
                itemService = dDataSetFilelistService;
                break;
            case SQL:
                itemService = dDataSetSqlService;
                break;
            default:
        }
        Object item = null == itemService ? null : itemService.queryById(id);
        if (null != item) {
            // named as the kind's own pages name it: dDataSetCsvTxt, dDataSetSql, ...
            view.addObject(StrUtil.lowerFirst(item.getClass().getSimpleName()), item);
        }
        return view;
    }

    @PostMapping(MODEL + "/list.json")
    @Function("data.dDataSet.query")
    @ResponseBody
    public JsonResult<PageQuery> list(DDataSetQuery condtion) {
        PageQuery page = condtion.getPageQuery();
        dDataSetService.queryByCondition(page);
        return JsonResult.success(page);
    }

    /** Adds a data set; a SQL data set keeps its SQL text and schema in d_data_set_sql under the same id. */
    @PostMapping(MODEL + "/add.json")
    @Function("data.dDataSet.add")
    @ResponseBody
    public JsonResult add(@RequestBody DDataSetSqlPo dDataSetSqlPo) {
        JsonResult ret = dDataSetService.saveDataSet(dDataSetSqlPo, platformService.getBaseSession());
        if (null != ret.getData() && isSql(dDataSetSqlPo)) {
            DDataSetSql dDataSetSql = new DDataSetSql();
            BeanUtil.copyProperties(dDataSetSqlPo, dDataSetSql);
            dDataSetSql.setDsId(((DDataSet) ret.getData()).getId());
            dDataSetSqlService.insert(dDataSetSql);
        }
        return ret;
    }

    @PostMapping(MODEL + "/edit.json")
    @Function("data.dDataSet.edit")
    @ResponseBody
    public JsonResult update(@RequestBody DDataSetSqlPo dDataSetSqlPo) {
        JsonResult ret = dDataSetService.updateDataSet(dDataSetSqlPo, platformService.getBaseSession());
        if (isSql(dDataSetSqlPo)) {
            DDataSetSql dDataSetSql = new DDataSetSql();
            BeanUtil.copyProperties(dDataSetSqlPo, dDataSetSql);
            dDataSetSql.setDsId(dDataSetSqlPo.getId());
            dDataSetSqlService.updateTemplate(dDataSetSql);
        }
        return ret;
    }

    private boolean isSql(DDataSetSqlPo dDataSetSqlPo) {
        return DataSetType.SQL.getType().equalsIgnoreCase(dDataSetSqlPo.getType());
    }

    /** Preview of a SQL or union data set as the form holds it, its parameters filled from their defaults. */
    @RequestMapping(MODEL + "/previewData.json")
    @Function("data.dDataSet.query")
    @ResponseBody
    public JsonResult<Object> previewData(@RequestBody DDataSetSqlPo dDataSetSqlPo) {
        dDataSetSqlPo.setQueryMode(1);
        CoreUser user = platformService.getCurrentUser(false);
        try {
            if (DataSetType.DATASET_UNION.getType().equalsIgnoreCase(dDataSetSqlPo.getType())) {
                return JsonResult.success(dDataSetService.previewDataSetUnionData(dDataSetSqlPo, user));
            }
            return JsonResult.success(dDataSchemaService.previewData(dDataSetSqlPo, user));
        } catch (Exception ex) {
            return JsonResult.failMessage(ex.getMessage());
        }
    }

    /** The data sets of a data source (its API, or each sheet of its file). */
    @PostMapping(MODEL + "/createDsDataSet.json")
    @Function("data.dDataSet.add")
    @ResponseBody
    public JsonResult createDsDataSet(DDataSetTablePo dDataSetTablePo) {
        return dDataSetService.createDsDataSet(dDataSetTablePo, platformService.getCurrentUser());
    }

    @PostMapping(MODEL + "/delete.json")
    @Function("data.dDataSet.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        dDataSetService.batchDelDDataSet(ConvertUtil.str2longs(ids));
        return JsonResult.success();
    }

    /** The data sets of ids with their kinds' rows, parameters and data sources, as import.json takes them. */
    @RequestMapping(MODEL + "/export.json")
    @Function("data.dDataSet.query")
    @ResponseBody
    public JsonResult<Object> export(String ids) {
        return JsonResult.success(dDataSetService.exportDs(ids));
    }

    @PostMapping(MODEL + "/import.json")
    @Function("data.dDataSet.add")
    @ResponseBody
    public JsonResult<Object> importDs(String content) {
        return JsonResult.success(dDataSetService.importDs(content));
    }

    /** Counts of the tenant's data sets, data sources and charts. */
    @PostMapping(MODEL + "/stat.json")
    @Function("data.dDataSet.query")
    @ResponseBody
    public JsonResult<Object> stat() {
        DDataSet dDataSet = new DDataSet();
        dDataSet.setTenantId(platformService.getCurrentTenant().getId());
        return JsonResult.success(dDataSetService.queryStat(dDataSet));
    }

    /** The APIs saved in the magic-api editor (of a group), with the paths they are served at. */
    @PostMapping(MODEL + "/apiList.json")
    @Function("data.dDataSet.query")
    @ResponseBody
    public JsonResult<Object> apiList(String group, String from) {
        return JsonResult.success(dDataSetService.queryMagicResourceApiList(group, from));
    }

    /** The folders of data.datasetfile.dirs, or the files of one of them (dirId; t filters by extension). */
    @PostMapping(MODEL + "/fileList.json")
    @Function("data.dDataSet.query")
    @ResponseBody
    public JsonResult<Object> fileList(String dirId, Integer type, String t) throws UnsupportedEncodingException {
        return JsonResult.success(dDataSetService.getDataSetFile(dirId, type, t));
    }

    /** A data set's rows for a screen; the request's parameters (query or JSON body) fill the data set's. */
    @RequestMapping(MODEL + "/api/{id}.json")
    @ResponseBody
    public JsonResult<Object> api(@PathVariable("id") Long id, HttpServletRequest request) {
        CoreUser user = platformService.getCurrentUser(false);
        if (!dDataSetService.checkSharePermission(id, request, user)) {
            return refused();
        }
        try {
            return JsonResult.success(dDataSetService.previewDataSetApiData(id, request, user, 1));
        } catch (Exception ex) {
            return JsonResult.failMessage(ex.getMessage());
        }
    }

    /** A chart's options: its chart type's render function run over the data of the chart's data sets. */
    @RequestMapping(MODEL + "/api/chart/{id}.json")
    @ResponseBody
    public JsonResult<Object> chart(@PathVariable("id") Long id, HttpServletRequest request) {
        CoreUser user = platformService.getCurrentUser(false);
        if (!dDataSetService.checkSharePermission(id, request, user)) {
            return refused();
        }
        try {
            return JsonResult.success(dDataSetService.previewChartApiData(id, request, user));
        } catch (Exception ex) {
            return JsonResult.failMessage(ex.getMessage());
        }
    }

    private JsonResult<Object> refused() {
        JsonResult<Object> ret = new JsonResult<>();
        ret.setCode("40001");
        ret.setMsg("非法访问");
        return ret;
    }
}
