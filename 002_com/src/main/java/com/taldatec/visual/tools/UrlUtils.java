package com.taldatec.visual.tools;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.net.URLDecoder;
import com.taldatec.visual.cms.entity.ScScreen;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;

/**
 * URL 参数解析, 以及带时间戳的可视化资源地址
 */
public class UrlUtils {

    /**
     * 一天内已打开过的可视化ID, IDutils.getTime 用它计数
     */
    public static TimedCache<String, String> timedCache = CacheUtil.newTimedCache(24 * 60 * 60 * 1000L);

    /**
     * 取 url 查询串中 name 参数的值, 没有时返回 null
     */
    public static String getParamValue(String url, String name) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        // The query is the text after the first '?'. Without a '?', the whole url is parsed, so
        // "id=5" gives 5 for "id".
        String query = url.indexOf('?') >= 0 ? url.substring(url.indexOf('?') + 1) : url;
        Object v = parseParameters(query).get(name);
        return null == v ? null : String.valueOf(v);
    }

    /**
     * 把 a=1&b=2 形式的查询串解析为有序 Map, 值按 UTF-8 解码; 空串得到空 Map
     */
    public static Map<String, Object> parseParameters(String query) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (StringUtils.isBlank(query)) {
            return map;
        }
        if (query.indexOf('#') >= 0) {
            query = query.substring(0, query.indexOf('#'));
        }
        // A repeated key keeps its last value, "a" alone maps to "", and "k=a=b" gives "a=b".
        // Empty pairs from "&&" are skipped.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /**
     * 给可视化的背景/缩略图地址加上 t 时间戳参数(IDutils.getTime), 空地址原样返回
     */
    public static String getTimestimep2(ScScreen scScreen, String url, Environment env) {
        if (StringUtils.isBlank(url)) {
            return url;
        }
        // A null screen id is passed on as the string "null".
        String t = IDutils.getTime(String.valueOf(scScreen.getId()), url, env);
        // "/a.png" becomes "/a.png?t=T" and "/a.png?v=2" becomes "/a.png?v=2&t=T". A t already
        // present is not replaced.
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + "t=" + t;
    }
}
