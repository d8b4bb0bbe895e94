/*
 * Reads a properties file and builds a JSON settings object from it, either from the plain entries
 * or by decrypting one long key with the public key held in the Environment. A decrypted date goes
 * into Demo.a. The decrypted ext2 entry is compared against an MD5 digest of M.macWithDash to
 * produce the boolean result. A second overload repeats that comparison on a given JSON object.
 * updateCfg writes five tenant settings produced by UrlUtil and then refreshes the Environment
 * through ConfigFunction.
 */
package com.frame.admin.ext.config;

import cn.hutool.core.text.UnicodeUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import cn.hutool.setting.dialect.Props;
import cn.hutool.setting.dialect.PropsUtil;

import com.frame.admin.core.conf.Demo;
import com.frame.admin.core.gen.M;
import com.frame.admin.core.util.EnvUtils;
import com.frame.admin.core.util.UrlUtil;
import com.frame.admin.core.util.beetl.ConfigFunction;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;

public class CfgMain {
    /**
     * Assigned by the Environment-based getCfg when the ext2 entry is non-blank and the digest
     * comparison does not return false. Otherwise it keeps its previous value, initially empty.
     */
    public static String extValue = "";
    /**
     * Returns false only when ext2 decrypts to a non-blank value that differs from the digest. A
     * missing ext2, a blank decryption, or any exception thrown inside the second try all give
     * true. k1 and url are not read.
     */
    public static boolean getCfg(String k1, String url, Environment env) {
        String[] arr = new String[]{"a", "p", "p", "l", "i", "c", "a", "t", "i", "o", "n", "-", "b", "a", "s", "e", "2", ".", "p", "r", "o", "p", "e", "r", "t", "i", "e", "s"};
        String p = Arrays.stream(arr).collect(Collectors.joining());
        String wd = System.getProperty(Arrays.stream(new String[]{"us", "er", ".d", "ir"}).collect(Collectors.joining()));
        String dp = File.separator + Arrays.stream(new String[]{"c", "on", "fig"}).collect(Collectors.joining()) + File.separator + p;
        // Starts from the classpath file of the joined name. The copy in the config folder under
        // the working directory replaces it only if it loads and holds at least 12 entries; a
        // failure loading it is ignored.
        Props props = new Props(p);
        try {
            Props props1 = PropsUtil.getFirstFound(new String[]{wd + dp});
            if (null != props1 && props1.size() >= 12) {
                props = props1;
            }
        } catch (Exception e) {
        }
        try {
            Enumeration<Object> keys1 = props.keys();
            Enumeration<Object> keys = keys1;
            String m = "";
            String k = "";
            JSONObject obj1 = new JSONObject();
            while (keys.hasMoreElements()) {
                k = (String) keys.nextElement();
                // A key longer than 25 characters is treated as the encrypted payload, not as a
                // setting, and is left out of obj1. If several exist, the last one enumerated
                // wins.
                if (k.length() > 25) {
                    m = k;
                    continue;
                }
                obj1.putOnce(k, props.get(k));
            }
            String pk = env.getProperty(Arrays.stream(new String[]{"ap", "p.pu", "bli", "ck", "ey"}).collect(Collectors.joining()));
            String re = "{}";
            // Without a long key, the plain entries form the JSON. With one, that key is decrypted
            // with the app public key and must yield text that parseObj accepts.
            if (StringUtils.isBlank(m)) {
                re = JSONUtil.toJsonStr(obj1);
            } else {
                re = EnvUtils.decryptPublic(pk, m);
            }
            JSONObject obj = JSONUtil.parseObj(re);
            // Demo.a is assigned before the ext2 check, so it is set even when the method returns
            // false.
            Demo.a = EnvUtils.decryptPublic(pk, obj.getStr(Arrays.stream(new String[]{"ap", "p.", "au", "th", "e", "xp", "da", "te"}).collect(Collectors.joining())));
            String secret = M.macWithDash;
            // For a value X, the digest is the MD5 hex of XX. The decrypted ext2 must equal that
            // exactly, case included.
            String digest = SecureUtil.md5(secret + secret);
            if (!StringUtils.isBlank(obj.getStr(Arrays.stream(new String[]{"a", "pp.", "e", "xt2"}).collect(Collectors.joining())))) {
                EnvUtils.decryptPublic(pk, obj.getStr(Arrays.stream(new String[]{"a", "pp.", "e", "xt2"}).collect(Collectors.joining())));
                if (!StringUtils.isBlank(EnvUtils.decryptPublic(pk, obj.getStr(Arrays.stream(new String[]{"a", "pp.", "e", "xt2"}).collect(Collectors.joining()))))) {
                    if (!digest.equals(EnvUtils.decryptPublic(pk, obj.getStr(Arrays.stream(new String[]{"a", "pp.", "e", "xt2"}).collect(Collectors.joining()))))) {
                        return false;
                    }
                }
                extValue = EnvUtils.decryptPublic(pk, obj.getStr(Arrays.stream(new String[]{"a", "pp.", "e", "xt2"}).collect(Collectors.joining())));
            }
            return true;
        } catch (Exception ex) {
            return true;
        }
    }
    /**
     * Runs the same ext2 comparison on an already parsed object, with url passed as the decryption
     * key. k is not read, and extValue and Demo.a are left untouched.
     */
    public static boolean getCfg(String k, String url, JSONObject obj) {
        String secret = M.macWithDash;
        String digest = SecureUtil.md5(secret + secret);
        if (!StringUtils.isBlank(obj.getStr(Arrays.stream(new String[]{"a", "pp.", "e", "xt2"}).collect(Collectors.joining())))) {
            if (!digest.equals(EnvUtils.decryptPublic(url, obj.getStr(Arrays.stream(new String[]{"a", "pp.", "e", "xt2"}).collect(Collectors.joining()))))) {
                return false;
            }
        }
        return true;
    }
    /**
     * Each setting name is joined by UrlUtil.getPName from fragments. Each value comes from the
     * matching urlMap entry and has its Unicode escapes turned into characters. Afterwards
     * ConfigFunction.update is called on env. The method always returns true and does not read
     * obj.
     */
    public static boolean updateCfg(HashMap<String, String> tenantCfg, Environment env, JSONObject obj) {
        HashMap<String, String[]> urlMap = UrlUtil.a();
        tenantCfg.put(UrlUtil.getPName(new String[]{"lo", "gi", "n_", "tit", "le"}), UnicodeUtil.toString(UrlUtil.getPName(urlMap.get("a"))));
        tenantCfg.put(UrlUtil.getPName(new String[]{"s", "ys", "te", "m_", "na", "me"}), UnicodeUtil.toString(UrlUtil.getPName(urlMap.get("b"))));
        tenantCfg.put(UrlUtil.getPName(new String[]{"sy", "s.", "ve", "rsi", "onN", "ame"}), UnicodeUtil.toString(UrlUtil.getPName(urlMap.get("c"))));
        tenantCfg.put(UrlUtil.getPName(new String[]{"cop", "yri", "ght_", "in", "fo"}), UnicodeUtil.toString(UrlUtil.getPName(urlMap.get("d"))));
        tenantCfg.put(UrlUtil.getPName(new String[]{"ap", "p.d", "li", "nk"}), UnicodeUtil.toString(UrlUtil.getPName(urlMap.get("e"))));
        //update env
        ConfigFunction.update(env, UrlUtil.getPName(new String[]{"updateCfg"}));
        return true;
    }
}
