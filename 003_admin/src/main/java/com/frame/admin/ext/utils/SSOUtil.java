/*
 * Issues and checks key-signed JWTs with Hutool, and tags URLs with a timestamp marker backed by a
 * shared in-memory cache. createToken builds a payload of code, from, appId, a seconds timestamp
 * and an expiry 600 seconds ahead. verifyJWT checks the time claims first and then the signature,
 * while getJWTPayloadInfo maps the claims onto JWTPayloadInfo without either check. Both getJwtTs
 * overloads share the static timedCache and rewrite one digit of the millisecond timestamp to 9 or
 * 8, depending on whether the key is or can be registered.
 */
package com.frame.admin.ext.utils;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.json.JSONUtil;
import cn.hutool.jwt.JWT;
import cn.hutool.jwt.JWTException;
import cn.hutool.jwt.JWTUtil;
import cn.hutool.jwt.JWTValidator;

import com.frame.admin.core.util.EnvUtils;
import com.frame.admin.ext.pojo.JWTPayloadInfo;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.core.env.Environment;

public class SSOUtil {

    /**
     * Shared by all callers; 1000*60*60*24 = 86,400,000 ms, so an entry times out after 24 hours.
     */
    public static TimedCache<String, String> timedCache = CacheUtil.newTimedCache(1000 * 60 * 60 * 24);

    /**
     * Demo that builds a payload with a nested extAttr map and a 300-second exp in epoch seconds,
     * signs it, then prints the parsed claims and the verification result.
     */
    public static void main(String[] args) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("timestamp", DateUtil.date().getTime() / 1000);
        payload.put("code", "sadmin");
        payload.put("from", "erp");
        payload.put("appId", "demo001");
        Map<String, Object> extAttr = new HashMap<>();
        extAttr.put("orgid", "1001");
        extAttr.put("userid", "101");
        extAttr.put("usercode", "demo01");
        payload.put("extAttr", extAttr);
        payload.put("exp", DateUtil.date().offset(DateField.SECOND, 300).getTime() / 1000);
        System.out.println(new Date() + ":" + JSONUtil.toJsonStr(payload));
        String token = JWTUtil.createToken(payload, "<JWT_SIGN_KEY>".getBytes(StandardCharsets.UTF_8));
        System.out.println(new Date() + ",jwttoken:" + token);
        System.out.println(new Date() + ":" + JSONUtil.toJsonStr(getJWTPayloadInfo(token))+" ====== ="+verifyJWT(token,"<JWT_VERIFY_KEY>"));
    }


    /**
     * 获取jwt包含的信息
     * @param token
     * @return
     */
    public static JWTPayloadInfo getJWTPayloadInfo(String token) {
        try {
            JWT jt = JWTUtil.parseToken(token);
            // Claims are read without checking signature or expiry, and a malformed token
            // (JWTException) yields an empty JWTPayloadInfo instead of an exception.
            return JSONUtil.parseObj(jt.getPayload().getClaimsJson()).toBean(JWTPayloadInfo.class);
        } catch (JWTException ex) {
            return new JWTPayloadInfo();
        }


    }


    public static boolean verifyJWT(String jwtToken, String key) {
        try {
            // validateDate throws ValidateException when a time claim such as exp has passed, and
            // the catch below turns that into false; the signature is checked only after that,
            // against the UTF-8 bytes of key.
            JWTValidator.of(jwtToken).validateDate();
            return JWTUtil.verify(jwtToken, key.getBytes(StandardCharsets.UTF_8));
        } catch (ValidateException ex) {
            ex.printStackTrace();
            return false;
        }
    }


    public static String createToken(String code, String appId,String from, String key) {
        Map<String,Object> payload = new HashMap<>();
        //企业代码
        payload.put("code", code);
        payload.put("from", from);
        payload.put("appId", appId);
        payload.put("timestamp", DateUtil.date().getTime() / 1000);
        // Expiry is 600 seconds after now and is stored as the Date object itself, while timestamp
        // is in epoch seconds.
        payload.put("exp", DateUtil.date().offset(DateField.SECOND, 600));
        return JWTUtil.createToken(payload, key.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 生成带_ts参数的url
     * 取当前毫秒时间戳，缓存为空时记录k并将第9位置为9，
     * 缓存不为空时，k已在缓存中则第9位置为9，否则置为8
     *
     * @param url
     * 地址
     * @param k
     * 每个会话的唯一文件keys
     *
     * @return
     */
    public static String getJwtTs(String url, String k) {
        // Index 8 is the ninth digit of the millisecond string, e.g. "1234567890123" stays as is
        // when set to 9 or becomes "1234567880123" when set to 8.
        StringBuilder ts = new StringBuilder(String.valueOf((System.currentTimeMillis())));
        // New keys are added only while the cache is empty; once anything is cached, keys already
        // present get 9 and all others get 8.
        if (timedCache.size()> 0) {
            // The true flag renews the entry's last-access time, which extends its life in the
            // timed cache.
            if (null != timedCache.get(k, true)) {
                ts.replace(8, 9, "9");
            } else {
                ts.replace(8, 9, "8");
            }
        } else {
            ts.replace(8, 9, "9");
            timedCache.put(k, k);
        }
        return url + "?_ts=" + ts.toString();
    }


    public static String getJwtTs(String k, String url, Environment env) {
        StringBuilder ts = new StringBuilder(String.valueOf((System.currentTimeMillis())));
        // 缓存中key的数量上限
        long n = EnvUtils.getn(env);
        // A cached key always gets 9; an unknown key is registered and gets 9 while fewer than n
        // keys are cached, otherwise it gets 8, e.g. with n = 3 and three keys cached, a fourth
        // key gets 8 until an entry expires.
        if (null != timedCache.get(k, true)) {
            ts.replace(8, 9, "9");
        } else {
            if (timedCache.size() >= 0 && timedCache.size() < n) {
                timedCache.put(k, k);
                ts.replace(8, 9, "9");
            } else {

                ts.replace(8, 9, "8");

            }

        }
        return url + "?_ts=" + ts.toString();
    }


}
