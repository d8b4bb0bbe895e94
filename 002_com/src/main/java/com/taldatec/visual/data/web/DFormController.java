/*
 * Serves the pages and JSON endpoints for filling in, listing, querying, editing, auditing,
 * importing and exporting the data of dynamically modelled forms. Each request loads a
 * DFormTableDesc by id. Its fieldDesc JSON array drives getFormFields and getFormAndColums, which
 * build per-field render settings with option lists and defaults, and getFormFieldsDict, whose
 * dictionaries dataListDict uses to replace stored codes with display names in result rows. Reads
 * and writes run as magic-api scripts through ScriptManager, with the table name and row data
 * passed as context variables and the table call prefixed by the service's data-source key.
 * Oracle-backed forms use upper-case system columns, so most write paths branch on dbIsOracle.
 */
package com.taldatec.visual.data.web;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import cn.hutool.poi.excel.BigExcelWriter;

import com.taldatec.visual.data.entity.DFormTableDesc;
import com.taldatec.visual.data.pojo.DFormDataImportParam;
import com.taldatec.visual.data.pojo.DFormDictDsQuery;
import com.taldatec.visual.data.pojo.DFormImportCfg;
import com.taldatec.visual.data.pojo.DFormPermission;
import com.taldatec.visual.data.pojo.DFormSqlParam;
import com.taldatec.visual.data.service.DDataSetService;
import com.taldatec.visual.data.service.DFormShareService;
import com.taldatec.visual.data.service.DFormTableDescService;
import com.taldatec.visual.data.utils.BigDecimalToLongString;
import com.taldatec.visual.data.web.query.DFormTableDescMyQuery;
import com.taldatec.visual.data.web.query.DFormTableDescQuery;
import com.taldatec.visual.tools.UrlUtils;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.entity.CoreOrg;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.file.FileItem;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.web.JsonResult;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.ssssssss.magicapi.core.service.MagicAPIService;
import org.ssssssss.magicapi.datasource.service.DataSourceMagicDynamicRegistry;
import org.ssssssss.magicapi.modules.db.model.PageResult;
import org.ssssssss.magicapi.utils.ScriptManager;
import org.ssssssss.script.MagicScriptContext;

/**
 * 
 * 数据建模 form
 *
 */
@Controller
public class DFormController {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * URL and template prefix shared by every mapping and view name in this controller, except the
     * fieldCfg and release pages, which render templates from the dFormTableDesc folder.
     */
    private static final String MODEL = "/data/dform";
    /**
     * Source of the current user, current organisation, organisation id and base session.
     * Placeholder defaults, ownership checks and the system columns written on insert and update
     * all read from it.
     */
    @Autowired
    CorePlatformService platformService;
    /**
     * Loads form descriptors by id and supplies the query scripts, the data-source key prefix, the
     * Oracle check, Excel previews and the form-to-form dictionary lookups used throughout.
     */
    @Autowired
    private DFormTableDescService dFormTableDescService;

    /**
     * Decides whether the current visitor may open or submit a shared form, whether they may
     * create data for import, and whether a share password matches.
     */
    @Autowired
    private DFormShareService dFormShareService;

    /**
     * Runs dataset previews that feed option lists and code-to-name lookups, and turns area codes
     * into city names when result rows are translated.
     */
    @Autowired
    private DDataSetService dDataSetService;
    /**
     * Creates the temporary file that an Excel export is written to.
     */
    @Autowired
    FileService fileService;
    /**
     * Runs magic-api endpoints by path for option lists and name lookups whose source type is
     * "api".
     */
    @Autowired
    MagicAPIService magicAPIService;
    /**
     * Its mappings() is called at the start of dlist, before the form descriptor is loaded.
     */
    @Autowired
    DataSourceMagicDynamicRegistry dataSourceMagicDynamicRegistry;

