package com.frame.admin.core.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;

/**
 * System settings saved as JSON under user.dir/config (appcfg.setting, appskincfg.setting,
 * appportalcfg.setting). A key is looked up there first, then in the environment.
 */
public class SysConfigUtil {
    /**
     * cfg starts null and is loaded on first use. skincfg and portalCfg start empty and change
     * only through their load or set methods.
     */
    private static JSONObject cfg;
    private static JSONObject skincfg = new JSONObject();
    private static JSONObject portalCfg = new JSONObject();

    /**
     * The value of key from the settings, else the environment, else def; a JSON array text
     * ("[...]") is returned as a List of HashMap.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getv(String key, Object def, Environment env) {
        // An empty string stored in the settings is not null, so it is returned instead of the
        // environment value.
        Object v = getCfg(env).get(key);
        if (v == null && env != null) {
            v = env.getProperty(key);
        }
        if (v == null) {
            v = def;
        }
        // def goes through this as well, so a default "[...]" also becomes a list. Any string
        // starting with "[" is parsed, and invalid JSON throws.
        if (v instanceof String && StringUtils.startsWith(StringUtils.trim((String) v), "[")) {
            v = JSONUtil.parseArray(v).toList(HashMap.class);
        } else if (v instanceof JSONArray) {
            v = ((JSONArray) v).toList(HashMap.class);
        }
        return (T) v;
    }

    public static JSONObject getCfg(Environment env) {
        if (cfg == null) {
            load(env);
        }
        return cfg;
    }

    public static void setCfg(JSONObject c) {
        cfg = c;
    }

    public static JSONObject getSkincfg() {
        return skincfg;
    }

    public static void setSkincfg(JSONObject c) {
        skincfg = c;
    }

    public static JSONObject getPortalCfg() {
        return portalCfg;
    }

    public static void setPortalCfg(JSONObject c) {
        portalCfg = c;
    }

    public static void load(Environment env) {
        // env is not read; only the file is.
        cfg = read("appcfg.setting");
    }

    public static void loadSkinCfg(Environment env) {
        skincfg = read("appskincfg.setting");
    }

    public static void loadPortalCfg(Environment env) {
        portalCfg = read("appportalcfg.setting");
    }

    private static JSONObject read(String name) {
        // Relative to the working directory, so the result depends on where the JVM was started.
        File f = new File(System.getProperty("user.dir") + File.separator + "config" + File.separator + name);
        // A missing file or blank content gives an empty object, and lookups then fall through to
        // the environment. Invalid JSON throws.
        if (!f.isFile()) {
            return new JSONObject();
        }
        String s = FileUtil.readUtf8String(f);
        return StringUtils.isBlank(s) ? new JSONObject() : JSONUtil.parseObj(s);
    }
}
