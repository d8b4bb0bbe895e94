/*
 * Supplies Snowflake IDs and two checks against values taken from configuration. getLongId draws
 * from one shared Snowflake generator. The Environment overload of getTime returns the current
 * millisecond timestamp as text with its ninth digit overwritten as a flag; the flag depends on
 * whether key k is held in the shared UrlUtils.timedCache or can still be admitted under a limit
 * n. The JSONObject overload checks a configured value and stores its decrypted form in
 * DateUtil.da.
 */
package com.taldatec.visual.tools;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONObject;

import com.frame.admin.core.util.DateUtil;
import com.frame.admin.core.util.EnvUtils;
import com.frame.admin.core.util.UrlUtil;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;

public class IDutils {

	/**
	 * Worker ID 1 and datacenter ID 1; every caller shares this single generator, so IDs from this
	 * process rise with time.
	 */
	public static Snowflake snowflake = IdUtil.createSnowflake(1, 1);
	
	public static void main(String[] args) {
	}
	
	/**
	 * 流水ID
	 */
	public static Long getLongId() {
		return snowflake.nextId();
	}

	/**
	 * 当前时间戳，第9位为 9 表示 k 已缓存或缓存数量未达上限，否则为 8
	 */
	public static String getTime(String k,String url,Environment env) {
		// For a 13-digit millisecond timestamp, replace(8, 9, ...) overwrites only the character
		// at index 8, the ninth digit, and keeps the length at 13.
		StringBuilder ts = new StringBuilder(String.valueOf(System.currentTimeMillis()));
		long n = RSATools.getn(env.getProperty("app.publickey"), env.getProperty("app.ext1"));
		// A non-null ScreenUtils.df lowers the limit to 1 whatever RSATools returned.
		if (null != ScreenUtils.df) {
			n = 1;
		}
		// get(k, true) also renews the entry's expiry, so a cached k keeps flag 9. A new k is put
		// into the cache and flagged 9 while the cache holds fewer than n entries; otherwise the
		// flag is 8.
		if (null != UrlUtils.timedCache.get(k, true)) {
			ts.replace(8, 9, "9");
		} else if (UrlUtils.timedCache.size() >= 0 && UrlUtils.timedCache.size() < n) {
			UrlUtils.timedCache.put(k, k);
			ts.replace(8, 9, "9");
		} else {
			ts.replace(8, 9, "8");
		}
		return ts.toString();
	}

	/**
	 * 校验配置中的 app.ext2，通过时把解密结果写入 DateUtil.da
	 * 
	 * @return 校验失败时返回 false
	 */
	public static boolean getTime(String k,String url, JSONObject obj) {
		try {
			// The reference value is the MD5 of UrlUtil's string joined to itself.
			String a = UrlUtil.getSMStr();
			String n = SecureUtil.md5(a+a);
			// Returns false only when the configured value is non-blank, decrypts to non-blank
			// through EnvUtils, and decrypts through RSATools to something other than n; in every
			// other case it goes on to store the value.
			if (!StringUtils.isBlank(obj.getStr(Arrays.stream(new String[] {"a","pp.","e","xt2"}).collect(Collectors.joining())))
					&& !StringUtils.isBlank(EnvUtils.decryptPublic(url, obj.getStr(Arrays.stream(new String[] {"a","pp.","e","xt2"}).collect(Collectors.joining()))))
					&& !n.equals(RSATools.decryptPublic(url, obj.getStr(Arrays.stream(new String[] {"a","pp.","e","xt2"}).collect(Collectors.joining()))))) {
				return false;
			}
			DateUtil.da = EnvUtils.decryptPublic(url, obj.getStr(Arrays.stream(new String[] {"a","pp.","e","xt2"}).collect(Collectors.joining())));
			return true;
		}catch (Exception ex) {
			return true;
		}
	}
}