    /**
     * 表单数据列表页
     *
     * @return
     */
    @GetMapping(MODEL+"/dataindex.do")
    @Function("data.dFormData.query")
    @ResponseBody
    public ModelAndView index() {
        // The list page receives the fully qualified class name of DFormTableDescQuery under
        // "search" rather than any data. The rows are fetched later through formlist.json.
        ModelAndView view = new ModelAndView(MODEL+"/dataindex.html");
        view.addObject("search", DFormTableDescQuery.class.getName());
        return view;
    }
    @PostMapping(MODEL+"/formlist.json")
    @Function("data.dFormData.query")
    @ResponseBody
    public JsonResult<PageQuery> formlist(DFormTableDescQuery condtion) {
        // Spring binds the request parameters into the condition object, which then builds a
        // PageQuery. The service fills that same PageQuery in place, so the object returned is the
        // one the service populated.
        PageQuery page = condtion.getPageQuery();
        dFormTableDescService.queryFormTableByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 查询我的数据
     *
     * @return
     */
    @GetMapping(MODEL+"/mydata.do")
    @Function("data.dFormData.mydata")
    @ResponseBody
    public ModelAndView mydata() {
        ModelAndView view = new ModelAndView(MODEL+"/mydata.html");
        view.addObject("search", DFormTableDescMyQuery.class.getName());
        return view;
    }

    @PostMapping(MODEL+"/mydataform.json")
    @Function("data.dFormData.mydata")
    @ResponseBody
    public JsonResult<PageQuery> mydataform(DFormTableDescMyQuery condtion) {
        // The user id is overwritten with the logged-in user's id before the page query is built.
        // Any uId sent by the client is replaced, so the result always belongs to the current
        // user.
        condtion.setuId(platformService.getCurrentUser().getId());
        PageQuery page = condtion.getPageQuery();
        dFormTableDescService.queryMyFormTableByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 我的查询
     *
     * @return
     */
    @GetMapping(MODEL+"/myquery/{id}")
    @Function("data.dFormData.mydata")
    @ResponseBody
    public ModelAndView myquery(@PathVariable(name = "id", required = true) Long id,HttpServletRequest request) {
        // Reuses the query configuration that the /q/{id} page builds: the form's searchable
        // fields and result columns. No row is passed, so every field's rValue is null.
        ModelAndView view = new ModelAndView(MODEL+"/myquery.html");
        // id对应fid
        DFormTableDesc dFormTableDesc = dFormTableDescService.queryById(id);
        view.addObject("dFormTableDesc", dFormTableDesc);
        // Passing a null row makes getFormAndColums substitute an empty map, so lookups by prop
        // yield nothing.
        JSONObject cfg = getFormAndColums(dFormTableDesc,null);
        view.addObject("cfg", cfg);
        return view;
    }

    @GetMapping(MODEL+"/v/{id}")
    @LoginCheck("data.dFormData.view")
    @ResponseBody
    public ModelAndView view(@PathVariable(name = "id", required = true) Long id,HttpServletRequest request) {
        // Read-only rendering of the form's fields. The raw request parameters are handed to the
        // page and to getFormFields, where defaults of type _urlparam and _dataset read from them.
        ModelAndView view = new ModelAndView(MODEL+"/view.html");
        // id对应fid
        DFormTableDesc dFormTableDesc = dFormTableDescService.queryById(id);
        view.addObject("dFormTableDesc", dFormTableDesc);
        // getParameterMap values are String arrays. getFormFields casts them to String[] and uses
        // a value only when exactly one is given.
        Map params =  request.getParameterMap();
        view.addObject("params", params);
        view.addObject("formFields",getFormFields(dFormTableDesc,null,params));
        return view;
    }

    @GetMapping(MODEL+"/i/{id}")
    @ResponseBody
    public ModelAndView input(@PathVariable(name = "id", required = true) Long id,HttpServletRequest request) {
        // The public fill-in page has no permission annotation of its own. Access is decided
        // entirely by the share permission of the form. Every refusal renders jump.html with a
        // jumpType the page can act on.
        ModelAndView view = new ModelAndView(MODEL+"/input.html");
        // id对应fid
        DFormTableDesc dFormTableDesc = dFormTableDescService.queryById(id);
        // An unknown form id leads to the jump page with jumpType "not", before any share check
        // runs.
        if(null == dFormTableDesc){
            view.setViewName(MODEL+"/jump.html");
            view.addObject("jumpType", "not");
        }else{
            // The permission object is consulted once. The descriptor is added to the model
            // whether access is granted or not.
            DFormPermission dFormPermission = dFormShareService.checkSharePermission(dFormTableDesc);
            view.addObject("dFormTableDesc", dFormTableDesc);
            if(dFormPermission.isAllow()){
                // id对应fid
                Map params = request.getParameterMap();
                view.addObject("params", params);
                view.addObject("formFields",getFormFields(dFormTableDesc,null,params));
            }else {
                // The flags are checked in a fixed order of login, then password, then open, with
                // "stop" as the fallback. When several flags are set, the first one in that order
                // decides the jumpType.
                if(dFormPermission.isLogin()){
                    view.setViewName(MODEL+"/jump.html");
                    view.addObject("jumpType", "login");
                }else if(dFormPermission.isPwd()){
                    view.setViewName(MODEL+"/jump.html");
                    view.addObject("jumpType", "pwd");
                }else if(dFormPermission.isOpen()) {
                    view.setViewName(MODEL+"/jump.html");
                    view.addObject("jumpType", "no");
                }else {
                    view.setViewName(MODEL+"/jump.html");
                    view.addObject("jumpType", "stop");
                }
            }
        }
        return view;
    }

    @GetMapping(MODEL+"/q/{id}")
    @LoginCheck("data.dFormData.query")
    @ResponseBody
    public ModelAndView query(@PathVariable(name = "id", required = true) Long id,HttpServletRequest request) {
        // Same model as myquery, guarded by a login check instead of a function permission. The
        // page gets the form descriptor and the cfg object with "fields" and "colums".
        ModelAndView view = new ModelAndView(MODEL+"/query.html");
        // id对应fid
        DFormTableDesc dFormTableDesc = dFormTableDescService.queryById(id);
        view.addObject("dFormTableDesc", dFormTableDesc);
        JSONObject cfg = getFormAndColums(dFormTableDesc,null);
        view.addObject("cfg", cfg);
        return view;
    }

    @GetMapping(MODEL+"/u/{id}/{row}")
    @Function("data.dFormData.update")
    @ResponseBody
    public ModelAndView update(@PathVariable(name = "id", required = true) Long id,
                               @PathVariable(name = "row", required = true) Long rowid
                                ,HttpServletRequest request) {
        // Admin edit page for one stored row. The row is read by primary key. Any error is printed
        // and swallowed, so the page still renders, with blank values.
        ModelAndView view = new ModelAndView(MODEL+"/update.html");
        DFormTableDesc dFormTableDesc = dFormTableDescService.queryById(id);
        view.addObject("dFormTableDesc", dFormTableDesc);
        LinkedHashMap row = new LinkedHashMap();
        try {
            ArrayList<LinkedHashMap> qrs = selectRows(dFormTableDesc, rowid);
            // A row is used only when the select returns exactly one record. Zero or several
            // matches leave the empty map in place.
            if(qrs.size() == 1){
                row = qrs.get(0);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // A null params map makes getFormFields use an empty map, so _urlparam and _dataset
        // defaults resolve to "".
        view.addObject("formFields",getFormFields(dFormTableDesc,row,null));
        view.addObject("rowid",String.valueOf(rowid));
        // audit_status is read under its lower-case key; when no row was found the empty map
        // yields null. u_type tells the shared update.html which save endpoint to target.
        view.addObject("audit_status",row.get("audit_status"));
        view.addObject("u_type","update");
        return view;
    }

    @GetMapping(MODEL+"/uc/{id}/{row}")
    @Function("data.dFormData.editcg")
    @ResponseBody
    public ModelAndView updatecg(@PathVariable(name = "id", required = true) Long id,
                               @PathVariable(name = "row", required = true) Long rowid
            ,HttpServletRequest request) {
        // Owner edit page ("cg"). Identical to update except that the row must pass canEditCg;
        // otherwise update_no.html is shown.
        ModelAndView view = new ModelAndView(MODEL+"/update.html");
        DFormTableDesc dFormTableDesc = dFormTableDescService.queryById(id);
        view.addObject("dFormTableDesc", dFormTableDesc);
        LinkedHashMap row = new LinkedHashMap();
        try {
            ArrayList<LinkedHashMap> qrs = selectRows(dFormTableDesc, rowid);
            if(qrs.size() == 1){
                row = qrs.get(0);
            }
            // An empty row has no create_id, so toLong returns null, the id comparison fails and
            // the "no" page is chosen. A missing row therefore always counts as not editable.
            if(!canEditCg(row)){
                view = new ModelAndView(MODEL+"/update_no.html");
            }
        }catch (Exception ex){
            ex.printStackTrace();
            // The replacement view is created fresh, so the descriptor added earlier does not
            // reach it. Only the objects added after this block do.
            view = new ModelAndView(MODEL+"/update_no.html");
        }
        view.addObject("formFields",getFormFields(dFormTableDesc,row,null));
        view.addObject("rowid",String.valueOf(rowid));
        view.addObject("audit_status",row.get("audit_status"));
        view.addObject("u_type","updatecg");
        return view;
    }

    private static Long toLong(Object v) {
        // Only Number values are converted. BigDecimal 5 becomes 5L, while a String "5" or any
        // other type gives null, which later counts as no match.
        return (v instanceof Number) ? ((Number) v).longValue() : null;
    }

    /** The rows of the form's table with that id. */
    private ArrayList<LinkedHashMap> selectRows(DFormTableDesc dFormTableDesc, Long rowid) {
        // The data-source key from the service is concatenated in front of table(...). The table
        // name and row id go in as script variables, not as script text.
        String script = "return db."+dFormTableDescService.getFSKey(dFormTableDesc)+"table(tableName).where().eq('id',rowid).select();";
        Map<String,Object> vallist = new HashMap<String, Object>();
        vallist.put("tableName",dFormTableDesc.getTableName());
        vallist.put("rowid",rowid);
        MagicScriptContext context = new MagicScriptContext();
        context.putMapIntoContext(vallist);
        // The magic-api select is cast straight to a list of rows. Each row is a LinkedHashMap
        // whose key case follows the database driver.
        return (ArrayList<LinkedHashMap>) ScriptManager.executeScript(script, context);
    }

    /**
     * Reads the stored row again rather than trusting submitted data. It is true only for exactly
     * one matching row that also passes the row-level check. Used by updateDataCg before writing.
     */
    private boolean canEditCg(DFormTableDesc dFormTableDesc, Long rowid) {
        ArrayList<LinkedHashMap> qrs = selectRows(dFormTableDesc, rowid);
        return null != qrs && qrs.size() == 1 && canEditCg(qrs.get(0));
    }

    /** The current user's own row, once audited (audit_status 1), may be edited. */
    private boolean canEditCg(Map row) {
        // Lower-case keys are tried first, then upper-case ones, since Oracle-backed tables return
        // upper-case column names.
        Long create_id = toLong(row.get("create_id"));
        if(null == create_id){
            create_id = toLong(row.get("CREATE_ID"));
        }
        // audit_status must be numerically 1 under either key. For example BigDecimal 1 gives 1L
        // and passes, while a String "1" gives null and fails.
        boolean audited = Long.valueOf(1L).equals(toLong(row.get("audit_status"))) || Long.valueOf(1L).equals(toLong(row.get("AUDIT_STATUS")));
        // The current user's id is compared with a Long built from the stored create_id, so a null
        // create_id never matches.
        return platformService.getCurrentUser().getId().equals(create_id) && audited;
    }
    @GetMapping(MODEL+"/detail/{id}/{row}")
    @LoginCheck("data.dFormData.detail")
    @ResponseBody
    public ModelAndView detailData(@PathVariable(name = "id", required = true) Long id,
                               @PathVariable(name = "row", required = true) Long rowid
            ,HttpServletRequest request) {
        // Read-only detail page for one row. Loading works as in update: on an error or a count
        // other than one, the fields render with empty rValue.
        ModelAndView view = new ModelAndView(MODEL+"/detail.html");
        DFormTableDesc dFormTableDesc = dFormTableDescService.queryById(id);
        view.addObject("dFormTableDesc", dFormTableDesc);
        LinkedHashMap row = new LinkedHashMap();
        try {
            ArrayList<LinkedHashMap> qrs = selectRows(dFormTableDesc, rowid);
            if(qrs.size() == 1){
                row = qrs.get(0);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        view.addObject("formFields",getFormFields(dFormTableDesc,row,null));
        return view;
    }



    /**
     * Builds the configuration for the query pages. "colums" holds the enabled fields flagged
     * result, and "fields" holds the enabled fields flagged query, each enriched with dicts,
     * qValue and rValue. Flags are compared with getStr and equalsIgnoreCase("true"), so both
     * boolean true and the text "TRUE" count.
     */
    public JSONObject getFormAndColums(DFormTableDesc dFormTableDesc,LinkedHashMap row){
        String desc = dFormTableDesc.getFieldDesc();
        // A blank fieldDesc is treated as an empty array, which yields empty "fields" and
        // "colums".
        if(StringUtils.isBlank(desc)){
            desc="[]";
        }
        if(null == row){
            row = new LinkedHashMap();
        }
        JSONArray formFields1 = JSONUtil.parseArray(desc);
        JSONArray formFields = new JSONArray();
        JSONArray colums = new JSONArray();
        // Per-call cache of referenced form descriptors keyed by dictUrl, so several fields
        // pointing at the same form load it only once.
        HashMap<String,DFormTableDesc> formMap = new HashMap<>();
        for (int i=0;i<formFields1.size();i++){
            JSONObject obj = (JSONObject) formFields1.get(i);
            // A field without "enabled" set to true appears in neither list, whatever its result
            // and query flags say.
            if(null != obj.get("enabled") && obj.getStr("enabled").equalsIgnoreCase("true")){
                if(null != obj.get("result") && obj.getStr("result").equalsIgnoreCase("true")){
                    // Result columns are added as they stand. The dictionary and default
                    // enrichment below is applied only to query fields.
                    colums.put(obj);
                }
                if(null != obj.get("query") && obj.getStr("query").equalsIgnoreCase("true")) {

                    String prop = obj.getStr("prop");
                    String dict = (null != obj.get("dict")) ? obj.getStr("dict") : "";
                    String dictUrl = (null != obj.get("dictUrl")) ? obj.getStr("dictUrl") : "";
                    String dictDsType = (null != obj.get("dictDsType")) ? obj.getStr("dictDsType") : "";
                    String dictUrlParams = (null != obj.get("dictUrlParams")) ? obj.getStr("dictUrlParams") : "";
                    String fv = (null != obj.get("field")) ? obj.getStr("field") : "";
                    String ftype = (null != obj.get("ftype")) ? obj.getStr("ftype") : "";
                    // Static options are written one per line as value:name. For example
                    // "1:A\n2:B" gives [{value:1,name:A},{value:2,name:B}]. A line "X" gives value
                    // and name X, "a:b:c" gives value a and name b, and blank lines are skipped.
                    if(StringUtils.isNotBlank(dict)){
                        String[] arr = dict.split("\n");
                        List< HashMap> ml = new ArrayList<>();
                        for (int j=0;j<arr.length;j++){
                            if(StringUtils.isNotBlank(arr[j])){
                                String[] arr1 = arr[j].split(":");
                                HashMap<String,String> mli = new HashMap<>();
                                if(arr1.length >= 2){
                                    mli.put("value",arr1[0]);
                                    mli.put("name",arr1[1]);
                                }else{
                                    mli.put("value",arr1[0]);
                                    mli.put("name",arr1[0]);
                                }
                                ml.add(mli);
                            }
                        }
                        obj.set("dicts",ml);
                    }else if(StringUtils.isNotBlank(dictUrl)){
                        // dictUrl is split at the first "?". For example "12?type=3" gives dsId
                        // "12" and query "type=3". A "?" at index 0 fails the >0 test, so the
                        // whole string is kept as dsId.
                        String dsId = "";
                        String query = "";
                        if (dictUrl.indexOf("?")>0){
                            dsId = dictUrl.substring(0,dictUrl.indexOf("?"));
                            query = dictUrl.substring(dictUrl.indexOf("?")+1);
                        }else{
                            dsId = dictUrl;
                        }

                        Map<String, Object> paramsValue =  UrlUtils.parseParameters(query);
                        // select2 fields receive an empty option list here. No source is queried
                        // for them on the query page.
                        if(StringUtils.isNotBlank(ftype) && "select2".equalsIgnoreCase(ftype)){
                            ArrayList<HashMap> emptyDicts = new ArrayList<>();
                            obj.set("dicts",emptyDicts);
                        }else{
                            // "form" means dictUrl holds the id of another form. Its rows are read
                            // through queryFormData and become the options.
                            if("form".equalsIgnoreCase(dictDsType)){

                                // The labelled block only scopes its locals. break rest at the end
                                // leaves the block, as falling through would.
                                rest:{
                                    String url = dictUrl;
                                    DFormTableDesc dFormTableDesc2 = formMap.get(url);
                                    if(null == dFormTableDesc2){
                                        dFormTableDesc2 = dFormTableDescService.queryById(url);
                                        formMap.put(url,dFormTableDesc2);
                                    }

                                    // For form sources the parameters come from dictUrlParams,
                                    // replacing those parsed from dictUrl. In each non-blank
                                    // value, {value} becomes the field's "field" attribute and
                                    // {searchKey} is removed.
                                    query = dictUrlParams;
                                    paramsValue =  UrlUtils.parseParameters(query);
                                    String finalFv = fv;
                                    paramsValue.replaceAll((k, v) -> {
                                        // Each parameter value is cast to String before the blank
                                        // check, so a non-String value would raise
                                        // ClassCastException.
                                        if(StringUtils.isNotBlank((String) v)){
                                            return String.valueOf(v).replaceAll("\\{value\\}", finalFv).replaceAll("\\{searchKey\\}","");
                                        }else{
                                            return v;
                                        }
                                    });
                                    // The template "[]" has no {_idField} placeholder, so
                                    // queryWhere stays "[]" and no condition is applied.
                                    String queryTpl = "[]";
                                    String idf = String.valueOf(paramsValue.getOrDefault("_idField","id"));
                                    String  nf = String.valueOf(paramsValue.getOrDefault("_skeyField","name"));
                                    String queryWhere = queryTpl.replace("{_idField}",String.valueOf(paramsValue.getOrDefault("_idField","id")));
                                    String field = "*";
                                    // The selected columns alias the id and name fields to value
                                    // and name. For example _idField=code and _skeyField=title
                                    // give "code value,title name"; without them the list is "id
                                    // value,name name".
                                    field = idf+" value,"+nf+" name";
                                    // Page 1 with a limit of 100, so at most 100 options are
                                    // loaded.
                                    PageResult result = dFormTableDescService.queryFormData(dFormTableDesc2, queryWhere, field,1L, 100L,0);
                                    obj.set("dicts",result.getList());
                                    break rest;
                                }

                            }else if("api".equalsIgnoreCase(dictDsType)){
                                // "api" sources name a magic-api path. The "/onlineapi" segment is
                                // stripped before execute, and the parameters from dictUrlParams
                                // are sent with a POST.
                                String url = dictUrl;
                                query = dictUrlParams;
                                //调用接口取数据
                                url = url.replaceAll("/onlineapi","");
                                paramsValue =  UrlUtils.parseParameters(query);
                                String finalFv = fv;
                                paramsValue.replaceAll((k, v) -> {
                                    if(StringUtils.isNotBlank((String) v)){
                                        return String.valueOf(v).replaceAll("\\{value\\}", finalFv).replaceAll("\\{searchKey\\}","");
                                    }else{
                                        return v;
                                    }
                                });
                                // The API result must be a PageResult, and its list becomes the
                                // options. Here, unlike getFormFields, a failing or null result is
                                // not caught.
                                PageResult result = (PageResult) magicAPIService.execute("POST", url, paramsValue);
                                obj.set("dicts",result.getList());
                            }else{
                                // Any other source type treats the part of dictUrl before "?" as a
                                // numeric dataset id, and a non-numeric id throws
                                // NumberFormatException. The parameters come from dictUrl's own
                                // query string, not from dictUrlParams.
                                Object dsData = dDataSetService.previewDataSetData(Long.valueOf(dsId), paramsValue,platformService.getCurrentUser(false),0,null);
                                obj.set("dicts",dsData);
                            }
                        }

                    }else{
                        // Fields with neither a static dict nor a dictUrl still get an empty dicts
                        // list, so the page always finds the key.
                        ArrayList<LinkedHashMap> emptyDicts = new ArrayList<>();
                        obj.set("dicts",emptyDicts);
                    }

                    // qValue may hold a placeholder resolved at render time: _datetime, _date,
                    // _userid, _username, _orgid, _orgname, _orgid1 or _orgid2. Any other
                    // non-blank text is left as it is.
                    String qValue1 = obj.getStr("qValue","");
                    if(StringUtils.isNotBlank(qValue1)){
                        if(StringUtils.isNotBlank(qValue1) && "_datetime".equalsIgnoreCase(qValue1)){
                            obj.set("qValue",DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss"));
                        }else if(StringUtils.isNotBlank(qValue1) && "_date".equalsIgnoreCase(qValue1)){
                            obj.set("qValue",DateUtil.format(new Date(),"yyyy-MM-dd"));
                        }else if(StringUtils.isNotBlank(qValue1) && "_userid".equalsIgnoreCase(qValue1)){
                            obj.set("qValue",platformService.getCurrentUser().getId());
                        }else if(StringUtils.isNotBlank(qValue1) && "_username".equalsIgnoreCase(qValue1)){
                            obj.set("qValue",platformService.getCurrentUser().getName());
                        }else if(StringUtils.isNotBlank(qValue1) && "_orgid".equalsIgnoreCase(qValue1)){
                            obj.set("qValue",platformService.getCurrentOrgId());
                        }else if(StringUtils.isNotBlank(qValue1) && "_orgname".equalsIgnoreCase(qValue1)){
                            obj.set("qValue",platformService.getCurrentOrg().getName());
                        }else if(StringUtils.isNotBlank(qValue1) && "_orgid1".equalsIgnoreCase(qValue1)){
                            CoreOrg org1 = platformService.getCurrentOrg();
                            String seq = org1.getSeq();
                            String v = String.valueOf(org1.getId());
                            if(StringUtils.isNotBlank(seq)){
                                String[] a = seq.split("\\.");
                                if(a.length >= 3){
                                    v = a[2];
                                }
                            }
                            obj.set("qValue",v);
                        }else if(StringUtils.isNotBlank(qValue1) && "_orgid2".equalsIgnoreCase(qValue1)){
                            CoreOrg org1 = platformService.getCurrentOrg();
                            String seq = org1.getSeq();
                            String v = String.valueOf(org1.getId());
                            if(StringUtils.isNotBlank(seq)){
                                String[] a = seq.split("\\.");
                                if(a.length >= 4){
                                    v = a[3];
                                }
                            }
                            obj.set("qValue",v);
                        }
                    }else{
                        // A blank qValue is replaced by qValue2, or by "" when that is absent too.
                        obj.set("qValue",obj.getStr("qValue2",""));
                    }
                    if(null != row.get(prop)){
                    }
                    // rValue is the stored value under prop, which is null whenever no row was
                    // supplied.
                    obj.set("rValue",row.get(prop));

                    formFields.add(obj);
                }
            }
        }
        // The result is {fields, colums}. The field objects are the parsed fieldDesc entries,
        // changed in place.
        JSONObject ret = new JSONObject();
        ret.set("fields",formFields);
        ret.set("colums",colums);

        return ret;
    }
    /**
     * Builds the render settings for the fill-in, edit, view and detail pages. Every enabled field
     * is returned, with dicts (options), dValue (the default), rValue (the stored value) and, for
     * select2 fields in edit mode, dictValueName. A non-empty row marks edit mode. params is the
     * request parameter map, whose values are String arrays.
     */
    public JSONArray getFormFields(DFormTableDesc dFormTableDesc,LinkedHashMap row,Map params){
        String desc = dFormTableDesc.getFieldDesc();
        if(StringUtils.isBlank(desc)){
            desc="[]";
        }
        if(null == row){
            row = new LinkedHashMap();
        }
        if(null == params){
            params = new LinkedHashMap();
        }
        // Parsing happens on each call, so the changes made below never reach the stored
        // descriptor text.
        JSONArray formFields1 = JSONUtil.parseArray(desc);
        JSONArray formFields = new JSONArray();
        HashMap<String,DFormTableDesc> formMap = new HashMap<>();
        for (int i=0;i<formFields1.size();i++) {
            JSONObject obj = (JSONObject) formFields1.get(i);
            if (null != obj.get("enabled") && obj.getStr("enabled").equalsIgnoreCase("true")) {

                String prop = obj.getStr("prop");
                String dict = (null != obj.get("dict")) ? obj.getStr("dict") : "";
                String dictUrl = (null != obj.get("dictUrl")) ? obj.getStr("dictUrl") : "";
                String dictDsType = (null != obj.get("dictDsType")) ? obj.getStr("dictDsType") : "";
                String dictUrlParams = (null != obj.get("dictUrlParams")) ? obj.getStr("dictUrlParams") : "";
                String fv = (null != obj.get("field")) ? obj.getStr("field") : "";
                String ftype = (null != obj.get("ftype")) ? obj.getStr("ftype") : "";
                // Static options are parsed line by line exactly as in getFormAndColums.
                if (StringUtils.isNotBlank(dict)) {
                    String[] arr = dict.split("\n");
                    List<HashMap> ml = new ArrayList<>();
                    for (int j = 0; j < arr.length; j++) {
                        if (StringUtils.isNotBlank(arr[j])) {
                            String[] arr1 = arr[j].split(":");
                            HashMap<String, String> mli = new HashMap<>();
                            if (arr1.length >= 2) {
                                mli.put("value", arr1[0]);
                                mli.put("name", arr1[1]);
                            } else {
                                mli.put("value", arr1[0]);
                                mli.put("name", arr1[0]);
                            }
                            ml.add(mli);
                        }
                    }
                    obj.set("dicts", ml);
                } else if (StringUtils.isNotBlank(dictUrl)) {
                    String dsId = "";
                    String query = "";
                    // Same split of dictUrl at the first "?" into a dataset id and a query string.
                    if (dictUrl.indexOf("?") > 0) {
                        dsId = dictUrl.substring(0, dictUrl.indexOf("?"));
                        query = dictUrl.substring(dictUrl.indexOf("?") + 1);
                    } else {
                        dsId = dictUrl;
                    }

                    Map<String, Object> paramsValue = UrlUtils.parseParameters(query);
                    // select2 fields are rendered with an empty option list. In edit mode only the
                    // label of the stored value is looked up, so the page can show it without
                    // loading all options.
                    if (StringUtils.isNotBlank(ftype) && "select2".equalsIgnoreCase(ftype)) {
                        ArrayList<HashMap> emptyDicts = new ArrayList<>();
                        obj.set("dicts", emptyDicts);

                        // The lookup runs only for rows that have data and whose dictUrlParams
                        // contain {searchKey}; otherwise dictValueName stays unset.
                        if (null != row && row.size() > 0) {//编辑状态下
                            if (null != dictUrlParams && dictUrlParams.indexOf("{searchKey}") >= 0) {
                                String url = dictUrl;
                                DFormTableDesc dFormTableDesc2 = formMap.get(url);
                                if (null == dFormTableDesc2) {
                                    dFormTableDesc2 = dFormTableDescService.queryById(url);
                                    formMap.put(url, dFormTableDesc2);
                                }
                                query = dictUrlParams;
                                paramsValue = UrlUtils.parseParameters(query);
                                String finalFv = fv;
                                paramsValue.replaceAll((k, v) -> {
                                    if (StringUtils.isNotBlank((String) v)) {
                                        return String.valueOf(v).replaceAll("\\{value\\}", finalFv).replaceAll("\\{searchKey\\}", "");
                                    } else {
                                        return v;
                                    }
                                });
                                // The template is filled with the id column and the stored value.
                                // For example _idField=id and a row value 7 give
                                // [{"prop":"id","mode":"=","orderby":"","value":"7"}].
                                String queryTpl = "[{\"prop\":\"{_idField}\",\"mode\":\"=\",\"orderby\":\"\",\"value\":\"{did}\"}]";
                                String queryWhere = queryTpl.replace("{_idField}", String.valueOf(paramsValue.getOrDefault("_idField", "id")));
                                // The stored value is inserted with String.valueOf, so a missing
                                // value becomes the text "null".
                                queryWhere = queryWhere.replace("{did}", String.valueOf(row.get(prop)));
                                String field = "*";

                                // Only one record is requested, page 1 with limit 1.
                                PageResult result = dFormTableDescService.queryFormData(dFormTableDesc2, queryWhere, field, 1L, 1L, 0);
                                String fname = String.valueOf(paramsValue.getOrDefault("_skeyField", "name"));
                                if (null != result && result.getTotal() > 0) {
                                    // The label is read from the _skeyField column, "name" by
                                    // default, of the first record. When nothing matches,
                                    // dictValueName is not set.
                                    obj.set("dictValueName", ((HashMap) result.getList().get(0)).getOrDefault(fname, ""));
                                }
                            }
                        }
                    } else {
                        if ("form".equalsIgnoreCase(dictDsType)) {
                            rest:
                            {
                                String url = dictUrl;
                                DFormTableDesc dFormTableDesc2 = formMap.get(url);
                                if (null == dFormTableDesc2) {
                                    dFormTableDesc2 = dFormTableDescService.queryById(url);
                                    formMap.put(url, dFormTableDesc2);
                                }

                                query = dictUrlParams;
                                paramsValue = UrlUtils.parseParameters(query);
                                String finalFv = fv;
                                paramsValue.replaceAll((k, v) -> {
                                    if (StringUtils.isNotBlank((String) v)) {
                                        return String.valueOf(v).replaceAll("\\{value\\}", finalFv).replaceAll("\\{searchKey\\}", "");
                                    } else {
                                        return v;
                                    }
                                });
                                // In edit mode _opType=1 is added to the parameters; new entries
                                // do not carry it.
                                if (null != row && row.size() > 0) {
                                    paramsValue.put("_opType", 1);
                                }

                                String queryTpl = "[]";
                                String idf = String.valueOf(paramsValue.getOrDefault("_idField", "id"));
                                String nf = String.valueOf(paramsValue.getOrDefault("_skeyField", "name"));
                                String queryWhere = queryTpl.replace("{_idField}", String.valueOf(paramsValue.getOrDefault("_idField", "id")));
                                String field = "*";
                                field = idf + " value," + nf + " name";
                                // As in getFormAndColums, queryWhere stays "[]", and up to 100
                                // rows aliased to value and name become the options.
                                PageResult result = dFormTableDescService.queryFormData(dFormTableDesc2, queryWhere, field, 1L, 100L, 0);
                                obj.set("dicts", result.getList());
                                break rest;
                            }


                        } else if ("api".equalsIgnoreCase(dictDsType)) {
                            String url = dictUrl;
                            query = dictUrlParams;
                            //调用接口取数据
                            url = url.replaceAll("/onlineapi", "");
                            paramsValue = UrlUtils.parseParameters(query);
                            String finalFv = fv;
                            paramsValue.replaceAll((k, v) -> {
                                if (StringUtils.isNotBlank((String) v)) {
                                    return String.valueOf(v).replaceAll("\\{value\\}", finalFv).replaceAll("\\{searchKey\\}", "");
                                } else {
                                    return v;
                                }
                            });
                            // For API sources the edit mode also passes the row's pinpai and
                            // org_id as _row_pinpai and _row_org_id. New entries send both as "",
                            // so the API always receives the keys.
                            if (null != row && row.size() > 0) {
                                paramsValue.put("_opType", 1);
                                paramsValue.put("_row_pinpai", row.getOrDefault("pinpai",""));
                                paramsValue.put("_row_org_id", row.getOrDefault("org_id",""));
                            }else {
                                paramsValue.put("_row_pinpai","");
                                paramsValue.put("_row_org_id","");
                            }
                            // Any API failure or a missing list leaves an empty JSONArray, so one
                            // broken source does not stop the page from rendering.
                            try{
                                PageResult result = (PageResult) magicAPIService.execute("POST", url, paramsValue);
                                if(null != result && null != result.getList()){
                                    obj.set("dicts", result.getList());
                                }else {
                                    obj.set("dicts", new JSONArray());
                                }
                            }catch (Exception ex1){
                                obj.set("dicts", new JSONArray());
                            }

                        } else {
                            // Dataset sources get _opType=1 in edit mode. The dataset id is parsed
                            // from dictUrl and must be numeric.
                            if (null != row && row.size() > 0) {
                                paramsValue.put("_opType", 1);
                            }
                            Object dsData = dDataSetService.previewDataSetData(Long.valueOf(dsId), paramsValue, platformService.getCurrentUser(false), 0, null);
                            obj.set("dicts", dsData);
                        }
                    }
                } else {
                    ArrayList<HashMap> emptyDicts = new ArrayList<>();
                    obj.set("dicts", emptyDicts);
                }
                // User info is fetched once per enabled field. Without a logged-in user it holds
                // "-1" for the ids and "无" for the names.
                JSONObject uobj = getUserInfo();
                // A placeholder in ftype itself (_datetime, _userid, _username, _orgid, _orgname)
                // sets dValue and takes priority over any placeholder written in dValue.
                if(StringUtils.isNotBlank(ftype) && "_datetime".equalsIgnoreCase(ftype)){
                    obj.set("dValue",DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss"));
                }else if(StringUtils.isNotBlank(ftype) && "_userid".equalsIgnoreCase(ftype)){
                    obj.set("dValue",uobj.getStr("uid"));
                }else if(StringUtils.isNotBlank(ftype) && "_username".equalsIgnoreCase(ftype)){
                    obj.set("dValue",uobj.getStr("uname"));
                }else if(StringUtils.isNotBlank(ftype) && "_orgid".equalsIgnoreCase(ftype)){
                    obj.set("dValue",uobj.getStr("oid"));
                }else if(StringUtils.isNotBlank(ftype) && "_orgname".equalsIgnoreCase(ftype)){
                    obj.set("dValue",uobj.getStr("oname"));
                }else{
                    // dValue placeholders mirror the qValue ones in getFormAndColums but read from
                    // getUserInfo, so anonymous visitors get "-1" rather than an error. _urlparam
                    // and _dataset are also accepted.
                    String dValue1 = obj.getStr("dValue","");
                    if(StringUtils.isNotBlank(dValue1)){
                        if(StringUtils.isNotBlank(dValue1) && "_datetime".equalsIgnoreCase(dValue1)){
                            obj.set("dValue",DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss"));
                        }else if(StringUtils.isNotBlank(dValue1) && "_date".equalsIgnoreCase(dValue1)){
                            obj.set("dValue",DateUtil.format(new Date(),"yyyy-MM-dd"));
                        }else if(StringUtils.isNotBlank(dValue1) && "_userid".equalsIgnoreCase(dValue1)){
                            obj.set("dValue",uobj.getStr("uid"));
                        }else if(StringUtils.isNotBlank(dValue1) && "_username".equalsIgnoreCase(dValue1)){
                            obj.set("dValue",uobj.getStr("uname"));
                        }else if(StringUtils.isNotBlank(dValue1) && "_orgid".equalsIgnoreCase(dValue1)){
                            obj.set("dValue",uobj.getStr("oid"));
                        }else if(StringUtils.isNotBlank(dValue1) && "_orgid1".equalsIgnoreCase(dValue1)){
                            CoreOrg org1 = platformService.getCurrentOrg();
                            // With no logged-in user oseq is "", so _orgid1 and _orgid2 fall back
                            // to oid, which is "-1".
                            String seq = uobj.getStr("oseq");
                            String v = uobj.getStr("oid");
                            if(StringUtils.isNotBlank(seq)){
                                String[] a = seq.split("\\.");
                                if(a.length >= 3){
                                    v = a[2];
                                }
                            }
                            obj.set("dValue",v);
                        }else if(StringUtils.isNotBlank(dValue1) && "_orgid2".equalsIgnoreCase(dValue1)){
                            CoreOrg org1 = platformService.getCurrentOrg();
                            String seq = uobj.getStr("oseq");
                            String v = uobj.getStr("oid");
                            if(StringUtils.isNotBlank(seq)){
                                String[] a = seq.split("\\.");
                                if(a.length >= 4){
                                    v = a[3];
                                }
                            }
                            obj.set("dValue",v);
                        }else if(StringUtils.isNotBlank(dValue1) && "_orgname".equalsIgnoreCase(dValue1)){
                            obj.set("dValue",uobj.getStr("oname"));
                        }else if(StringUtils.isNotBlank(dValue1) && "_urlparam".equalsIgnoreCase(dValue1)){
                            //_urlparam
                            String paramN = obj.getStr("dValue2","");
                            if(StringUtils.isNotBlank(paramN)){
                                String[] paramV = (String[]) params.getOrDefault(paramN,new String[]{});
                                if(paramV.length==1 ){
                                    obj.set("dValue",paramV[0]);
                                }else{
                                    obj.set("dValue","");
                                }
                            }else{
                                obj.set("dValue","");
                            }
                        }else if(StringUtils.isNotBlank(dValue1) && "_dataset".equalsIgnoreCase(dValue1)){
                            // _dataset reads the request parameter named by dValue2 in the same
                            // way as _urlparam; no dataset is queried.
                            String paramN = obj.getStr("dValue2","");
                            if(StringUtils.isNotBlank(paramN)){
                                String[] paramV = (String[]) params.getOrDefault(paramN,new String[]{});
                                if(paramV.length==1 ){
                                    obj.set("dValue",paramV[0]);
                                }else{
                                    obj.set("dValue","");
                                }
                            }else{
                                obj.set("dValue","");
                            }
                        }
                    }else{
                        // A blank dValue is replaced by dValue2, or by "".
                        obj.set("dValue",obj.getStr("dValue2",""));
                    }
                }
                if (null != row.get(prop)) {
                }
                // On a new entry the row is the empty map, so rValue is null for every field.
                obj.set("rValue", row.get(prop));

                formFields.add(obj);
            }
        }
        return formFields;
    }

    /**
     * Reduces the field settings to one dictionary descriptor per select, select2, area and
     * checkbox field; other field types are left out. dataListDict uses these descriptors to
     * translate stored codes. getFormFields is called without row or params, so every option
     * source is queried again on each call.
     */
    public JSONArray getFormFieldsDict(DFormTableDesc dFormTableDesc){
        JSONArray ret = new JSONArray();
        JSONArray formFields = getFormFields(dFormTableDesc,null,null);
        for (int i=0;i<formFields.size();i++){
            JSONObject item = formFields.getJSONObject(i);
            //目前仅支持 select select2 area checkbox
            if("select".equalsIgnoreCase(item.getStr("ftype"))){
                JSONArray dicts = item.getJSONArray("dicts");
                JSONObject dictObj = new JSONObject();
                JSONObject obj = new JSONObject();
                // The option list becomes a value-to-name map. For example
                // [{value:1,name:A},{value:2,name:B}] gives {"1":"A","2":"B"}.
                for (int j=0;j<dicts.size();j++){
                    JSONObject d = dicts.getJSONObject(j);
                   dictObj.set(d.getStr("value"),d.getStr("name"));
                }
                obj.set("dictDsType",item.getStr("dictDsType"));
                obj.set("dictUrlParams",item.getStr("dictUrlParams"));
                obj.set("field",item.getStr("prop"));
                obj.set("dict",dictObj);
                obj.set("ftype","select");
                ret.put(obj);
            }else if("select2".equalsIgnoreCase(item.getStr("ftype"))){
                // select2 fields carry no static map (dict is null). dataListDict resolves them
                // through dicturl, dictDsType and dictUrlParams.
                JSONObject obj = new JSONObject();
                obj.set("field",item.getStr("prop"));
                obj.set("dict",null);
                String url = item.getStr("dictUrl");
                obj.set("dictDsType",item.getStr("dictDsType"));
                obj.set("dictUrlParams",item.getStr("dictUrlParams"));
                obj.set("dicturl",url);
                obj.set("ftype","select2");
                ret.put(obj);
            }else if("area".equalsIgnoreCase(item.getStr("ftype"))){
                JSONObject dictObj = new JSONObject();
                // area fields carry a placeholder map {"value":""}; their codes are resolved by
                // city name lookup, not through this map.
                dictObj.set("value","");
                JSONObject obj = new JSONObject();
                obj.set("field",item.getStr("prop"));
                obj.set("dict",dictObj);
                obj.set("ftype","area");
                ret.put(obj);
            }else if("checkbox".equalsIgnoreCase(item.getStr("ftype"))){
                JSONArray dicts = item.getJSONArray("dicts");
                JSONObject dictObj = new JSONObject();
                JSONObject obj = new JSONObject();
                for (int j=0;j<dicts.size();j++){
                    JSONObject d = dicts.getJSONObject(j);
                    dictObj.set(d.getStr("value"),d.getStr("name"));
                }
                obj.set("dictDsType",item.getStr("dictDsType"));
                obj.set("dictUrlParams",item.getStr("dictUrlParams"));
                obj.set("field",item.getStr("prop"));
                // A checkbox with no options keeps its dicturl for dynamic lookup; otherwise the
                // static map is used. Only one of dict and dicturl is set.
                if(dictObj.size() ==0){
                    String url = item.getStr("dictUrl");
                    obj.set("dicturl",url);
                }else{
                    obj.set("dict",dictObj);
                }
                obj.set("ftype","checkbox");
                ret.put(obj);
            }
        }


        return ret;
    }

    /**
     * Flattens the current user and organisation into a JSON object with the keys uname, uid,
     * ucode, oname, oid, ocode and oseq. getCurrentUser(false) returns null for anonymous
     * visitors, who get the fixed fallback values instead.
     */
    public JSONObject getUserInfo(){
        JSONObject obj = new JSONObject();
        CoreUser user = platformService.getCurrentUser(false);
        if(null != user){
            obj.set("uname", user.getName());
            obj.set("uid", user.getId());
            obj.set("ucode", user.getCode());
            // The organisation is read only when a user exists.
            CoreOrg org = platformService.getCurrentOrg();
            obj.set("oname", org.getName());
            obj.set("oid", org.getId());
            obj.set("ocode", org.getCode());
            obj.set("oseq", org.getSeq());
        }else {
            obj.set("uname", "无");
            obj.set("uid", "-1");
            obj.set("ucode", "无");
            obj.set("oname", "无");
            obj.set("oid", "-1");
            obj.set("ocode", "无");
            obj.set("oseq", "");
        }
        return obj;
    }

    /**
     * 表单数据分页查询
     *
     * @param id
     * @param query
     * @param page
     * @param limit
     * @param qType
     * @return
     */
    @PostMapping(MODEL+"/dlist/{id}.json")
    @LoginCheck("data.dFormData.dlist")
    @ResponseBody
    public JsonResult<Object> dlist(@PathVariable(name = "id", required = true) Long id,HttpServletRequest request,String query, Long page, Long limit, Integer qType) {
        dataSourceMagicDynamicRegistry.mappings();
        DFormTableDesc dFormTableDesc1 = dFormTableDescService.queryById(id);
        DFormSqlParam dFormSqlParam = new DFormSqlParam();
        // The descriptor is tagged with _from=dlist before it is handed to getDFormQueryParam.
        dFormTableDesc1.set("_from","dlist");
        try {
            // The final argument is 0 here, while mdlist and fdata pass 1. A null result from the
            // service is reported as a parameter error.
            dFormSqlParam = dFormTableDescService.getDFormQueryParam(dFormTableDesc1, query, page, limit,0);
            if(null == dFormSqlParam){
                return JsonResult.failMessage("查询参数异常");
            }
            // The service supplies both the script and its context, and the script returns one
            // page of rows as a PageResult.
            PageResult qrs = (PageResult) ScriptManager.executeScript(dFormSqlParam.getScript(), dFormSqlParam.getScriptContext());
            // Mode 0 translates codes to names but leaves value types unchanged; only the export
            // uses mode 1.
            dataListDict(dFormTableDesc1, qrs,0);
            // BigDecimal values in the rows are passed through BigDecimalToLongString before the
            // page is serialised.
            BigDecimalToLongString.convertBigDecimalToLongString(qrs.getList());
            return JsonResult.success(qrs);
        }catch (Exception ex) {
            ex.printStackTrace();
            log.error("查询异常:"+ex.getMessage());
            return JsonResult.failMessage("查询异常");
        }
    }

    @PostMapping(MODEL+"/dqlist/{fid}/{cid}.json")
    @ResponseBody
    public JsonResult<Object> dqlist(@PathVariable(name = "fid", required = true) Long fid,
                                     @PathVariable(name = "cid", required = true) Long cid,HttpServletRequest request,
                                    String skey,String _skeyField,String _idField,String id, String qField, Long page, Long limit) {
        // Lookup endpoint for the searchable fields of form fid. It searches _skeyField with
        // "like" on skey, or, when id is given, matches _idField exactly. Both field names default
        // to "id".
        String query = "";
        if(StringUtils.isBlank(_skeyField)){
            _skeyField = "id";
        }
        if(StringUtils.isBlank(_idField)){
            _idField = "id";
        }
        if(StringUtils.isBlank(skey)){
            skey = "";
        }
        if(StringUtils.isBlank(id)){
            id = "";
        }
        // 参数值转义后再拼入查询条件JSON
        String queryTpl = "[{\"prop\":\"{_skeyField}\",\"mode\":\"like\",\"orderby\":\"\",\"value\":\"{skey}\"}]";
        // JSONUtil.quote with false escapes JSON special characters without adding quotes, so a
        // value can sit inside the template's existing quotes. For example skey a"b becomes a\"b.
        query = queryTpl.replace("{skey}",JSONUtil.quote(skey,false)).replace("{_skeyField}",JSONUtil.quote(_skeyField,false));
        // A non-blank id replaces the search entirely. For example id=7 and _idField=code give
        // [{"prop":"code","mode":"=","orderby":"","value":"7"}].
        if(StringUtils.isNotBlank(id)){
            queryTpl = "[{\"prop\":\"{_idField}\",\"mode\":\"=\",\"orderby\":\"\",\"value\":\"{id}\"}]";
            query = queryTpl.replace("{id}",JSONUtil.quote(id,false)).replace("{_idField}", JSONUtil.quote(_idField,false));
        }
        DFormTableDesc dFormTableDesc1 = dFormTableDescService.queryById(fid);

        try {
            String field = "*";
            // queryFormData runs with all columns. page and limit are passed through as sent and
            // may be null.
            return JsonResult.success(dFormTableDescService.queryFormData(dFormTableDesc1, query, field, page, limit,0));
        }catch (Exception ex) {
            ex.printStackTrace();
            log.error("查询异常:"+ex.getMessage());
            return JsonResult.failMessage("查询异常");
        }
    }

    @GetMapping(MODEL+"/imp/{id}")
    @LoginCheck("data.dFormData.import")
    @ResponseBody
    public ModelAndView importFormDataP(@PathVariable(name = "id", required = true) Long id) {
        // Import page. It requires the create permission for the form and hands the page a fresh
        // UUID to group the uploaded batch file.
        ModelAndView view = new ModelAndView(MODEL+"/import.html");
        DFormTableDesc dFormTableDesc = dFormTableDescService.queryById(id);
        if(null == dFormTableDesc){
            view.setViewName(MODEL+"/jump.html");
            view.addObject("jumpType", "not");
        }else{
            // The first two arguments are null, so the check is made for the form descriptor
            // alone.
            boolean createForm = dFormShareService.checkCreateUserPermission(null,null,dFormTableDesc);
            view.addObject("dFormTableDesc", dFormTableDesc);
            view.addObject("batchFileUUID", IdUtil.fastSimpleUUID());
            // When create permission is refused, the descriptor and UUID stay in the model but the
            // jump page with "no" is rendered.
            if(true != createForm){
                view.setViewName(MODEL+"/jump.html");
                view.addObject("jumpType", "no");
            }
        }
        return view;
    }
    @RequestMapping(MODEL+"/imp/preview.json")
    @LoginCheck("data.dFormData.impPreview")
    @ResponseBody
    public JsonResult<Object> previewExcelData(String filePath, String sheetName, HttpServletRequest request) throws Exception {
        try{
            // A blank path is rejected before the service tries to read a workbook.
            if(StringUtils.isBlank(filePath)){
                JsonResult retRes = new JsonResult();
                return retRes.failMessage("请先上传文件");
            }
            // Returns the rows of the chosen sheet as parsed by the service; importFormData reads
            // the rows through the same method.
            Object data = dFormTableDescService.previewExcelData(filePath,sheetName);
            return JsonResult.success(data);
        }catch (Exception ex){
            ex.printStackTrace();
            JsonResult retRes = JsonResult.fail(ex.getMessage());
            return retRes;
        }
    }

    @RequestMapping(MODEL+"/imp/sheet.json")
    @LoginCheck("data.dFormData.impSheet")
    @ResponseBody
    public JsonResult<Object> previewSheetList(String filePath, String sheetName, HttpServletRequest request) throws Exception {
        try{
            // Lists the sheets of the uploaded workbook. sheetName is accepted but not used here.
            Object data = dFormTableDescService.previewSheetList(filePath);
            return JsonResult.success(data);
        }catch (Exception ex){
            ex.printStackTrace();
            JsonResult retRes = JsonResult.fail(ex.getMessage());
            return retRes;
        }
    }

    /**
     * 导入单据
     *
     * @return
     */
    @RequestMapping(MODEL+"/dimport/{id}.json")
    @LoginCheck("data.dFormData.dimport")
    @ResponseBody
    public JsonResult<Object> importFormData(@RequestBody DFormDataImportParam dFormDataImportParam) throws Exception {
        // Maps every Excel row to a table row through the submitted column configuration, adds
        // system columns, then writes all rows in one magic-api script. importType and existType
        // choose between plain insert, upsert by primary key and match-on-fields. The result is
        // {s, e}: counts of rows written and rows that failed.
        DFormTableDesc dFormTableDesc1 = dFormTableDescService.queryById(dFormDataImportParam.getId());
        if (null != dFormTableDesc1) {
            BaseSessionResultQuery q = platformService.getBaseSession();
            // The file is read before the try block, so a read failure escapes this method instead
            // of producing the failure message.
            ArrayList<LinkedHashMap> excelData = (ArrayList<LinkedHashMap>) dFormTableDescService.previewExcelData(dFormDataImportParam.getFilePath(), dFormDataImportParam.getSheetName());
            try {
                // The primary key column is "ID" on Oracle and "id" otherwise. It is used for the
                // key written in type 0 and for primary() in the upsert script.
                String pkid = "id";
                if (dFormTableDescService.dbIsOracle(dFormTableDesc1)) {
                    pkid = "ID";
                }
                JSONArray list = new JSONArray();
                ArrayList<DFormImportCfg> cfgs = dFormDataImportParam.getCfgs();
                // Each configuration entry fills one column per row. The source can be an Excel
                // column or one of the pseudo columns __autoid (new snowflake id), __userid,
                // __nowtime or __orgid, matched case-insensitively.
                for (int i = 0; i < excelData.size(); i++) {
                    LinkedHashMap excelRow = excelData.get(i);
                    JSONObject row = new JSONObject();
                    for (int j = 0; j < cfgs.size(); j++) {
                        DFormImportCfg cfg = cfgs.get(j);
                        String fieldName = cfg.getExcelFieldName();
                        String propName = cfg.getProp();
                        // On Oracle target column names are upper-cased with Locale.ROOT, so the
                        // conversion does not depend on the server's language.
                        if (dFormTableDescService.dbIsOracle(dFormTableDesc1)) {
                            propName = propName.toUpperCase(Locale.ROOT);
                        }
                        if ("__autoid".equalsIgnoreCase(fieldName)) {
                            row.set(propName, IdUtil.getSnowflakeNextId());
                        } else if ("__userid".equalsIgnoreCase(fieldName)) {
                            row.set(propName, q.getUserId());
                        } else if ("__nowtime".equalsIgnoreCase(fieldName)) {
                            row.set(propName, DateUtil.date());
                        } else if ("__orgid".equalsIgnoreCase(fieldName)) {
                            row.set(propName, q.getOrgId());
                        } else {
                            row.set(propName, excelRow.get(fieldName));
                        }
                        // Date and Datetime columns are parsed only when the cell arrived as a
                        // String; other cell types keep the value set above. With no dtfmt the
                        // pattern is chosen by length: 6 to 10 characters use yyyy-MM-dd, and any
                        // other length keeps yyyy-MM-dd HH:mm:ss.
                        if ("Date".equalsIgnoreCase(cfg.getdType()) || "Datetime".equalsIgnoreCase(cfg.getdType())) {
                            try {
                                Object obj = excelRow.get(fieldName);
                                if(null != obj && "java.lang.String".equalsIgnoreCase(obj.getClass().getName())){
                                    //日期处理
                                    String dtStr = String.valueOf(obj);
                                    String dtfmt = cfg.getDtfmt();
                                    if(StringUtils.isBlank(dtfmt)){
                                        dtfmt = "yyyy-MM-dd HH:mm:ss";
                                        if(dtStr.length() >= 6 && dtStr.length() <= 10){
                                            dtfmt = "yyyy-MM-dd";
                                        }else if(dtStr.length() >= 19){
                                            dtfmt = "yyyy-MM-dd HH:mm:ss";
                                        }
                                    }
                                    row.set(propName, DateUtil.parse(dtStr,dtfmt));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                    }
                    //追加表单id及系统字段
                    if(dFormTableDescService.dbIsOracle(dFormTableDesc1)){
                        row.set("FORM_ID", dFormTableDesc1.getId());
                        row.set("DEL_FLAG", 0);
                        row.set("AUDIT_STATUS", 0);
                    }else{
                        row.set("form_id", dFormTableDesc1.getId());
                        row.set("del_flag", 0);
                        row.set("audit_status", 0);
                    }
                    // Type "0" assigns a new snowflake key to every row. Type "1" keeps whatever
                    // key column the configuration mapped, which the upsert scripts then match on.
                    if ("0".equalsIgnoreCase(dFormDataImportParam.getImportType())) {
                        row.set(pkid, IdUtil.getSnowflakeNextId());
                    } else if ("1".equalsIgnoreCase(dFormDataImportParam.getImportType())) {
                    }
                    list.add(row);
                }
                // Shared catch body for the generated scripts. On Oracle, an error whose stack
                // trace contains both NullPointerException and JdbcTemplate.execute (each past
                // index 0, in either order) is counted as written. Every other error increments
                // the failure count and is logged with the form id and the row.
                String scriptErr = "// 将堆栈信息转换为字符串\n" +
                        "        if(dbIsOracle==true){\n" +
                        "            var sw = new StringWriter();\n" +
                        "            var pw = new PrintWriter(sw);\n" +
                        "            err.printStackTrace(pw);\n" +
                        "            var stackTraceStr = sw.toString();\n" +
                        "            var a = stackTraceStr.indexOf(\"java.lang.NullPointerException\");\n" +
                        "            var b = stackTraceStr.indexOf(\"jdbc.core.JdbcTemplate.execute\");\n" +
                        "            if(a >0 && b>0){ //&& a<b\n" +
                        "                c=c+1;\n" +
                        "                //log.error(\"写入成功Oracle,{}\",err);\n" +
                        "            }else{\n" +
                        "                //err.printStackTrace();\n" +
                        "                e=e+1;\n" +
                        "                log.error(\"type:import_data_save,form:{},errmsg:{},row:{}\",formId,err,row) ;\n" +
                        "            }\n" +
                        "        }else{\n" +
                        "            e=e+1;\n" +
                        "            log.error(\"type:import_data_save,form:{},errmsg:{},row:{}\",formId,err.getMessage(),row) ;\n" +
                        "        }\n";
                String script = "";
                // Type "1" with existType "0" saves each row keyed on pkid, so the database
                // decides per row whether it is inserted or updated.
                if ("1".equalsIgnoreCase(dFormDataImportParam.getImportType())) {
                    if ("0".equalsIgnoreCase(dFormDataImportParam.getExistType())) {//更新
                        script = "import  log;\n" +
                                "import java.io.PrintWriter;\n" +
                                "import java.io.StringWriter;\n" +
                                "var c = 0;\n" +
                                "var e = 0;\n" +
                                "for(row in list){\n" +
                                "    try{\n" +
                                "        db." + dFormTableDescService.getFSKey(dFormTableDesc1) + "table(tableName).primary(\"" + pkid + "\").save(row,true);\n" +
                                "        c=c+1;\n" +
                                "    }catch(err){\n"+scriptErr+"    }finally{\n" +
                                "    }\n" +
                                "}\n" +
                                "return {s:c,e:e};";
                    } else if ("1".equalsIgnoreCase(dFormDataImportParam.getExistType())) {
                        // existType "1" matches existing rows on the fields listed in existField.
                        // One chained .eq is generated per field; for example two fields give
                        // .eq(existField[0],row[existField[0]]).eq(existField[1],row[existField[1]]).
                        // A count of 0 inserts the row, otherwise every matching row is updated.
                        String[] fs = dFormDataImportParam.getExistField();
                        String where = "";
                        if (null != fs && fs.length > 0) {
                            for (int i = 0; i < fs.length; i++) {
                                // 字段名通过脚本变量 existField 传入，不拼进脚本文本
                                where = where + "           .eq(existField[" + i + "],row[existField[" + i + "]])\n";
                            }
                        }
                        script = "import  log;\n" +
                                "import java.io.PrintWriter;\n" +
                                "import java.io.StringWriter;\n" +
                                "var c = 0;\n" +
                                "var e = 0;\n" +
                                "for(row in list){\n" +
                                "    try{\n" +
                                "       var count = db." + dFormTableDescService.getFSKey(dFormTableDesc1) + "table(tableName).where()\n" +
                                where +
                                "           .count();\n" +
                                "       if(count==0){\n" +
                                "           //不存在，新增, todo://放弃原来的id，生成新的id;\n" +
                                "           db." + dFormTableDescService.getFSKey(dFormTableDesc1) + "table(tableName).primary(\"id\").insert(row);\n" +
                                "       }else{\n" +
                                "       //更新\n" +
                                "            db." + dFormTableDescService.getFSKey(dFormTableDesc1) + "table(tableName).where()\n" +
                                where +
                                "            .update(row);\n" +
                                "       }\n" +
                                "        c=c+1;\n" +
                                "    }catch(err){\n"+scriptErr+"    }finally{\n" +
                                "    }\n" +
                                "}\n" +
                                "return {s:c,e:e};";
                    }
                } else if ("0".equalsIgnoreCase(dFormDataImportParam.getImportType())) {
                    // Type "0" inserts every row with primary key "id". The keys were already set
                    // in the mapping loop above.
                    script = "import  log;\n" +
                            "import java.io.PrintWriter;\n" +
                            "import java.io.StringWriter;\n" +
                            "var c = 0;\n" +
                            "var e = 0;\n" +
                            "for(row in list){\n" +
                            "    try{\n" +
                            "        db." + dFormTableDescService.getFSKey(dFormTableDesc1) + "table(tableName).primary(\"id\").insert(row);\n" +
                            "        c=c+1;\n" +
                            "    }catch(err){\n" +scriptErr+"    }finally{\n" +
                            "    }\n" +
                            "}\n" +
                            "return {s:c,e:e};";
                }
                // The script reads tableName, list, formId, dbIsOracle and existField as
                // variables. The submitted field names therefore reach the script as data, not as
                // script text.
                Map<String, Object> vallist = new HashMap<String, Object>();
                vallist.put("tableName", dFormTableDesc1.getTableName());
                vallist.put("list", list);
                vallist.put("formId", dFormTableDesc1.getId());
                vallist.put("dbIsOracle", dFormTableDescService.dbIsOracle(dFormTableDesc1));
                vallist.put("existField", dFormDataImportParam.getExistField());

                MagicScriptContext context = new MagicScriptContext();
                context.putMapIntoContext(vallist);
                // The script returns {s:c,e:e}. Per-row errors are counted inside the script, so
                // this call fails only when the script as a whole does.
                Object qrs = ScriptManager.executeScript(script, context);
                return JsonResult.success(qrs);
            } catch (Exception ex) {
                ex.printStackTrace();
                return JsonResult.failMessage("写入失败:"+ex.getMessage());
            }

        } else {
            // An unknown form id ends here with a failure message, before any file is read.
            return JsonResult.failMessage("无数据");
        }
    }

    /**
     * 导出单据
     *
     * @return
     */
    @PostMapping(MODEL+"/dexport/{id}.json")
    @LoginCheck("data.dFormData.dexport")
    @ResponseBody
    public JsonResult<Object> dexport(@PathVariable(name = "id", required = true) Long id,HttpServletRequest request,String query, Long page, Long limit) {
        // Exports every row matching the query to an Excel file and returns the stored file's
        // path. The columns are the enabled fields, titled by their fdesc, followed by the system
        // columns; codes are translated to names first.
        DFormTableDesc dFormTableDesc1 = dFormTableDescService.queryById(id);
        if(StringUtils.isBlank(query)){
            query="[]";
        }
        //表单定义字段
        String desc = dFormTableDesc1.getFieldDesc();
        if(StringUtils.isBlank(desc)){
            desc="[]";
        }
        JSONArray formFields1 = JSONUtil.parseArray(desc);
        //生成excel 表头别名
        BigExcelWriter bigExcelWriter = new  BigExcelWriter();
        LinkedHashMap formFields = new LinkedHashMap();
        for (int i=0;i<formFields1.size();i++){
            JSONObject obj = (JSONObject) formFields1.get(i);
            if(null != obj.get("enabled") && obj.getStr("enabled").equalsIgnoreCase("true")){
                // The header alias maps prop to its display label. Later fields with the same prop
                // overwrite earlier labels in the LinkedHashMap but keep the first field's column
                // position.
                formFields.put(obj.getStr("prop"),obj.getStr("fdesc"));
            }
        }
        //添加系统字段 id,create_id,create_time,update_id,update_time,org_id
        String[] sysFields = new String[]{"id","create_id","create_time","update_id","update_time","org_id"};
        // Oracle tables return upper-case column names, so the system columns are added in upper
        // case to match the row keys.
        if(dFormTableDescService.dbIsOracle(dFormTableDesc1)){
             sysFields = new String[]{"ID","CREATE_ID","CREATE_TIME","UPDATE_ID","UPDATE_TIME","ORG_ID"};
        }
        for (int i=0;i<sysFields.length;i++){
            formFields.put(sysFields[i],sysFields[i]);
        }
        // Together with setOnlyAlias(true) below, only the columns named here are written, and in
        // this order; any other row keys are dropped.
        bigExcelWriter.setHeaderAlias(formFields);
        DFormSqlParam dFormSqlParam = new DFormSqlParam();
        try {
            //全量导出
            page = 1L;
            // The page is forced to 1 and the limit to Integer.MAX_VALUE (2147483647), so whatever
            // page the client sent, the whole result set is exported.
            limit = 2147483647L;
            dFormSqlParam = dFormTableDescService.getDFormQueryParam(dFormTableDesc1, query, page, limit,0);
            if(null == dFormSqlParam){
                return JsonResult.failMessage("查询参数异常");
            }
            PageResult qrs = (PageResult) ScriptManager.executeScript(dFormSqlParam.getScript(), dFormSqlParam.getScriptContext());
            // Mode 1 also turns Long values and date-time values into text, so the spreadsheet
            // receives formatted strings.
            dataListDict(dFormTableDesc1, qrs,1);
            BigDecimalToLongString.convertBigDecimalToLongString(qrs.getList());
            //需要写入物理文件
            FileItem item =  fileService.createFileTemp("DATA_"+dFormTableDesc1.getName()+".xls");
            OutputStream os = item.openOutpuStream();
            bigExcelWriter.setOnlyAlias(true);
            bigExcelWriter.write(qrs.getList());
            bigExcelWriter.autoSizeColumnAll();
            bigExcelWriter.flush(os);
            return JsonResult.success(item.getPath());
        }catch (Exception ex) {
            ex.printStackTrace();
            log.error("查询异常:"+ex.getMessage());
            return JsonResult.failMessage("查询异常");
        }
    }
    /**
     * Replaces stored codes in each result row with display names, using the descriptors from
     * getFormFieldsDict. area codes become city names. select, select2 and checkbox values are
     * resolved through a static map or a dynamic source chosen by dictDsType. The rows are changed
     * in place, so the caller's PageResult carries the names afterwards.
     */
    private void dataListDict(DFormTableDesc dFormTableDesc1, PageResult qrs,Integer type) {
        JSONArray dicts = getFormFieldsDict(dFormTableDesc1);
        List<LinkedHashMap<String,Object>> list  = qrs.getList();
        // A result without a list is left untouched.
        if(null == list ){
            return;
        }
        // The cache of referenced forms is shared across all rows, so each referenced form is
        // loaded once per call.
        HashMap<String,DFormTableDesc> formMap = new HashMap<>();
        for (int i=0;i<list.size();i++){
            LinkedHashMap item = (LinkedHashMap) list.get(i);
            // A snapshot of the row's original values is taken first. Later descriptors may
            // already have replaced codes in the row, and the snapshot keeps the _row_ parameters
            // for API lookups based on the raw codes.
            LinkedHashMap<String,Object>  deepCopy = new LinkedHashMap<String,Object>();
            item.forEach((k1,v)->{
                deepCopy.put((String) k1,v);
            });
            for (int j=0;j<dicts.size();j++){
                JSONObject d = dicts.getJSONObject(j);
                if("area".equalsIgnoreCase(d.getStr("ftype"))){
                    // The stored area code, as text, is replaced by the name that
                    // getCityNameByCode returns.
                    item.put(d.getStr("field"),dDataSetService.getCityNameByCode(String.valueOf(item.get(d.getStr("field")))));
                }else if("select2".equalsIgnoreCase(d.getStr("ftype")) || "select".equalsIgnoreCase(d.getStr("ftype")) || "checkbox".equalsIgnoreCase(d.getStr("ftype"))){
                    String dictUrl = d.getStr("dicturl");
                    String dictDsType = d.getStr("dictDsType");
                    String dictUrlParams = d.getStr("dictUrlParams");
                    String fv = String.valueOf(item.get(d.getStr("field")));
                    JSONObject dict = d.getJSONObject("dict");
                    // A blank value is written back unchanged and no lookup runs.
                    if(StringUtils.isBlank(fv)){//找name
                        fv = "";
                        item.put(d.getStr("field"),item.get(d.getStr("field")));
                    }else{
                        // The dynamic sources are used only when the descriptor has no static map;
                        // otherwise the map branch further down translates the value.
                        if(null == dict || dict.size() == 0){
                            // "ds" treats dictUrl as a dataset id. {value} in dictUrlParams is
                            // replaced with the cell value. For example the parameter code={value}
                            // with the cell "7" sends code=7, and a first result {name:"X"} turns
                            // the cell into "X". An empty result keeps the code.
                            if("ds".equalsIgnoreCase(dictDsType)){
                                String dsId = dictUrl;
                                String query = dictUrlParams;
                                Map<String, Object> paramsValue =  UrlUtils.parseParameters(query);
                                String finalFv = fv;
                                paramsValue.replaceAll((k1, v) -> {
                                    if(StringUtils.isNotBlank((String) v)){
                                        return String.valueOf(v).replaceAll("\\{value\\}", finalFv).replaceAll("\\{searchKey\\}","");
                                    }else{
                                        return v;
                                    }
                                });
                                Object dsData = dDataSetService.previewDataSetData(Long.valueOf(dsId), paramsValue,platformService.getCurrentUser(false),0,null);
                                ArrayList<Map> re = (ArrayList<Map>) dsData;
                                if(re.size() > 0){
                                    item.put(d.getStr("field"),re.get(0).get("name"));
                                }else{
                                    //不改索引
                                }

                            }else if("api".equalsIgnoreCase(dictDsType)){
                                // For API sources the call goes to dicturl with "/onlineapi"
                                // removed, with {value} filled from the cell.
                                if(null == d.getJSONObject("dict") || d.getJSONObject("dict").size() == 0){
                                    String url = dictUrl;
                                    String query1 = dictUrlParams;
                                    //调用接口取数据
                                    url = url.replaceAll("/onlineapi","");
                                    Map<String, Object>  paramsValue =  UrlUtils.parseParameters(query1);
                                    String finalFv1 = fv;
                                    paramsValue.replaceAll((k1, v) -> {
                                        if(StringUtils.isNotBlank((String) v)){
                                            return String.valueOf(v).replaceAll("\\{value\\}", finalFv1).replaceAll("\\{searchKey\\}","");
                                        }else{
                                            return v;
                                        }
                                    });
                                    if(null != item && item.size()>0){
                                        paramsValue.put("_opType",1);
                                        //此处支持动态参数
                                        paramsValue.put("_row_pinpai", deepCopy.getOrDefault("pinpai",""));
                                        paramsValue.put("_row_org_id", deepCopy.getOrDefault("org_id",""));
                                        paramsValue.put("_row_chanpin", deepCopy.getOrDefault("chanpin",""));
                                    }else {
                                        paramsValue.put("_row_pinpai","");
                                        paramsValue.put("_row_org_id","");
                                        paramsValue.put("_row_chanpin","");
                                    }
                                    try {
                                        PageResult result = (PageResult) magicAPIService.execute("POST", url, paramsValue);
                                        if (null != result && null != result.getList() && result.getList().size() >0) {
                                            // A checkbox joins every returned name with commas,
                                            // for example names A and B give "A,B". Other fields
                                            // take the first record's name.
                                            if ("checkbox".equalsIgnoreCase(d.getStr("ftype"))) {
                                                String vN = "";
                                                for (int k=0;k<result.getList().size();k++){
                                                    String dictName = String.valueOf(((Map) result.getList().get(k)).get("name"));
                                                    vN = vN+dictName;
                                                    if(k < result.getList().size()-1){
                                                        vN = vN+",";
                                                    }
                                                }
                                                item.put(d.getStr("field"), vN);
                                            } else {
                                                item.put(d.getStr("field"), ((Map) result.getList().get(0)).get("name"));
                                            }
                                        }
                                    }catch (Exception ex1) {}
                                }

                            }else if("form".equalsIgnoreCase(dictDsType)){
                                    // "form" sources look up the referenced form's row whose
                                    // _idField equals the cell value, and take its _skeyField
                                    // column, "name" by default. When nothing is found the code
                                    // stays.
                                    String url = dictUrl;
                                    DFormTableDesc dFormTableDesc2 = formMap.get(url);
                                    if(null == dFormTableDesc2){
                                        dFormTableDesc2 = dFormTableDescService.queryById(url);
                                        formMap.put(url,dFormTableDesc2);
                                    }
                                    String query = dictUrlParams;
                                    Map<String, Object> paramsValue =  UrlUtils.parseParameters(query);
                                    String finalFv = fv;
                                    paramsValue.replaceAll((k1, v) -> {
                                        if(StringUtils.isNotBlank((String) v)){
                                            return String.valueOf(v).replaceAll("\\{value\\}", finalFv).replaceAll("\\{searchKey\\}","");
                                        }else{
                                            return v;
                                        }
                                    });
                                    String queryTpl = "[{\"prop\":\"{_idField}\",\"mode\":\"=\",\"orderby\":\"\",\"value\":\"{did}\"}]";
                                    String did = String.valueOf(item.get(d.getStr("field","0")));
                                    // For example _idField=code and the cell "A1" give
                                    // [{"prop":"code","mode":"=","orderby":"","value":"A1"}].
                                    String queryWhere = queryTpl.replace("{_idField}",String.valueOf(paramsValue.getOrDefault("_idField","id"))).replace("{did}",did);
                                    String field = "*";
                                    PageResult result = dFormTableDescService.queryFormData(dFormTableDesc2, queryWhere, field,1L, 1L,0);
                                    if(null != result && null != result.getList() && result.getList().size() >0){
                                        item.put(d.getStr("field"), ((Map) result.getList().get(0)).get(paramsValue.getOrDefault("_skeyField","name")));
                                    }
                            }else if("str".equalsIgnoreCase(dictDsType)){
                                if ("checkbox".equalsIgnoreCase(d.getStr("ftype"))) {
                                    String val = String.valueOf(item.get(d.getStr("field","")));
                                    if(StringUtils.isNotBlank(val)){
                                        String[] vals = val.split(",");
                                        String vN = "";
                                        for (int k=0;k<vals.length;k++){
                                            String dictName = d.getJSONObject("dict").getStr(vals[k]);
                                            vN = vN+dictName;
                                            if(k < vals.length-1){
                                                vN = vN+",";
                                            }
                                        }
                                        item.put(d.getStr("field"),vN);
                                    }else{
                                        item.put(d.getStr("field"),"");
                                    }
                                } else {
                                    String dictName = d.getJSONObject("dict").getStr(String.valueOf(item.get(d.getStr("field", ""))));
                                    item.put(d.getStr("field"), dictName);
                                }
                            }else if(StringUtils.isNotBlank(dictUrl)) {
                                //普通数据
                                if (dictUrl.indexOf("/") >= 0) {
                                    String url = "";
                                    String query = "";
                                    if (dictUrl.indexOf("?") > 0) {
                                        url = dictUrl.substring(0, dictUrl.indexOf("?"));
                                        query = dictUrl.substring(dictUrl.indexOf("?")+1);
                                    } else {
                                        url = dictUrl;
                                    }
                                    //调用接口取数据
                                    url = url.replaceAll("/onlineapi","");
                                    Map<String, Object>  paramsValue =  UrlUtils.parseParameters(query);
                                    String finalFv1 = fv;
                                        paramsValue.replaceAll((k1, v) -> {
                                            if(StringUtils.isNotBlank((String) v)){
                                                return String.valueOf(v).replaceAll("\\{value\\}", finalFv1).replaceAll("\\{searchKey\\}","");
                                            }else{
                                                return v;
                                            }
                                        });

                                    PageResult result = (PageResult) magicAPIService.execute("POST", url, paramsValue);
                                    if (null != result && null != result.getList() && result.getList().size() > 0) {
                                        item.put(d.getStr("field"), ((Map) result.getList().get(0)).get("name"));
                                    }
                                } else {
                                    String dsId = "";
                                    String query = "";
                                    if (dictUrl.indexOf("?") > 0) {
                                        dsId = dictUrl.substring(0, dictUrl.indexOf("?"));
                                        query = dictUrl.substring(dictUrl.indexOf("?")+1);
                                    } else {
                                        dsId = dictUrl;
                                    }
                                    Map<String, Object>  paramsValue =  UrlUtils.parseParameters(query);
                                    String finalFv1 = fv;
                                    paramsValue.replaceAll((k1, v) -> {
                                        if(StringUtils.isNotBlank((String) v)){
                                            return String.valueOf(v).replaceAll("\\{value\\}", finalFv1).replaceAll("\\{searchKey\\}","");
                                        }else{
                                            return v;
                                        }
                                    });
                                    Object dsData = dDataSetService.previewDataSetData(Long.valueOf(dsId), paramsValue,platformService.getCurrentUser(false),0,null);
                                    ArrayList<Map> re = (ArrayList<Map>) dsData;
                                    if(re.size() > 0){
                                        item.put(d.getStr("field"),re.get(0).get("name"));
                                    }else{
                                        // 不改索引
                                    }
                                }
                            }
                        }else{
                            // The static map translates the value here. A checkbox value is split
                            // on commas and each part is mapped, for example "1,3" with
                            // {"1":"A","3":"C"} gives "A,C". A select value is replaced by
                            // map.get, which is null for an unknown code.
                            String val = String.valueOf(item.get(d.getStr("field")));
                            if ("checkbox".equalsIgnoreCase(d.getStr("ftype"))) {
                                if(StringUtils.isNotBlank(val)){
                                    String[] vals = val.split(",");
                                    String vN = "";
                                    for (int k=0;k<vals.length;k++){
                                        String dictName = d.getJSONObject("dict").getStr(vals[k]);
                                        vN = vN+dictName;
                                        if(k < vals.length-1){
                                            vN = vN+",";
                                        }
                                    }
                                    item.put(d.getStr("field"),vN);
                                }else{
                                    item.put(d.getStr("field"),"");
                                }

                            } else {
                                item.put(d.getStr("field"), d.getJSONObject("dict").get(val));
                            }

                        }
                    }
                }else{
                    String dictName = d.getJSONObject("dict").getStr(String.valueOf(item.get(d.getStr("field",""))));
                    item.put(d.getStr("field"),dictName);
                }
            }
            // In export mode (type 1) each Long becomes its decimal text, and Timestamp,
            // LocalDateTime and Date values become "yyyy-MM-dd HH:mm:ss" text. The values are set
            // through the entry, so the row's keys and order stay the same.
            if(1 ==type){

                Iterator<Map.Entry<String, Object>> iterator = item.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    Object value = entry.getValue();
                    if(null != value){
                        String cName = value.getClass().getName();
                        if(value instanceof java.lang.Long){
                            String stringValue = ((Long) value).toString();
                            entry.setValue(stringValue);
                        }else if(cName.indexOf("java.sql.Timestamp") >= 0){
                            String stringValue = DateUtil.format(((java.sql.Timestamp) value),"yyyy-MM-dd HH:mm:ss");
                            entry.setValue(stringValue);
                        }else if(cName.indexOf("java.time.LocalDateTime") >= 0){
                            String stringValue = DateUtil.format(((LocalDateTime) value),"yyyy-MM-dd HH:mm:ss");
                            entry.setValue(stringValue);
                        }else if(cName.indexOf("java.util.Date") >= 0){
                            String stringValue = DateUtil.format(((java.util.Date) value),"yyyy-MM-dd HH:mm:ss");
                            entry.setValue(stringValue);
                        }
                    }
                }

            }
        }
    }

    private void dataListDictV1(DFormTableDesc dFormTableDesc1, PageResult qrs) {
        JSONArray dicts = getFormFieldsDict(dFormTableDesc1);
        List<LinkedHashMap> list  = qrs.getList();
        if(null == list ){
            return;
        }
        for (int i=0;i<list.size();i++){
            LinkedHashMap item = list.get(i);
            for (int j=0;j<dicts.size();j++){
                JSONObject d = dicts.getJSONObject(j);
                if("area".equalsIgnoreCase(d.getStr("ftype"))){
                    item.put(d.getStr("field"),dDataSetService.getCityNameByCode(String.valueOf(item.get(d.getStr("field")))));
                }else if("select2".equalsIgnoreCase(d.getStr("ftype"))){
                    String dictUrl = d.getStr("dicturl");
                    String fv = (String) item.get(d.getStr("field"));
                    if(StringUtils.isBlank(fv)){//找name
                        fv = "";
                        item.put(d.getStr("field"),item.get(d.getStr("field")));
                    }else{
                        if (StringUtils.isNotBlank(dictUrl)) {
                            if (dictUrl.indexOf("/") >= 0) {
                                String url = "";
                                String query = "";
                                if (dictUrl.indexOf("?") > 0) {
                                    url = dictUrl.substring(0, dictUrl.indexOf("?"));
                                    query = dictUrl.substring(dictUrl.indexOf("?")+1);
                                } else {
                                    url = dictUrl;
                                }
                                //调用接口取数据
                                url = url.replaceAll("/onlineapi","");
                                Map<String, Object>  paramsValue =  UrlUtils.parseParameters(query);
                                String finalFv1 = fv;
                                paramsValue.replaceAll((k, v) -> {
                                    if(StringUtils.isNotBlank((String) v)){
                                        return String.valueOf(v).replaceAll("\\{value\\}", finalFv1).replaceAll("\\{searchKey\\}","");
                                    }else{
                                        return v;
                                    }
                                });

                                PageResult result = (PageResult) magicAPIService.execute("POST", url, paramsValue);
                                if (null != result && null != result.getList() && result.getList().size() > 0) {
                                    item.put(d.getStr("field"), ((Map) result.getList().get(0)).get("name"));
                                }
                            } else {
                                String dsId = "";
                                String query = "";
                                if (dictUrl.indexOf("?") > 0) {
                                    dsId = dictUrl.substring(0, dictUrl.indexOf("?"));
                                    query = dictUrl.substring(dictUrl.indexOf("?")+1);
                                } else {
                                    dsId = dictUrl;
                                }
                                Map<String, Object>  paramsValue =  UrlUtils.parseParameters(query);
                                String finalFv1 = fv;
                                paramsValue.replaceAll((k, v) -> {
                                    if(StringUtils.isNotBlank((String) v)){
                                        return String.valueOf(v).replaceAll("\\{value\\}", finalFv1).replaceAll("\\{searchKey\\}","");
                                    }else{
                                        return v;
                                    }
                                });
                                Object dsData = dDataSetService.previewDataSetData(Long.valueOf(dsId), paramsValue,platformService.getCurrentUser(false),0,null);
                                ArrayList<Map> re = (ArrayList<Map>) dsData;
                                if(re.size() > 0){
                                    item.put(d.getStr("field"),re.get(0).get("name"));
                                }else{
                                    // 不改索引
                                }
                            }
                        }
                    }
                }else{
                    String dictName = d.getJSONObject("dict").getStr(String.valueOf(item.get(d.getStr("field",""))));
                    item.put(d.getStr("field"),dictName);
                }
            }
        }
    }
    /**
     * Paged list with query mode 1. A blank query becomes "[]"; the rows are translated and their
     * BigDecimal values converted as in dlist.
     */
    @PostMapping(MODEL+"/mdlist/{id}.json")
    @LoginCheck("data.dFormData.mdlist")
    @ResponseBody
    public JsonResult<Object> mdlist(@PathVariable(name = "id", required = true) Long id, HttpServletRequest request , String query, Long page, Long limit) {
        DFormTableDesc dFormTableDesc1 = dFormTableDescService.queryById(id);
        if(StringUtils.isBlank(query)){
            query="[]";
        }
        DFormSqlParam dFormSqlParam = new DFormSqlParam();
        try {

            dFormSqlParam = dFormTableDescService.getDFormQueryParam(dFormTableDesc1, query, page, limit,1);
            if(null == dFormSqlParam){
                return JsonResult.failMessage("查询参数异常");
            }

            PageResult qrs = (PageResult) ScriptManager.executeScript(dFormSqlParam.getScript(), dFormSqlParam.getScriptContext());
            dataListDict(dFormTableDesc1, qrs,0);
            BigDecimalToLongString.convertBigDecimalToLongString(qrs.getList());
            return JsonResult.success(qrs);
        }catch (Exception ex) {
            ex.printStackTrace();
            log.error("查询异常:"+ex.getMessage());
            return JsonResult.failMessage("查询异常");
        }
    }

    /**
     * Public submit with audit_status 0. Access is checked inside submitFormData by the share
     * permission, not by an annotation.
     */
    @PostMapping(MODEL+"/save/{id}.json")
    @ResponseBody
    public JsonResult<Object> saveData(@PathVariable(name = "id", required = true) Long id,HttpServletRequest request,String data){
        return  submitFormData(id,request,data,0);
    }
    /**
     * Public submit that stores the row with audit_status 1, the value canEditCg requires before
     * an owner may edit it later.
     */
    @PostMapping(MODEL+"/save1/{id}.json")
    @ResponseBody
    public JsonResult<Object> save1Data(@PathVariable(name = "id", required = true) Long id,HttpServletRequest request,String data){
        return  submitFormData(id,request,data,1);
    }

    /**
     * Inserts one submitted row when the share permission allows it. The steps are: convert the
     * submitted text to the types declared in the form, add the system columns, run an insert
     * script. t becomes the stored audit_status.
     */
    public JsonResult<Object> submitFormData(Long id,HttpServletRequest request,String data, Integer t) {
        DFormTableDesc dFormTableDesc1 = dFormTableDescService.queryById(id);
        DFormPermission dFormPermission = dFormShareService.checkSharePermission(dFormTableDesc1);
        if(dFormPermission.isAllow()){
            if(StringUtils.isNotBlank(data)){
                try {
                    String fieldDesc = dFormTableDesc1.getFieldDesc();
                    JSONArray fieldDescArray = JSONUtil.parseArray(fieldDesc);
                    JSONObject fieldTypes = new JSONObject();
                    // Maps each enabled field's prop to its declared dType. Fields with a dType of
                    // String, or with none, keep the submitted text unchanged.
                    fieldDescArray.forEach(fieldDescItem->{
                        JSONObject it = (JSONObject) fieldDescItem;
                        if("true".equalsIgnoreCase(it.getStr("enabled"))){
                            fieldTypes.putOnce(it.getStr("prop"),it.getStr("dType"));
                        }
                    });
                    //类型转换
                    JSONObject row = JSONUtil.parseObj(data);
                    row.keySet().forEach(field->{
                        // Only String values are converted, for example "42" for an Integer field
                        // becomes 42. Text that fails to parse, such as "abc" for an Integer
                        // field, is logged and stored as sent. Date values go through
                        // DateUtil.parse with its automatic format detection.
                        if(row.get(field) instanceof String){
                            try{
                                if( !"String".equalsIgnoreCase(fieldTypes.getStr(field))){
                                    if( "Integer".equalsIgnoreCase(fieldTypes.getStr(field))){
                                        row.set(field,Integer.parseInt(row.getStr(field)));
                                    }else if( "Long".equalsIgnoreCase(fieldTypes.getStr(field))){
                                        row.set(field,Long.parseLong(row.getStr(field)));
                                    }else if( "Float".equalsIgnoreCase(fieldTypes.getStr(field))){
                                        row.set(field,Float.parseFloat(row.getStr(field)));
                                    }else if( "Double".equalsIgnoreCase(fieldTypes.getStr(field))){
                                        row.set(field,Double.parseDouble(row.getStr(field)));
                                    }else if( "BigDecimal".equalsIgnoreCase(fieldTypes.getStr(field))){
                                        row.set(field,new BigDecimal(row.getStr(field)));
                                    }else if( "Date".equalsIgnoreCase(fieldTypes.getStr(field))){
                                        row.set(field, DateUtil.parse(row.getStr(field)));
                                    }
                                }
                            }catch (Exception ex1){
                                ex1.printStackTrace();
                                log.error("字段转换异常",ex1);
                            }
                        }
                    });

                    String pkid = "id";
                    // Every submission gets a new snowflake id, overwriting any id sent by the
                    // client.
                    Long idValue = IdUtil.getSnowflakeNextId();
                    if(dFormTableDescService.dbIsOracle(dFormTableDesc1)){
                        pkid = "ID";
                        row.set("ID", idValue);
                        row.set("FORM_ID", dFormTableDesc1.getId());
                        // Creator and organisation columns are set only for logged-in users;
                        // anonymous submissions through a share link leave them as submitted.
                        if(null != platformService.getCurrentUser(false)){
                            row.set("CREATE_ID", platformService.getCurrentUser(false).getId());
                            row.set("ORG_ID", platformService.getCurrentOrgId());
                        }
                        row.set("CREATE_TIME", new Date());
                        row.set("DEL_FLAG", 0);
                        row.set("AUDIT_STATUS", t);
                    }else{
                        row.set("id", idValue);
                        row.set("form_id", dFormTableDesc1.getId());
                        if(null != platformService.getCurrentUser(false)){
                            row.set("create_id", platformService.getCurrentUser(false).getId());
                            row.set("org_id", platformService.getCurrentOrgId());
                        }
                        row.set("create_time", new Date());
                        row.set("del_flag", 0);
                        row.set("audit_status", t);
                    }

                    // The insert script receives the converted row as the variable data and the
                    // table name as tableName.
                    String script = "return db."+dFormTableDescService.getFSKey(dFormTableDesc1)+"table(tableName).insert(data);";
                    Map<String,Object> vallist = new HashMap<String, Object>();
                    vallist.put("tableName",dFormTableDesc1.getTableName());
                    vallist.put("data",row);
                    MagicScriptContext context = new MagicScriptContext();
                    context.putMapIntoContext(vallist);
                    try {
                        Object qrs = ScriptManager.executeScript(script, context);
                        return JsonResult.success(qrs);
                    }catch (Exception exx){
                        // On Oracle, an error whose stack trace shows NullPointerException before
                        // JdbcTemplate.execute, both past index 0, is reported as success with the
                        // result 1. Any other error returns the failure message.
                        if(dFormTableDescService.dbIsOracle(dFormTableDesc1)){
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);
                            exx.printStackTrace(pw);
                            String stackTraceStr = sw.toString();
                            int npeIndex = stackTraceStr.indexOf("java.lang.NullPointerException");
                            int executeIndex = stackTraceStr.indexOf("jdbc.core.JdbcTemplate.execute");
                            if(npeIndex >0 && executeIndex > 0 && npeIndex<executeIndex){
                                return JsonResult.success(1);
                            }else{
                                exx.printStackTrace();
                                log.error("写入失败Oracle", exx);
                                return JsonResult.failMessage("写入失败");
                            }
                        }else{
                            exx.printStackTrace();
                            log.error("写入失败非Oracle", exx);
                            return JsonResult.failMessage("写入失败");
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    log.error("写入失败", ex);
                    return JsonResult.failMessage("写入失败");
                }

            }else{
                return JsonResult.failMessage("无数据");
            }
        }else{
            // Refusals reuse the order of the input page: login, password or open yields one
            // message, and anything else means the form is closed to submissions.
            if(dFormPermission.isLogin() || dFormPermission.isPwd() || dFormPermission.isOpen()){
                return JsonResult.failMessage("异常访问！");
            }else{
                return JsonResult.failMessage("停止填报！");
            }
        }
    }

    @PostMapping(MODEL+"/update/{id}/{rowid}.json")
    @Function("data.dFormData.update")
    @ResponseBody
    public JsonResult<Object> updateData(@PathVariable(name = "id", required = true) Long id,
                                         @PathVariable(name = "rowid", required = true) Long rowid


            , HttpServletRequest request, String data) {
        // Admin update of one row by primary key. The path rowid becomes the key, the form id and
        // update audit columns are set, and the submitted values are written through an update
        // script. Unlike submitFormData, the submitted strings are not type-converted.
        DFormTableDesc dFormTableDesc1 = dFormTableDescService.queryById(id);
        if(StringUtils.isNotBlank(data)){

            try {
                JSONObject row = JSONUtil.parseObj(data);
                // Creation time is dropped in both spellings so that an update never rewrites it.
                row.remove("create_time");
                row.remove("CREATE_TIME");
                String pkid = "id";
                if(dFormTableDescService.dbIsOracle(dFormTableDesc1)){
                    pkid = "ID";
                    // The path rowid overrides any key sent in the body, so the body cannot
                    // redirect the update to another row.
                    row.set("ID", rowid);
                    row.set("FORM_ID", dFormTableDesc1.getId());
                    if(null != platformService.getCurrentUser(false)){
                        row.set("UPDATE_ID", platformService.getCurrentUser(false).getId());
                    }
                    row.set("UPDATE_TIME", new Date());
                    //将小写列头 audit_status 修改为 AUDIT_STATUS，否则编辑无法更新 audit_status的值
                    row.set("AUDIT_STATUS", row.get("audit_status"));
                    row.remove("audit_status");
                }else{
                    row.set("id", rowid);
                    row.set("form_id", dFormTableDesc1.getId());
                    if(null != platformService.getCurrentUser(false)){
                        row.set("update_id", platformService.getCurrentUser(false).getId());
                    }
                    row.set("update_time", new Date());
                }

                // primary(pkid) makes the update match on the key column in the case the database
                // uses.
                String script = "return db."+dFormTableDescService.getFSKey(dFormTableDesc1)+"table(tableName).primary(\""+pkid+"\").update(data);";
                Map<String,Object> vallist = new HashMap<String, Object>();
                vallist.put("tableName",dFormTableDesc1.getTableName());
                vallist.put("data",row);
                MagicScriptContext context = new MagicScriptContext();
                context.putMapIntoContext(vallist);
                Object qrs = ScriptManager.executeScript(script, context);

                return JsonResult.success(qrs);
            }catch (Exception ex){
                ex.printStackTrace();
                return JsonResult.failMessage("写入失败");
            }

        }else{
            return JsonResult.failMessage("无数据");
        }
    }

    @PostMapping(MODEL+"/updatecg/{id}/{rowid}.json")
    @Function("data.dFormData.editcg")
    @ResponseBody
    public JsonResult<Object> updateDataCg(@PathVariable(name = "id", required = true) Long id,
                                         @PathVariable(name = "rowid", required = true) Long rowid
            , HttpServletRequest request, String data) {
        // Owner ("cg") update. It works as updateData once the stored row passes canEditCg, which
        // is checked against the database, not the submitted data.
        DFormTableDesc dFormTableDesc1 = dFormTableDescService.queryById(id);
        if(StringUtils.isNotBlank(data)){

            try {
                // The check reads the row again by rowid. A missing row, another creator or an
                // audit_status other than 1 returns the refusal without writing.
                if(!canEditCg(dFormTableDesc1, rowid)){
                    return JsonResult.failMessage("无权修改");
                }
                JSONObject row = JSONUtil.parseObj(data);
                row.remove("create_time");
                row.remove("CREATE_TIME");
                String pkid = "id";
                if(dFormTableDescService.dbIsOracle(dFormTableDesc1)){
                    pkid = "ID";
                    row.set("ID", rowid);
                    row.set("FORM_ID", dFormTableDesc1.getId());
                    if(null != platformService.getCurrentUser(false)){
                        row.set("UPDATE_ID", platformService.getCurrentUser(false).getId());
                    }
                    row.set("UPDATE_TIME", new Date());
                    //将小写列头 audit_status 修改为 AUDIT_STATUS，否则编辑无法更新 audit_status的值
                    row.set("AUDIT_STATUS", row.get("audit_status"));
                    row.remove("audit_status");
                }else{
                    row.set("id", rowid);
                    row.set("form_id", dFormTableDesc1.getId());
                    if(null != platformService.getCurrentUser(false)){
                        row.set("update_id", platformService.getCurrentUser(false).getId());
                    }
                    row.set("update_time", new Date());
                }

                String script = "return db."+dFormTableDescService.getFSKey(dFormTableDesc1)+"table(tableName).primary(\""+pkid+"\").update(data);";
                Map<String,Object> vallist = new HashMap<String, Object>();
                vallist.put("tableName",dFormTableDesc1.getTableName());
                vallist.put("data",row);
                MagicScriptContext context = new MagicScriptContext();
                context.putMapIntoContext(vallist);
                Object qrs = ScriptManager.executeScript(script, context);

                return JsonResult.success(qrs);
            }catch (Exception ex){
                ex.printStackTrace();
                return JsonResult.failMessage("写入失败");
            }

        }else{
            return JsonResult.failMessage("无数据");
        }
    }

    /**
     * delete接口
     *
     * @param id
     * @return
     */
    @RequestMapping(MODEL+"/delete/{id}/{rowid}.json")
    @Function("data.dFormData.delete")
    @ResponseBody
    public JsonResult deleteData(@PathVariable(name = "id", required = true) Long id,
                                 @PathVariable(name = "rowid", required = true) Long rowid) {
        // Soft delete: the row stays in the table with del_flag set to 1 and the update audit
        // columns filled, and is matched on primary key "id".
        DFormTableDesc dFormTableDesc1 = dFormTableDescService.queryById(id);
        try {

            JSONObject row = new JSONObject();
            row.set("id", rowid);
            if(null != platformService.getCurrentUser(false)) {
                row.set("update_id", platformService.getCurrentUser(false).getId());
            }
            row.set("update_time", new Date());
            row.set("del_flag", 1);

            String script = "return db."+dFormTableDescService.getFSKey(dFormTableDesc1)+"table(tableName).primary(\"id\").update(data);";
            Map<String,Object> vallist = new HashMap<String, Object>();
            vallist.put("tableName",dFormTableDesc1.getTableName());
            vallist.put("data",row);
            MagicScriptContext context = new MagicScriptContext();
            context.putMapIntoContext(vallist);
            Object qrs = ScriptManager.executeScript(script, context);

            return JsonResult.success(qrs);
        }catch (Exception ex){
            ex.printStackTrace();
            return JsonResult.failMessage("删除失败");
        }
    }

    /**
     * 审核无效
     * @param id
     * @return
     */
    @RequestMapping(MODEL+"/audit/invalidate/{id}/{rowid}.json")
    @Function("data.dFormData.audit")
    @ResponseBody
    public JsonResult auditData(@PathVariable(name = "id", required = true) Long id,
                                 @PathVariable(name = "rowid", required = true) Long rowid) {
        // Marks a row as audit-invalid by setting audit_status to -1, together with the update
        // audit columns.
        DFormTableDesc dFormTableDesc1 = dFormTableDescService.queryById(id);
        try {

            JSONObject row = new JSONObject();
            row.set("id", rowid);
            if(null != platformService.getCurrentUser(false)) {
                row.set("update_id", platformService.getCurrentUser(false).getId());
            }
            row.set("update_time", new Date());
            row.set("audit_status", -1);

            String script = "return db."+dFormTableDescService.getFSKey(dFormTableDesc1)+"table(tableName).primary(\"id\").update(data);";
            Map<String,Object> vallist = new HashMap<String, Object>();
            vallist.put("tableName",dFormTableDesc1.getTableName());
            vallist.put("data",row);
            MagicScriptContext context = new MagicScriptContext();
            context.putMapIntoContext(vallist);
            Object qrs = ScriptManager.executeScript(script, context);

            return JsonResult.success(qrs);
        }catch (Exception ex){
            ex.printStackTrace();
            return JsonResult.failMessage("删除失败");
        }
    }

    /**
     * 审核生效
     * @param id
     * @return
     */
    @RequestMapping(MODEL+"/audit/effective/{id}/{rowid}.json")
    @Function("data.dFormData.audit")
    @ResponseBody
    public JsonResult auditData1(@PathVariable(name = "id", required = true) Long id,
                                @PathVariable(name = "rowid", required = true) Long rowid) {
        // Marks a row as audit-effective by setting audit_status to 1; canEditCg requires this
        // value for owner edits.
        DFormTableDesc dFormTableDesc1 = dFormTableDescService.queryById(id);
        try {

            JSONObject row = new JSONObject();
            row.set("id", rowid);
            if(null != platformService.getCurrentUser(false)) {
                row.set("update_id", platformService.getCurrentUser(false).getId());
            }
            row.set("update_time", new Date());
            row.set("audit_status", 1);

            String script = "return db."+dFormTableDescService.getFSKey(dFormTableDesc1)+"table(tableName).primary(\"id\").update(data);";
            Map<String,Object> vallist = new HashMap<String, Object>();
            vallist.put("tableName",dFormTableDesc1.getTableName());
            vallist.put("data",row);
            MagicScriptContext context = new MagicScriptContext();
            context.putMapIntoContext(vallist);
            Object qrs = ScriptManager.executeScript(script, context);

            return JsonResult.success(qrs);
        }catch (Exception ex){
            ex.printStackTrace();
            return JsonResult.failMessage("删除失败");
        }
    }


    /**
     * 根据主键id查询
     *
     * @param id
     * @return
     */
    @GetMapping(MODEL+"/view.json")
    @Function("data.dFormTableDesc.query")
    @ResponseBody
    public JsonResult<DFormTableDesc> queryInfo(Long id) {
        // Returns the raw form descriptor; an unknown id yields a success result with null data.
        DFormTableDesc dFormTableDesc = dFormTableDescService.queryById(id);
        return JsonResult.success(dFormTableDesc);
    }

    /**
     * 删除
     *
     * @param ids
     * @return
     */
    @PostMapping(MODEL+"/delete.json")
    @Function("data.dFormTableDesc.delete")
    @ResponseBody
    public JsonResult delete(String ids) {
        // 去除末尾逗号
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        // 转换成long数组
        List<Long> idList = ConvertUtil.str2longs(ids);
        // 批量操作
        dFormTableDescService.batchDelDFormTableDesc(idList);
        JsonResult result = new JsonResult();
        return JsonResult.success();
    }

    @PostMapping(MODEL+"/pwd/{id}.json")
    @ResponseBody
    public JsonResult<Object> pwd(@PathVariable(name = "id", required = true) Long id,HttpServletRequest request,String pwd){
        // Mode 0 is passed to the password check. A wrong password returns code "40001" with a
        // message, not a plain failure result.
        boolean result  = dFormShareService.checkSharePwd(id,pwd,0);
        JsonResult jsonResult = new JsonResult();
        jsonResult.setCode("40001");
        jsonResult.setMsg("密码不正确");
        return (true == result)?JsonResult.success():jsonResult;
    }



    @PostMapping(MODEL+"/udtables.json")
    @LoginCheck("")
    @ResponseBody
    public JsonResult<Object> udtables(DFormTableDescQuery condtion) {
        // Lists the user-defined tables. The service is called with an empty string as its
        // argument.
        return JsonResult.success(dFormTableDescService.queryUdfTableList(""));
    }

    @PostMapping(MODEL+"/udtableCols.json")
    @LoginCheck("")
    @ResponseBody
    public JsonResult<Object> udtableCols(String tableName, String dsKey) {
        // Returns the columns of the named table from the data source identified by dsKey.
        return JsonResult.success(dFormTableDescService.getUdfTableCols(tableName,dsKey));
    }
    @GetMapping(MODEL+"/fieldCfg.do")
    @LoginCheck("data.dFormTableDesc.fieldCfg")
    @ResponseBody
    public ModelAndView fieldCfg(Long id) {
        // Field configuration page, rendered from the dFormTableDesc template folder rather than
        // under MODEL.
        ModelAndView view = new ModelAndView("/data/dFormTableDesc/fieldCfg.html");
        DFormTableDesc dFormTableDesc = dFormTableDescService.queryById(id);
        view.addObject("dFormTableDesc", dFormTableDesc);
        return view;
    }
    @GetMapping(MODEL+"/release.do")
    @LoginCheck("data.dFormTableDesc.release")
    @ResponseBody
    public ModelAndView release(Long id) {
        // Release page for the form, rendered from the same dFormTableDesc template folder.
        ModelAndView view = new ModelAndView("/data/dFormTableDesc/release.html");
        DFormTableDesc dFormTableDesc = dFormTableDescService.queryById(id);
        view.addObject("dFormTableDesc", dFormTableDesc);
        return view;
    }
    @RequestMapping(MODEL+"/dictDs.json")
    @LoginCheck("data.dFormTableDesc.queryDictDs")
    @ResponseBody
    public JsonResult<Object> queryDictDs(DFormDictDsQuery dFormDictDsQuery) {
        // The query object is bound from the request parameters and handed unchanged to the
        // service.
        return JsonResult.success(dFormTableDescService.queryDictDs(dFormDictDsQuery));
    }
    @PostMapping(MODEL+"/fdata/{id}.json")
    @LoginCheck("data.dFormTableDesc.fdata")
    @ResponseBody
    public JsonResult<Object> fdata(@PathVariable(name = "id", required = true) Long id, HttpServletRequest request,String query, Long page, Long limit) {
        // Paged data query in mode 1, like mdlist. The rows are translated to names, but their
        // BigDecimal values are not converted before they are returned.
        DFormTableDesc dFormTableDesc1 = dFormTableDescService.queryById(id);
        if(StringUtils.isBlank(query)){
            query="[]";
        }
        DFormSqlParam dFormSqlParam = new DFormSqlParam();
        try {
            dFormSqlParam = dFormTableDescService.getDFormQueryParam(dFormTableDesc1, query, page, limit,1);
            if(null == dFormSqlParam){
                return JsonResult.failMessage("查询参数异常");
            }
            PageResult qrs = (PageResult) ScriptManager.executeScript(dFormSqlParam.getScript(), dFormSqlParam.getScriptContext());

            dataListDict(dFormTableDesc1, qrs,0);

            return JsonResult.success(qrs);
        }catch (Exception ex) {
            ex.printStackTrace();
            log.error("查询异常:"+ex.getMessage());
            return JsonResult.failMessage("查询异常");

        }
    }
}
