package com.taldatec.visual.data.utils;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.util.beetl.BeetlTool;
import com.taldatec.visual.data.entity.DDataSetParam;
import com.taldatec.visual.data.pojo.DataSetCachePo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Data set helpers: parameter values and ${name} rendering, the result caches (timed cache and
 * the ETL cache filled by magic-api), file types and Excel sheet names.
 */
public class DataSetUtils {

    /** Most parameters read for one data set (page size of the parameter queries). */
    public static int paramMax = 100;

    private static final Map<String, DataSetCachePo> dataSetCache = new ConcurrentHashMap<>();
    private static final Map<String, DataSetCachePo> dataSetEtlCache = new ConcurrentHashMap<>();

    /**
     * Values of the data set parameters: the posted values, with each parameter's default value
     * where its value is missing. In queryMode 1 (designer preview) a blank posted value also
     * takes the default; otherwise (API call) a posted blank value stays.
     */
    public static Map<String, Object> getParamsValueV2(List<DDataSetParam> params, Map<String, Object> values, Integer queryMode) {
        Map<String, Object> ret = new HashMap<>();
        if (null != values) {
            ret.putAll(values);
        }
        if (null != params) {
            for (DDataSetParam p : params) {
                if (StringUtils.isBlank(p.getName())) {
                    continue;
                }
                Object v = ret.get(p.getName());
                boolean blank = null == v || (null != queryMode && 1 == queryMode && StringUtils.isBlank(String.valueOf(v)));
                if (blank) {
                    ret.put(p.getName(), null == p.getDefaultValue() ? "" : p.getDefaultValue());
                }
            }
        }
        return ret;
    }

    /**
     * Replaces each ${key} of the text by its value; a parameter with no value gives its default
     * or "", other unknown keys stay as written.
     */
    public static String renderParams(String text, List<DDataSetParam> params, Map<String, Object> values) {
        if (StringUtils.isEmpty(text)) {
            return text;
        }
        Map<String, Object> all = getParamsValueV2(params, values, 0);
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        while (true) {
            int s = text.indexOf("${", pos);
            int e = s < 0 ? -1 : text.indexOf('}', s + 2);
            if (s < 0 || e < 0) {
                sb.append(text.substring(pos));
                break;
            }
            String key = text.substring(s + 2, e).trim();
            sb.append(text, pos, s);
            if (all.containsKey(key)) {
                Object v = all.get(key);
                sb.append(null == v ? "" : String.valueOf(v));
            } else {
                sb.append(text, s, e + 1);
            }
            pos = e + 1;
        }
        return sb.toString();
    }

    /**
     * Renders a request text of an HTTP data set: the values, the API servers (server<code> =
     * base url) and the pre-request response (_bResp) replace the ${key} placeholders; when some
     * are left (expressions such as ${_bResp.data.token}) the request text itself is rendered as a
     * Beetl template with the same values.
     */
    public static String renderParams(String text, List<DDataSetParam> params, Map<String, Object> values,
            Map<String, Object> apiserver, Object bRespObj, BeetlTool beetlTool) {
        Map<String, Object> all = new HashMap<>();
        if (null != apiserver) {
            all.putAll(apiserver);
        }
        if (null != values) {
            all.putAll(values);
        }
        all.put("_bResp", bRespObj);
        String ret = renderParams(text, params, all);
        if (null != beetlTool && null != ret && ret.contains("${")) {
            ret = beetlTool.render(text, getParamsValueV2(params, all, 0));
        }
        return ret;
    }

    /**
     * A JSON object keyed by parameter values (for example {"2023":[...],"2024":[...]}) gives the
     * entry of the first parameter whose value is one of its keys; any other text gives null.
     */
    public static Object renderJsonObjectParams(String jsonText, List<DDataSetParam> params, Map<String, Object> values) {
        if (null == params || null == values || !JSONUtil.isTypeJSONObject(jsonText)) {
            return null;
        }
        JSONObject obj = JSONUtil.parseObj(jsonText);
        for (DDataSetParam p : params) {
            Object v = values.get(p.getName());
            if (null != v && obj.containsKey(String.valueOf(v))) {
                return com.alibaba.fastjson2.JSON.parse(JSONUtil.toJsonStr(obj.get(String.valueOf(v))));
            }
        }
        return null;
    }

    /** System parameters of the current user (-1 when nobody is logged in). */
    public static Map<String, Object> getUserParamsValue(CoreUser user) {
        Map<String, Object> p = new HashMap<>();
        p.put("_userId", null == user ? -1 : user.getId());
        p.put("_userCode", null == user ? "-1" : user.getCode());
        p.put("_userName", null == user ? "-1" : user.getName());
        p.put("_userOrgId", null == user ? "-1" : user.getOrgId());
        return p;
    }

    public static DataSetCachePo getDataSetCache(String key) {
        return dataSetCache.get(key);
    }

    public static void setDataSetCache(String key, DataSetCachePo po) {
        dataSetCache.put(key, po);
    }

    public static DataSetCachePo getDataSetEtlCache(String key) {
        return dataSetEtlCache.get(key);
    }

    public static void setDataSetEtlCache(String key, DataSetCachePo po) {
        dataSetEtlCache.put(key, po);
    }

    public static void removeDataSetEtlCache(String key) {
        dataSetEtlCache.remove(key);
    }

    /** "excel" for xls/xlsx, "dir" for a folder, else the lower-case extension. */
    public static String getFileType(String filePath) {
        if (StringUtils.isBlank(filePath)) {
            return "";
        }
        if (FileUtil.isDirectory(filePath)) {
            return "dir";
        }
        String ext = FileUtil.extName(filePath).toLowerCase();
        return "xls".equals(ext) || "xlsx".equals(ext) ? "excel" : ext;
    }

    public static List<String> getSheetNames(File file) throws IOException {
        List<String> names = new ArrayList<>();
        try (Workbook wb = WorkbookFactory.create(file, null, true)) {
            for (int i = 0; i < wb.getNumberOfSheets(); i++) {
                names.add(wb.getSheetName(i));
            }
        }
        return names;
    }

    /** Sheet name and index (rId) of each sheet. */
    public static List<HashMap<String, Object>> getSheetFullNames(File file) throws IOException {
        List<HashMap<String, Object>> ret = new ArrayList<>();
        List<String> names = getSheetNames(file);
        for (int i = 0; i < names.size(); i++) {
            HashMap<String, Object> n = new HashMap<>();
            n.put("sheetName", names.get(i));
            n.put("rId", i);
            ret.add(n);
        }
        return ret;
    }
}
