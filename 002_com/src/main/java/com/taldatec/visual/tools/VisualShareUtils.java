/*
 * Keeps short-lived in-memory flags for a pair of screen id and session id in one shared timed
 * cache; form entries use a "form_" key prefix so they never collide with plain entries.
 */
package com.taldatec.visual.tools;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;

public class VisualShareUtils {

    /**
     * Entries expire ten minutes (10 * 60 * 1000 ms) after they are stored.
     */
    public static TimedCache<String,String> visualPwdTimedCache = CacheUtil.newTimedCache(10 * 60 * 1000);

    public static void main(String[] args) {
    }

    public static void setData(Long sId,String sessionId) {
        // Key example: sId 5 and session "abc" give "5-abc"; getData returns null when the key is
        // absent or expired.
        visualPwdTimedCache.put(sId+"-"+sessionId,"1");
    }
    public static String getData(Long sId,String sessionId) {
        return visualPwdTimedCache.get(sId+"-"+sessionId);
    }

    public static void setFormData(Long sId,String sessionId) {
        // Same scheme with a prefix; sId 5 and session "abc" give "form_5-abc".
        visualPwdTimedCache.put("form_"+sId+"-"+sessionId,"1");
    }
    public static String getFormData(Long sId,String sessionId) {
        return visualPwdTimedCache.get("form_"+sId+"-"+sessionId);
    }
}
