/*
 * Spring service that lists, previews, writes, imports, exports and creates data set records.
 * Every preview passes through previewDataSetData. It loads the record, picks a type-specific
 * service through DataSetType, and finishes the result through dDataSchemaService.previewData.
 * Union data sets preview each member the same way and then combine the results with a magic-api
 * script. Request-driven previews first turn the HTTP request into a parameter map with
 * getApiParamsValue. The service also keeps dirMap and dirSrcList, which getDataSetFile fills from
 * the "data.datasetfile.dirs" config so that getDataSetFilePath can map an MD5 directory id back
 * to its path.
 */
package com.taldatec.visual.data.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONValidator;
import com.taldatec.visual.cms.pojo.ResExportImport;
import com.taldatec.visual.cms.pojo.VisualParam;
import com.taldatec.visual.cms.service.ScVisualShareService;
import com.taldatec.visual.data.dao.DDataSetDao;
import com.taldatec.visual.data.entity.DDataChart;
import com.taldatec.visual.data.entity.DDataChartDs;
import com.taldatec.visual.data.entity.DDataDs;
import com.taldatec.visual.data.entity.DDataDsFile;
import com.taldatec.visual.data.entity.DDataDsHttp;
import com.taldatec.visual.data.entity.DDataProjectRelated;
import com.taldatec.visual.data.entity.DDataSchema;
import com.taldatec.visual.data.entity.DDataSet;
import com.taldatec.visual.data.entity.DDataSetCsvTxt;
import com.taldatec.visual.data.entity.DDataSetFile;
import com.taldatec.visual.data.entity.DDataSetHttp;
import com.taldatec.visual.data.entity.DDataSetJsonTxt;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.entity.DDataSetSql;
import com.taldatec.visual.data.pojo.DDataSetDsPo;
import com.taldatec.visual.data.pojo.DDataSetExport;
import com.taldatec.visual.data.pojo.DDataSetFileSheet;
import com.taldatec.visual.data.pojo.DDataSetPo;
import com.taldatec.visual.data.pojo.DDataSetTablePo;
import com.taldatec.visual.data.utils.DataSetType;
import com.taldatec.visual.data.utils.DataSetUtils;
import com.taldatec.visual.tools.HttpUtils;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.util.SysConfigUtil;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.entity.COpenApp;
import com.frame.admin.ext.pojo.JWTPayloadInfo;
import com.frame.admin.ext.service.COpenAppService;
import com.frame.admin.ext.utils.JSEngineUtils;
import com.frame.admin.ext.utils.SSOUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.ssssssss.magicapi.core.model.ApiInfo;
import org.ssssssss.magicapi.core.model.Group;
import org.ssssssss.magicapi.core.model.MagicEntity;
import org.ssssssss.magicapi.core.model.Parameter;
import org.ssssssss.magicapi.core.model.TreeNode;
import org.ssssssss.magicapi.core.service.MagicResourceService;
import org.ssssssss.magicapi.utils.ScriptManager;
import org.ssssssss.script.MagicScriptContext;

@Service
@Transactional
public class DDataSetService extends CoreBaseService<DDataSet> {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private ScVisualShareService scVisualShareService;
    @Autowired
    private DDataSetDao dDataSetDao;
    @Autowired
    private DDataSchemaService dDataSchemaService;
    @Autowired
    private DDataSetSqlService dDataSetSqlService;
    @Autowired
    private DDataSetHttpService dDataSetHttpService;
    @Autowired
    private DDataSetCsvTxtService dDataSetCsvTxtService;
    @Autowired
    private DDataSetJsonTxtService dDataSetJsonTxtService;
    @Autowired
    private DDataSetFileService dDataSetFileService;
    @Autowired
    private DDataSetFilelistService dDataSetFilelistService;
    @Autowired
    private DDataSetAttrService dDataSetAttrService;
    @Autowired
    private DDataSetParamService dDataSetParamService;
    @Autowired
    private DDataChartService dDataChartService;
    @Autowired
    private COpenAppService cOpenAppService;
    @Autowired
    private DDataProjectRelatedService dDataProjectRelatedService;
    @Autowired
    private DDataDsService dDataDsService;
    @Autowired
    private DDataDsFileService dDataDsFileService;
    @Autowired
    private DDataDsHttpService dDataDsHttpService;

    /**
     * Used to read the data set directory config and to issue share JWTs in checkPath.
     */
    @Autowired
    Environment env;

    /**
     * Source of the magic-api API files, groups and group tree listed by the queryMagicResource*
     * methods and the group path helpers.
     */
    @Autowired
    MagicResourceService magicResourceService;

    private List<HashMap<String, String>> dirList = new ArrayList<>();
    /**
     * Directory listing returned when getDataSetFile is called with a blank dirId: each config
     * entry with its "k" path replaced by an MD5 "id", rebuilt on every getDataSetFile call and
     * returned as this same list object.
     */
    private List<HashMap<String, String>> dirSrcList = new ArrayList<>();
    /**
     * Maps the MD5 id of each configured directory to its path; entries are added by
     * getDataSetFile and never removed, and the map is shared by every caller of this singleton
     * service.
     */
    private HashMap<String, String> dirMap = new HashMap<>();

    /**
     * Returns "" for a blank code or the literal text "null" in any case, the row's "aname" value
     * through String.valueOf when the DAO finds a row, and the code itself when no row matches.
     */
    public String getCityNameByCode(String code) {

        if (StringUtils.isBlank(code) || "null".equalsIgnoreCase(code)) {
            return "";
        }
        HashMap m = dDataSetDao.queryBDataCityAreaByCode(code);
        if (null != m) {
            return String.valueOf(m.get("aname"));
        } else {
            return code;
        }
    }

    /**
     * Resolves a directory id to its path, filling dirMap on a miss by running a full
     * getDataSetFile pass; returns null when the id matches no configured directory, and an
     * encoding exception is printed rather than thrown.
     */
    public String getDataSetFilePath(String dirId) {
        // The braceless if governs only the try block, so the lookup below always runs.
        if (null == dirMap.get(dirId))
            try {
                getDataSetFile(dirId, 0, "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return dirMap.get(dirId);
    }

    /**
     * Lists file names in a configured directory, or the configured directories themselves when
     * dirId is blank. An unknown dirId yields an empty list. When type is null or not 1, names
     * come from FileUtil.listFileNames and t filters by extension. When type is 1, names come from
     * FileUtil.ls and only t = "pdf" filters. Any failure while listing becomes a
     * PlatformException.
     */
    public List getDataSetFile(String dirId, Integer type, String t) throws UnsupportedEncodingException {
        List ret = null;
        // Clearing first means the directory list and dirMap are rebuilt from config on every
        // call, so they follow the current config value.
        dirSrcList.clear();
        if (dirSrcList.isEmpty()) {
            // The config value is read as a list of maps, each carrying its directory path under
            // "k"; the default "[]" gives no directories.
            List<HashMap> dirs = (List) SysConfigUtil.getv("data.datasetfile.dirs", "[]", env);
            for (int i = 0; i < dirs.size(); i++) {
                // The id is the MD5 hex of the path, so the same path always maps to the same id
                // across calls and restarts, and the listing shows the id instead of the path.
                String md5id = SecureUtil.md5((String) dirs.get(i).get("k"));
                dirMap.put(md5id, (String) dirs.get(i).get("k"));
                dirs.get(i).put("id", md5id);
                dirs.get(i).remove("k");
                dirSrcList.add(dirs.get(i));
            }
        }
        if (StringUtils.isNotBlank(dirId)) {
            String path = dirMap.get(dirId);
            try {
                if (StringUtils.isNotBlank(path)) {
                    // Any type other than 1, including null, takes the file-name branch; only type
                    // 1 takes the directory-entry branch.
                    if (null == type || 1 != type) {
                        if (StringUtils.isNotBlank(t)) {

                            List<String> excelFiles = FileUtil.listFileNames(path);
                            if ("excel".equalsIgnoreCase(t)) {
                                // The match is case-insensitive; for example "Report.XLSX" and
                                // "a.xls" pass, while "a.csv" does not.
                                excelFiles = excelFiles.stream().filter(name -> name.toLowerCase().endsWith(".xls") || name.toLowerCase().endsWith(".xlsx")).collect(Collectors.toList());
                            } else {
                                //利用Java8的流处理功能，过滤文件名中以指定扩展名结尾的文件
                                excelFiles = excelFiles.stream().filter(name -> name.toLowerCase().endsWith("." + t)).collect(Collectors.toList());
                            }
                            ret = excelFiles;
                        } else {
                            List<String> fileNames = FileUtil.listFileNames(path);
                            ret = fileNames;
                        }
                    } else {
                        // Lists the directory's direct entries as File objects; only their names
                        // are returned below.
                        File[] files = FileUtil.ls(path);
                        if (StringUtils.isNotBlank(t)) {
                            List<String> excelFiles = new ArrayList<>();
                            List<File> pdfFiles = null;
                            if ("pdf".equalsIgnoreCase(t)) {
                                pdfFiles = Arrays.stream(files).filter(file -> {
                                    // Keeps PowerPoint and PDF names plus any name with no dot;
                                    // for example "deck.PPTX" and "readme" pass, while "a.docx" is
                                    // dropped.
                                    return file.getName().toLowerCase().endsWith(".ppt") || file.getName().toLowerCase().endsWith(".pptx") || file.getName().toLowerCase().endsWith(".pdf") || file.getName().toLowerCase().indexOf(".")<0;
                                }).collect(Collectors.toList());
                                for (int i = 0; i < pdfFiles.size(); i++) {
                                    excelFiles.add(pdfFiles.get(i).getName());
                                }
                                ret = excelFiles;
                            } else {
                                // Any t other than "pdf" returns every entry name unfiltered in
                                // this branch.
                                for (int i = 0; i < files.length; i++) {
                                    excelFiles.add(files[i].getName());
                                }
                                ret = excelFiles;
                            }
                        } else {
                            List<String> fileNames = new ArrayList<>();
                            for (int i = 0; i < files.length; i++) {
                                fileNames.add(files[i].getName());
                            }
                            ret = fileNames;
                        }
                    }
                } else {
                    // A dirId that is missing from dirMap gives an empty list rather than an
                    // error.
                    ret = new ArrayList<>();
                }
            } catch (Exception e) {
                throw new PlatformException("获取文件列表失败，检查文件夹路径", e);
            }
        } else {
            // The caller receives the service's own dirSrcList, which the next call clears and
            // refills.
            ret = dirSrcList;
        }

        return ret;
    }

    /**
     * Runs the DAO's paged query and passes the page rows through the inherited queryListAfter
     * before returning the page.
     */
    public PageQuery<DDataSet> queryByCondition(PageQuery query) {
        PageQuery ret = this.dDataSetDao.queryByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }

    /**
     * Same flow as queryByCondition, but uses the DAO's select-list query.
     */
    public PageQuery<DDataSet> querySelectDsListByCondition(PageQuery query) {
        PageQuery ret = this.dDataSetDao.querySelectDsListByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }

    /**
     * Paged data set list in which each row also gets a "_params" map of parameter name to default
     * value and a "schemaName" attribute.
     */
    public PageQuery<DDataSet> queryDsList(PageQuery query) {
        PageQuery page = this.dDataSetDao.queryDsList(query);

        queryListAfter(page.getList());
        if (null != page.getList() && page.getList().size() > 0) {
            for (int i = 0; i < page.getList().size(); i++) {
                DDataSet ds = (DDataSet) page.getList().get(i);
                List<DDataSetParam> params = new ArrayList<>();
                // For a union data set, ext1 holds a JSON array of member entries, and the
                // parameters of all members are merged into one map.
                if ("dataset_union".equalsIgnoreCase(ds.getType())) {
                    // A union row with blank ext1 gets an empty "_params" map.
                    if (StringUtils.isNotBlank(ds.getExt1())) {
                        List<DDataSetDsPo> list = JSON.parseArray(ds.getExt1(), DDataSetDsPo.class);
                        List<Long> dsIds = new ArrayList<>();
                        for (int j = 0; j < list.size(); j++) {
                            // Member ids go through Long.valueOf, so a non-numeric id throws
                            // NumberFormatException and fails the whole page.
                            dsIds.add(Long.valueOf(list.get(j).getId()));
                        }
                        params = this.dDataSetParamService.queryParamsByDataSetId(dsIds);
                    }
                } else {
                    params = this.dDataSetParamService.queryParamsByDataSetId(ds.getId());
                }
                HashMap<String, Object> p = new HashMap<>();
                // When two parameters share a name, the later one in the returned list overwrites
                // the earlier default.
                for (DDataSetParam para : params) {
                    p.put(para.getName(), para.getDefaultValue());
                }
                ((DDataSet) page.getList().get(i)).set("_params", p);
                // schemaIdNT wins when it is non-blank; for example OT "a" and NT "b" give "b",
                // and a blank NT gives "a".
                String ot = (String) ds.get("schemaIdOT");
                String nt = (String) ds.get("schemaIdNT");
                if (StringUtils.isNotBlank(nt)) {
                    ot = nt;
                }

                ((DDataSet) page.getList().get(i)).set("schemaName", ot);
            }
        }

        return page;
    }

    /**
     * Builds the slash-separated path from the root group down to g by recursing through parent
     * groups until the parent id is null or "0". For example, group "a" under root "b" turns ""
     * into "a/" and then "b/a/", always ending with a slash.
     */
    public String getGroupPath(Group g, String path) {

        if (null != g.getParentId() && !"0".equals(g.getParentId())) {
            path = g.getPath() + "/" + path;
            return getGroupPath(magicResourceService.getGroup(g.getParentId()), path);
        } else {
            path = g.getPath() + "/" + path;
            return path;
        }
    }

    /**
     * Same recursion as getGroupPath, but joins group names; for example "Child" under "Root"
     * gives "Root/Child/".
     */
    public String getGroupName(Group g, String name) {

        if (null != g.getParentId() && !"0".equals(g.getParentId())) {
            name = g.getName() + "/" + name;
            return getGroupName(magicResourceService.getGroup(g.getParentId()), name);
        } else {
            name = g.getName() + "/" + name;
            return name;
        }
    }

    /**
     * Lists magic-api APIs as maps: one group's files when group is given, otherwise every "api"
     * file. A from value of "s" gives a compact name/method/value/remark form; any other value
     * gives the full form with ids, group names, the raw request body and parameters.
     */
    public Object queryMagicResourceApiList(String group, String from) {
        List<LinkedHashMap<String, Object>> list = new ArrayList<>();

        List<ApiInfo> apiList = null;
        if (StringUtils.isNotBlank(group)) {
            apiList = magicResourceService.listFiles(group);
        } else {
            apiList = magicResourceService.files("api");
        }

        // A null list is logged and leads to an empty result.
        if (null == apiList) {
            log.error("queryMagicResourceApiList:未读取到API List");
        } else {
            // Sorts by update time, newest first; because reversed() also reverses nullsLast,
            // entries with no update time come before all others.
            Collections.sort(apiList, Comparator.comparing(MagicEntity::getUpdateTime, Comparator.nullsLast(Comparator.naturalOrder())).reversed());
        }

        for (int i = 0; null != apiList && i < apiList.size(); i++) {
            ApiInfo entity = apiList.get(i);
            Group g = magicResourceService.getGroup(apiList.get(i).getGroupId());
            LinkedHashMap<String, Object> item = new LinkedHashMap<>();
            if ("s".equalsIgnoreCase(from)) {
                item.put("name", entity.getName());
                item.put("method", entity.getMethod().toLowerCase(Locale.ROOT));
                // Each API's URL is "/onlineapi/" plus the group path and the API path; for
                // example group path "b/a/" and path "list" give "/onlineapi/b/a/list".
                item.put("value", "/onlineapi/" + getGroupPath(g, "") + "" + entity.getPath());
                item.put("remark", entity.getDescription());
            } else {
                item.put("id", entity.getId());
                item.put("name", entity.getName());
                item.put("method", entity.getMethod().toLowerCase(Locale.ROOT));
                item.put("groupId", g.getId());
                item.put("groupName", g.getName());
                item.put("groupNameAll", getGroupName(g, ""));
                item.put("path", "/onlineapi/" + getGroupPath(g, "") + "" + entity.getPath());
                item.put("createName", entity.getCreateBy());
                item.put("updateName", entity.getUpdateBy());
                item.put("remark", entity.getDescription());
                item.put("_params", entity.getRequestBody());
                item.put("_parameters", entity.getParameters());

                // Flattens the parameter objects into name to default value; a later parameter
                // with the same name overwrites an earlier one.
                List<Parameter> params = entity.getParameters();
                LinkedHashMap<String, Object> parameters = new LinkedHashMap<>();
                if (null != params) {
                    params.forEach(param -> {
                        parameters.put(param.getName(), param.getDefaultValue());
                    });
                }

                item.put("parameters", parameters);

            }
            list.add(item);
        }

        return list;
    }

    /**
     * Returns the API group tree unchanged for the caller to render.
     */
    public Object queryMagicResourceGroupTree() {
        TreeNode<Group> groupTreeNode = magicResourceService.tree("api");
        return groupTreeNode;
    }

    /**
     * Any DAO exception is wrapped in a PlatformException, so the batch fails as a whole.
     */
    public void batchDelDDataSet(List<Long> ids) {
        try {
            dDataSetDao.batchDelDDataSetByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除数据集失败", e);
        }
    }

    /**
     * Moves all listed data sets into the given classify id in one DAO call.
     */
    public void batchUpdate2ClassifyDDataSet(Long classify, List<Long> ids) {
        try {
            dDataSetDao.batchUpdate2ClassifyDDataSetByIds(classify, ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除数据集失败", e);
        }
    }

    /**
     * Builds the parameter map for a request. GET gives the query parameters, one string value
     * each. POST gives the JSON body as a map, or the form parameters when the body is not valid
     * JSON. Any other method gives an empty map.
     */
    public Map<String, Object> getApiParamsValue(HttpServletRequest request) {
        String method = request.getMethod();
        String referer = request.getHeader("referer");
        Object o = new HashMap<String, Object>();

        if ("get".equalsIgnoreCase(method)) {
            Enumeration<String> names = request.getParameterNames();
            Map<String, Object> parameters = new HashMap<>();
            while (names.hasMoreElements()) {
                String pname = names.nextElement();
                parameters.put(pname, request.getParameter(pname));
            }
            o = parameters;
        } else if ("post".equalsIgnoreCase(method)) {
            String body = "";
            try {
                BufferedReader br = request.getReader();
                String str = "";
                // readLine drops line breaks, so lines are joined without separators; JSON tokens
                // stay intact because JSON strings cannot hold raw line breaks.
                while ((str = br.readLine()) != null) {
                    body += str;
                }
                body = body.trim().replace("\uFEFF", "") // 零宽无断文本，即byte order mark(BOM)
                        .replaceAll("[\\p{Cc}&&[^\r\n\t]]", "");
                if (!JSONValidator.from(body).validate()) {
                    this.log.error("body validate Invalid JSON format:" + body + ":end");
                    o = null;
                } else {
                    // The fastjson JSONObject is a Map, so the parsed body is returned as the
                    // parameter map.
                    o = (Map) JSONObject.parseObject(body);
                }
                // The fallback is reached only when validation failed, so a non-JSON POST still
                // yields its form parameters.
                if (null == o) {
                    Enumeration<String> names = request.getParameterNames();
                    Map<String, Object> parameters = new HashMap<>();

                    while (names.hasMoreElements()) {
                        String pname = names.nextElement();
                        parameters.put(pname, request.getParameter(pname));
                    }

                    o = parameters;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                this.log.error("getApiParamsValue body error:" + body + ":end," + e.getMessage());
                e.printStackTrace();
            }
        }

        return (Map<String, Object>) o;
    }

    /**
     * Renders one chart. Each data set linked to the chart is previewed with from 1 and wrapped
     * with its index, link row, type, names and the chart's configExt. The whole list is
     * serialized to JSON and passed as the single argument to the chart's "renderFun" script in
     * the JS engine. The engine's output is returned under "result".
     */
    public Object previewChartApiData(Long chartId, HttpServletRequest request, CoreUser user) throws Exception {
        List<DDataChartDs> list = this.dDataChartService.queryChartDsByChartId(chartId);
        DDataChart dDataChart = this.dDataChartService.getDataChartById(chartId);
        List<HashMap> resultList = new ArrayList<>();
        List<HashMap> dataList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            HashMap data = new HashMap<>();
            DDataChartDs cds = list.get(i);
            Object ret = previewDataSetApiData(cds.getDsId(), request, user, Integer.valueOf(1));

            // Replaces config with its String.valueOf form, so the serialized link always carries
            // config as text.
            cds.setConfig(String.valueOf(cds.getConfig()));
            data.put("data", ret);
            data.put("index", Integer.valueOf(i));
            data.put("chart", cds);
            data.put("chartType", cds.get("type"));
            data.put("dsName", cds.get("name"));
            data.put("displayName", cds.getDisplayName());
            data.put("configExt", dDataChart.getConfigExt());
            dataList.add(data);
        }

        String renderChartOptions = String.valueOf(dDataChart.get("renderFun"));
        String defaultOpt = String.valueOf(dDataChart.get("defaultOpt"));

        // The script receives the data as one JSON string rather than Java objects.
        String pJson = JSONUtil.toJsonStr(dataList);

        Object result = JSEngineUtils.callRenderChartOptionsFuncV2(dDataChart.getType(), renderChartOptions, new Object[]{pJson});
        HashMap<String, Object> ret = new HashMap<>();
        ret.put("result", result);
        ret.put("defaultOpt", null);

        return ret;
    }

    /**
     * Previews each given data set with from 1 and wraps the result in the same entry shape that
     * previewChartApiData builds. The chart map uses fixed ids and an empty config, and configExt
     * comes from a freshly constructed DDataChart. The list is returned without running any render
     * script.
     */
    public Object previewDsChartDemo(Long[] ids, HttpServletRequest request, CoreUser user) throws Exception {
        List<DDataSet> list = this.dDataSetDao.queryListByIds(ids);
        DDataChart dDataChart = new DDataChart();
        List<HashMap> resultList = new ArrayList<>();
        List<HashMap> dataList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            HashMap data = new HashMap<>();
            DDataSet cds = list.get(i);
            HashMap chart = new HashMap<>();
            chart.put("config", "");
            chart.put("dsId", "1502085691280982016");
            chart.put("chartId", "1501741565855399936");
            Object ret = previewDataSetApiData(cds.getId(), request, user, Integer.valueOf(1));

            data.put("data", ret);
            data.put("index", Integer.valueOf(i));
            data.put("chart", chart);
            data.put("chartType", cds.get("type"));
            data.put("dsName", cds.get("name"));
            data.put("displayName", cds.get("name"));
            data.put("configExt", dDataChart.getConfigExt());
            dataList.add(data);
        }

        return dataList;
    }

    /**
     * Issues a share token from the current share parameter's id, or from "" when that id is null;
     * the token depends on no other argument.
     */
    public String checkPath(Long dsId, HttpServletRequest request, CoreUser coreUser) {
        VisualParam param = scVisualShareService.getParam();
        return SSOUtil.getJwtTs("", null == param.getId() ? "" : String.valueOf(param.getId()), this.env);
    }

    /**
     * Decides whether a shared request may read data. Rules apply in this order. An AJAX request
     * whose share parameter has any build or view flag is allowed. With opType -1 and a referer
     * set, allow only an AJAX request whose referer contains this server's domain, or a valid app
     * JWT. With opType -1 and a token but no referer, allow only a valid app JWT. Otherwise any
     * logged-in user is allowed.
     */
    public boolean checkSharePermission(Long dsId, HttpServletRequest request, CoreUser coreUser) {
        String domain = request.getRequestURL().substring(0, request.getRequestURL().indexOf(request.getRequestURI()));
        // A jwttoken header takes precedence over a jwttoken query parameter.
        String jwttoken = null != request.getHeader("jwttoken") ? request.getHeader("jwttoken") : request.getParameter("jwttoken");
        boolean isAjax = HttpUtils.isAjaxRequest(request);
        VisualParam param = scVisualShareService.getParam();
        if (isAjax && (param.isBuild() || param.isView() || param.isViewChart() || param.isBuildChart())) {
            return true;
        }
        if (param.getOpType() == -1 && StringUtils.isNotEmpty(param.getReferer())) {
            if (param.getReferer().indexOf(domain) >= 0 && isAjax) {
                return true;
            }

            if (StringUtils.isNotEmpty(jwttoken)) {
                JWTPayloadInfo info = SSOUtil.getJWTPayloadInfo(jwttoken);
                String appid = info.getAppId();
                // The token counts only when its payload names an app id and a from value, the app
                // exists, and the signature verifies with that app's secret.
                if (StringUtils.isNotBlank(appid) && StringUtils.isNotBlank(info.getFrom())) {
                    COpenApp app = this.cOpenAppService.getByAppId(appid);
                    if (null != app) {
                        boolean result = SSOUtil.verifyJWT(jwttoken, app.getAppSecret());
                        if (result) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
        if (param.getOpType() == -1 && StringUtils.isNotEmpty(jwttoken)) {
            JWTPayloadInfo info = SSOUtil.getJWTPayloadInfo(jwttoken);
            String appid = info.getAppId();
            if (StringUtils.isNotBlank(appid) && StringUtils.isNotBlank(info.getFrom())) {
                COpenApp app = this.cOpenAppService.getByAppId(appid);
                if (null != app) {
                    boolean result = SSOUtil.verifyJWT(jwttoken, app.getAppSecret());
                    if (result) {
                        return true;
                    }
                }
            }

            return false;
        }

        // Reached when opType is not -1, or when it is -1 with neither referer nor token.
        if (null != coreUser) {
            return true;
        }

        return false;
    }

    /**
     * Previews a data set with the parameters read from the request and a null queryMode.
     */
    public Object previewDataSetApiData(Long dsId, HttpServletRequest request, CoreUser user, Integer from) {
        Map<String, Object> paramsValue = getApiParamsValue(request);
        return previewDataSetData(dsId, paramsValue, user, from, null);
    }

    /**
     * Runs a saved union data set. Each member listed in ext1 is previewed with from 0 and
     * queryMode 1, and the result is stored under the member's alias. The respDataSql expression
     * is then evaluated in a magic-api script with those aliases and "params" in scope. For
     * example, "a.concat(b)" runs as " return a.concat(b);".
     */
    public Object previewDataSetUnionApiData(DDataSet dDataSet, Map<String, Object> paramsValue, CoreUser user) {
        String respDataSql = dDataSet.getRespDataSql();
        List<DDataSetDsPo> list = JSON.parseArray(dDataSet.getExt1(), DDataSetDsPo.class);
        Map<String, Object> params = new HashMap<>();

        for (int i = 0; i < list.size(); i++) {
            String aliasName = list.get(i).getAliasName();
            // This writes into the caller's map, so each member sees its own "_index", and
            // "params" ends up holding the last member's value.
            paramsValue.put("_index", list.get(i).getSi());

            params.put(aliasName, previewDataSetData(Long.valueOf(list.get(i).getId()), paramsValue, user, Integer.valueOf(0), Integer.valueOf(1)));
        }

        // Added after the loop, so "params" always refers to the parameter map even when a member
        // alias is "params"; duplicate aliases keep the last member's result.
        params.put("params", paramsValue);
        MagicScriptContext context = new MagicScriptContext();
        context.putMapIntoContext(params);
        String script = " return " + respDataSql + ";";
        // Text starting with "//:script" is run as a full script, not wrapped in a return.
        if (respDataSql.startsWith("//:script")) {
            script = respDataSql;
        }
        Object result = ScriptManager.executeScript(script, context);

        return result;
    }

    /**
     * Same combination as previewDataSetUnionApiData for an unsaved definition: members come from
     * dsList instead of ext1, and they start from an empty parameter map, so they only ever see
     * "_index".
     */
    public Object previewDataSetUnionData(DDataSetPo dDataSetPo, CoreUser user) {
        String respDataSql = dDataSetPo.getRespDataSql();
        List<DDataSetDsPo> list = dDataSetPo.getDsList();
        Map<String, Object> paramsValue = new HashMap<>();
        Map<String, Object> params = new HashMap<>();

        for (int i = 0; i < list.size(); i++) {
            String aliasName = list.get(i).getAliasName();
            paramsValue.put("_index", list.get(i).getSi());

            params.put(aliasName, previewDataSetData(Long.valueOf(list.get(i).getId()), paramsValue, user, Integer.valueOf(0), Integer.valueOf(1)));
        }

        params.put("params", paramsValue);
        MagicScriptContext context = new MagicScriptContext();
        context.putMapIntoContext(params);
        String script = " return " + respDataSql + ";";

        if (respDataSql.startsWith("//:script")) {
            script = respDataSql;
        }
        Object result = ScriptManager.executeScript(script, context);

        return result;
    }

    /**
     * Builds the parameter value map from the given parameter definitions through DataSetUtils,
     * then previews with queryMode 1.
     */
    public Object previewDataSetData(Long dsId, List<DDataSetParam> dataSetParams, CoreUser user, Integer from) {
        Map<String, Object> paramsValue = DataSetUtils.getParamsValueV2(dataSetParams, null, 1);
        return previewDataSetData(dsId, paramsValue, user, from, Integer.valueOf(1));
    }

    /**
     * Exact, case-sensitive match on the four file types; null or "Excel" give false.
     */
    public boolean isExcelDataSet(String type) {
        String[] extStr = new String[]{"excel", "csv", "json", "xml"};
        boolean exists = Arrays.asList(extStr).contains(type);
        return exists;
    }

    /**
     * True only for the exact type "api".
     */
    public boolean isHttpDataSet(String type) {
        String[] extStr = new String[]{"api"};
        boolean exists = Arrays.asList(extStr).contains(type);
        return exists;
    }

    /**
     * Replaces the inline text of a CSV_TXT or JSON_TXT data set and stamps its data time. Any
     * other type writes nothing, yet the method still returns true.
     */
    public boolean writeDataSetData(Long dsId, String content) {
        DDataSet dDataSet = this.queryById(dsId);

        switch (DataSetType.getByType(dDataSet.getType())) {
            case CSV_TXT:
                DDataSetCsvTxt dDataSetCsvTxt = this.dDataSetCsvTxtService.queryById(dDataSet.getId());
                dDataSetCsvTxt.setTxt(content);
                this.dDataSetCsvTxtService.update(dDataSetCsvTxt);
                // The data time is stored as epoch milliseconds.
                this.dDataSetDao.updateDataSetDataTime(dsId, new Date().getTime());
                break;
            case JSON_TXT:
                DDataSetJsonTxt dDataSetJsonTxt = this.dDataSetJsonTxtService.queryById(dDataSet.getId());
                dDataSetJsonTxt.setTxt(content);
                this.dDataSetJsonTxtService.update(dDataSetJsonTxt);
                this.dDataSetDao.updateDataSetDataTime(dsId, new Date().getTime());
                break;
        }

        return true;
    }

    /**
     * Central preview. It loads the data set, records from and queryMode on the loaded object, and
     * dispatches on its type to the matching service. The result then goes through
     * dDataSchemaService.previewData with the user. HTTP and API share the HTTP service, and
     * EXCEL_FILE and FILE share the file service. A type with no case leaves ret null, which is
     * still passed to the final call.
     */
    public Object previewDataSetData(Long dsId, Map<String, Object> paramsValue, CoreUser user, Integer from, Integer queryMode) {
        DDataSet dDataSet = this.queryById(dsId);
        dDataSet.set("_from", from);
        dDataSet.setQueryMode(queryMode);

        Object ret = null;
        if (isExcelDataSet(dDataSet.getType())) {
            // The types excel, csv, json and xml all dispatch as "excel"; the change applies only
            // to this loaded object, and nothing here saves it.
            dDataSet.setType("excel");
        }
        switch (DataSetType.getByType(dDataSet.getType())) {

            case CSV_TXT:
                ret = this.dDataSetCsvTxtService.previewData(dDataSet, paramsValue);
                break;
            case JSON_TXT:
                ret = this.dDataSetJsonTxtService.previewData(dDataSet, paramsValue);
                break;
            case HTTP:
                ret = this.dDataSetHttpService.previewData(dDataSet, paramsValue, user);
                break;
            case API:
                ret = this.dDataSetHttpService.previewData(dDataSet, paramsValue, user);
                break;
            case SQL:
                ret = this.dDataSchemaService.previewData(dDataSet, paramsValue, user);
                break;
            case JSON_EXCEL:
                ret = this.dDataSetJsonTxtService.previewData(dDataSet, paramsValue);
                break;
            case EXCEL_FILE:
                ret = this.dDataSetFileService.previewData(dDataSet, paramsValue);
                break;
            case FILE:
                ret = this.dDataSetFileService.previewData(dDataSet, paramsValue);
                break;
            case FILELIST:
                ret = this.dDataSetFilelistService.previewData(dDataSet, paramsValue);
                break;
            case DATASET_UNION:
                ret = previewDataSetUnionApiData(dDataSet, paramsValue, user);
                break;
        }

        return this.dDataSchemaService.previewData(ret, user);
    }

    public HashMap queryStat(DDataSet dDataSet) {
        HashMap stat = this.dDataSetDao.queryStat(dDataSet);
        return stat;
    }

    /**
     * True when the DAO reports at least one row updated.
     */
    public boolean updateMyTemplateById(DDataSet dDataSet) {
        Integer result = Integer.valueOf(this.dDataSetDao.updateMyTemplateById(dDataSet));
        return (result.intValue() > 0);
    }

    /**
     * Imports an export document. Each section is upserted in a fixed order: data sets, csv text,
     * file, http, json text, sql, schemas, params, data sources, source files, then source http.
     * Sections are read from exportImport.getDataset(), and a null or empty section is skipped.
     * The work runs in the class-level transaction, and "success" is returned once every section
     * has been processed.
     */
    public String importDs(String content) {
        ResExportImport exportImport = JSONUtil.toBean(content, ResExportImport.class);
        DDataSetExport export = exportImport.getDataset();
        // Only newly inserted data sets get the current user's org, creator and create time;
        // existing ones are overwritten with the imported values as they stand.
        CoreUser user = this.platformService.getCurrentUser();

        if (null != export.getDataset() && export.getDataset().size() > 0) {
            for (int i = 0; i < export.getDataset().size(); i++) {
                DDataSet dDataSet = export.getDataset().get(i);
                if (!this.dDataSetDao.exist(dDataSet.getId())) {
                    dDataSet.setOrgId(user.getOrgId());
                    dDataSet.setCreateTime(DateUtil.date());
                    dDataSet.setCreateId(user.getId());
                    this.dDataSetDao.insert(dDataSet);
                } else {
                    this.dDataSetDao.updateById(dDataSet);
                }
            }
        }

        if (null != export.getCsvtxt() && export.getCsvtxt().size() > 0) {
            for (int i = 0; i < export.getCsvtxt().size(); i++) {
                DDataSetCsvTxt obj = export.getCsvtxt().get(i);
                // Child rows are matched by dsId, so at most one csv text row exists per data set.
                if (null == this.dDataSetCsvTxtService.queryById(obj.getDsId())) {
                    this.dDataSetCsvTxtService.insert(obj);
                } else {
                    this.dDataSetCsvTxtService.update(obj);
                }
            }
        }

        if (null != export.getFile() && export.getFile().size() > 0) {
            for (int i = 0; i < export.getFile().size(); i++) {
                DDataSetFile obj = export.getFile().get(i);
                if (null == this.dDataSetFileService.queryById(obj.getDsId())) {
                    this.dDataSetFileService.insert(obj);
                } else {
                    this.dDataSetFileService.update(obj);
                }
            }
        }

        if (null != export.getHttp() && export.getHttp().size() > 0) {
            for (int i = 0; i < export.getHttp().size(); i++) {
                DDataSetHttp obj = export.getHttp().get(i);
                if (null == this.dDataSetHttpService.queryById(obj.getDsId())) {
                    this.dDataSetHttpService.insert(obj);
                } else {
                    this.dDataSetHttpService.update(obj);
                }
            }
        }

        if (null != export.getJsontxt() && export.getJsontxt().size() > 0) {
            for (int i = 0; i < export.getJsontxt().size(); i++) {
                DDataSetJsonTxt obj = export.getJsontxt().get(i);
                if (null == this.dDataSetJsonTxtService.queryById(obj.getDsId())) {
                    this.dDataSetJsonTxtService.insert(obj);
                } else {
                    this.dDataSetJsonTxtService.update(obj);
                }
            }
        }

        if (null != export.getSql() && export.getSql().size() > 0) {
            for (int i = 0; i < export.getSql().size(); i++) {
                DDataSetSql obj = export.getSql().get(i);
                if (null == this.dDataSetSqlService.queryById(obj.getDsId())) {
                    this.dDataSetSqlService.insert(obj);
                } else {
                    this.dDataSetSqlService.update(obj);
                }
            }
        }

        if (null != export.getSchema() && export.getSchema().size() > 0) {
            for (int i = 0; i < export.getSchema().size(); i++) {
                DDataSchema obj = export.getSchema().get(i);
                // A schema is inserted when missing, updated only when the existing row has a
                // non-zero delFlag, and left untouched when delFlag is 0.
                DDataSchema eobj = this.dDataSchemaService.queryById(obj.getId());

                if (null == eobj) {
                    this.dDataSchemaService.insert(obj);
                } else if (0 != eobj.getDelFlag().intValue()) {
                    this.dDataSchemaService.update(obj);
                }
            }
        }

        if (null != export.getParam() && export.getParam().size() > 0) {
            for (int i = 0; i < export.getParam().size(); i++) {
                DDataSetParam obj = export.getParam().get(i);
                DDataSetParam tpl = new DDataSetParam();
                tpl.setDsId(obj.getDsId());
                tpl.setName(obj.getName());
                // Parameters are matched on the dsId and name pair; a count of zero or less means
                // insert.
                if (this.dDataSetParamService.existParamByTpl(tpl) <= 0L) {
                    this.dDataSetParamService.insert(obj);
                } else {
                    this.dDataSetParamService.update(obj);
                }
            }
        }

        if (null != export.getDataDs() && export.getDataDs().size() > 0) {
            for (int i = 0; i < export.getDataDs().size(); i++) {
                DDataDs obj = export.getDataDs().get(i);
                // Uses the same insert-or-update rule as schemas: existing data sources with
                // delFlag 0 keep their current values.
                DDataDs eobj = this.dDataDsService.queryById(obj.getId());

                if (null == eobj) {
                    this.dDataDsService.insert(obj);
                } else if (0 != eobj.getDelFlag().intValue()) {
                    this.dDataDsService.update(obj);
                }
            }
        }

        if (null != export.getDataDsFiles() && export.getDataDsFiles().size() > 0) {
            for (int i = 0; i < export.getDataDsFiles().size(); i++) {
                DDataDsFile obj = export.getDataDsFiles().get(i);
                // Source file rows are insert-only; a row that already exists is never updated.
                DDataDsFile eobj = this.dDataDsFileService.queryById(obj.getDsId());

                if (null == eobj) {
                    this.dDataDsFileService.insert(obj);
                }
            }
        }

        if (null != export.getDataDsHttps() && export.getDataDsHttps().size() > 0) {
            for (int i = 0; i < export.getDataDsHttps().size(); i++) {
                DDataDsHttp obj = export.getDataDsHttps().get(i);
                // Source http rows are insert-only, like source file rows.
                DDataDsHttp eobj = this.dDataDsHttpService.queryById(obj.getDsId());

                if (null == eobj) {
                    this.dDataDsHttpService.insert(obj);
                }
            }
        }
        return "success";
    }

    /**
     * Builds an export document for comma-separated data set ids. Parameters are always exported.
     * Each type-specific section is included only when at least one selected data set has that
     * type, and it is then queried with the full id list. Data source rows are looked up by the
     * collected schema ids.
     */
    public ResExportImport exportDs(String idStrs) {
        ResExportImport exportImport = new ResExportImport();
        DDataSetExport export = new DDataSetExport();
        // Drops one trailing comma, so "3,5," becomes "3,5" before conversion.
        if (idStrs.endsWith(",")) {
            idStrs = StringUtils.substringBeforeLast(idStrs, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(idStrs);
        List<DDataSet> datasetList = this.dDataSetDao.queryListByIds(idList.toArray(new Long[idList.size()]));

        List<Long> idDsList = new ArrayList<>();
        // Types are joined as ".sql.api." so that checks like ".csv." match whole type names and
        // do not match inside ".csv_txt.".
        String types = ".";
        for (int i = 0; i < datasetList.size(); i++) {
            types = types + datasetList.get(i).getType() + ".";
            // Data sets without a schema id are skipped; duplicate schema ids are kept as they
            // come.
            if (null != datasetList.get(i).getSchemaId()) {
                idDsList.add(datasetList.get(i).getSchemaId());
            }
        }

        export.setDataset(datasetList);
        export.setParam(this.dDataSetParamService.queryListByIds(idList));

        if (types.indexOf(".file.") >= 0) {
            export.setFile(this.dDataSetFileService.queryListByIds(idList));
        }

        if (types.indexOf(".csv_txt.") >= 0) {
            export.setCsvtxt(this.dDataSetCsvTxtService.queryListByIds(idList));
        }

        if (types.indexOf(".http.") >= 0) {
            export.setHttp(this.dDataSetHttpService.queryListByIds(idList));
        }

        if (types.indexOf(".json_excel.") >= 0 || types.indexOf(".json_txt.") >= 0) {
            export.setJsontxt(this.dDataSetJsonTxtService.queryListByIds(idList));
        }

        if (types.indexOf(".sql.") >= 0) {
            export.setSql(this.dDataSetSqlService.queryListByIds(idList));
            export.setSchema(this.dDataSetSqlService.querySchemaListByDsIds(idList));
        }

        // File-based types export their data sources together with the source file rows.
        if (types.indexOf(".csv.") >= 0 || types.indexOf(".excel.") >= 0 || types.indexOf(".json.") >= 0 || types.indexOf(".xml.") >= 0) {
            export.setDataDs(this.dDataDsService.queryListByIds(idDsList));
            export.setDataDsFiles(this.dDataDsFileService.queryListByIds(idDsList));
        }

        if (types.indexOf(".api.") >= 0) {
            // If file-based and api data sets are both selected, setDataDs runs twice with the
            // same ids, so the second call replaces the list with identical content.
            export.setDataDs(this.dDataDsService.queryListByIds(idDsList));
            export.setDataDsHttps(this.dDataDsHttpService.queryListByIds(idDsList));
        }

        exportImport.setDataset(export);
        return exportImport;
    }

    /**
     * Creates a data set from the form object. It copies properties, stamps creator, time, tenant,
     * org and platform version, inserts the record and saves its parameters. When the insert
     * succeeds and a project is set, a project relation row is also saved with pId 2 and the FILE
     * type code.
     */
    public JsonResult saveDataSet(DDataSetPo dDataSetPo, BaseSessionResultQuery q) {
        DDataSet dDataSet = new DDataSet();
        BeanUtil.copyProperties(dDataSetPo, dDataSet);
        if (null != dDataSetPo.getDsList()) { // a union data set's data sets, read from ext1 (previewDataSetUnionApiData)
            dDataSet.setExt1(JSON.toJSONString(dDataSetPo.getDsList()));
        }
        dDataSet.setCreateId(q.getUserId());
        dDataSet.setCreateTime(new Date());
        dDataSet.setTenantId(q.getTenantId());
        dDataSet.setOrgId(q.getOrgId());
        dDataSet.setDsVersion(CorePlatformService.versionNo);
        boolean success = insert(dDataSet);

        List<DDataSetParam> dataSetParamList = dDataSetPo.getDataSetParams();
        // Parameters are keyed by dDataSet.getId() after insert and are saved before the success
        // check, so they are written even when insert returns false.
        this.dDataSetParamService.batchSaveDDataSetParam(dDataSet.getId(), dataSetParamList);
        if (success) {
            if (null != dDataSet.getProjectId()) {
                DDataProjectRelated dDataProjectRelated = new DDataProjectRelated();
                dDataProjectRelated.setTenantId(q.getTenantId());
                dDataProjectRelated.setProjectId(dDataSet.getProjectId());
                dDataProjectRelated.settId(dDataSet.getId());
                dDataProjectRelated.setPId(2L);
                dDataProjectRelated.setType(DataSetType.FILE.getType());
                dDataProjectRelatedService.save(dDataProjectRelated);
            }
            return JsonResult.success(dDataSet);
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * Updates a data set through updateMyTemplateById; only updater and update time are stamped.
     * Parameters are saved whatever the update result, and failure is reported only when no row
     * was updated.
     */
    public JsonResult updateDataSet(DDataSetPo dDataSetPo, BaseSessionResultQuery q) {
        DDataSet dDataSet = new DDataSet();
        BeanUtil.copyProperties(dDataSetPo, dDataSet);
        if (null != dDataSetPo.getDsList()) { // a union data set's data sets, read from ext1 (previewDataSetUnionApiData)
            dDataSet.setExt1(JSON.toJSONString(dDataSetPo.getDsList()));
        }
        dDataSet.setUpdateId(q.getUserId());
        dDataSet.setUpdateTime(new Date());
        boolean success = updateMyTemplateById(dDataSet);
        List<DDataSetParam> dataSetParamList = dDataSetPo.getDataSetParams();
        this.dDataSetParamService.batchSaveDDataSetParam(dDataSet.getId(), dataSetParamList);
        if (success) {
            return JsonResult.success();
        } else {
            return JsonResult.failMessage("保存失败");
        }
    }

    /**
     * Creates data sets from a data source and returns the source's id. An "api" source gets one
     * data set with tb "0". Any other source gets one data set per entry in its file row's sheets
     * JSON. The parameter list is read with the data source's id, and the same list is copied to
     * every new data set.
     */
    public JsonResult createDsDataSet(DDataSetTablePo dDataSetTablePo, CoreUser user) {
        DDataDs dDataDs = this.dDataDsService.queryById(dDataSetTablePo.getSchemaId());
        List<DDataSetParam> dataSetParamList = this.dDataSetParamService.queryParamsByDataSetId(dDataDs.getId());

        if ("api".equalsIgnoreCase(dDataDs.getType())) {
            DDataDsHttp dDataDsHttp = this.dDataDsHttpService.queryById(dDataDs.getId());
            // Each new data set starts with a response SQL that selects every column of "list".
            String defaultSql = "select t.* from list t";

            DDataSet dDataSet = new DDataSet();
            dDataSet.setName(dDataDs.getTitle());
            dDataSet.setTb(String.valueOf("0"));
            dDataSet.setType(dDataDs.getType());
            dDataSet.setRespDataSql(defaultSql);
            dDataSet.setCreateId(user.getId());
            dDataSet.setCreateTime(new Date());
            // A cache interval of 0 and delFlag 0 are set explicitly on each new record.
            dDataSet.setCacheUpdateInterval(0L);

            dDataSet.setDelFlag(Integer.valueOf(0));
            dDataSet.setDsVersion(CorePlatformService.versionNo);
            dDataSet.setSchemaId(dDataDs.getId());
            dDataSet.setOrgId(user.getOrgId());
            dDataSet.setTenantId(user.getTenantId());
            insert(dDataSet);

            this.dDataSetParamService.batchSaveDDataSetParam(dDataSet.getId(), dataSetParamList);
        } else {

            DDataDsFile dDataDsFile = this.dDataDsFileService.queryById(dDataDs.getId());
            // A source with no file row or blank sheets creates no data sets, yet success is still
            // returned.
            if (null != dDataDsFile && StringUtils.isNotBlank(dDataDsFile.getSheets())) {
                List<DDataSetFileSheet> sheets = JSON.parseArray(dDataDsFile.getSheets(), DDataSetFileSheet.class);

                for (int i = 0; i < sheets.size(); i++) {

                    String defaultSql = "select t.* from list t";

                    DDataSet dDataSet = new DDataSet();
                    // The name joins the source title and the sheet's getN() value; for example
                    // "Sales" and "Q1" give "Sales_Q1".
                    dDataSet.setName(dDataDs.getTitle() + "_" + sheets.get(i).getN());
                    dDataSet.setTb(String.valueOf(sheets.get(i).getI()));
                    dDataSet.setType(dDataDs.getType());
                    dDataSet.setRespDataSql(defaultSql);
                    dDataSet.setCreateId(user.getId());
                    dDataSet.setCreateTime(new Date());
                    dDataSet.setCacheUpdateInterval(0L);

                    dDataSet.setDelFlag(Integer.valueOf(0));
                    dDataSet.setDsVersion(CorePlatformService.versionNo);
                    dDataSet.setSchemaId(dDataDs.getId());
                    dDataSet.setOrgId(user.getOrgId());
                    dDataSet.setTenantId(user.getTenantId());
                    insert(dDataSet);

                    this.dDataSetParamService.batchSaveDDataSetParam(dDataSet.getId(), dataSetParamList);
                }
            }
        }

        new JsonResult();
        return JsonResult.success(dDataDs.getId());
    }
}
