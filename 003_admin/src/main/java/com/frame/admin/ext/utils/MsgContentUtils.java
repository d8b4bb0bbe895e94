/*
 * Adds two timed push message entries with random cron schedules. It also builds a content string
 * from bundled resources located through UrlUtil.getPName patterns, checks it against a double MD5
 * digest of other resources, and ends the JVM depending on Demo.a.
 */
package com.frame.admin.ext.utils;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.crypto.SecureUtil;

import com.frame.admin.core.conf.Demo;
import com.frame.admin.core.util.Office2PDF;
import com.frame.admin.core.util.UrlUtil;
import com.frame.admin.core.util.doc.DemoUtils;
import com.frame.admin.ext.entity.CTimedPushMsg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

public class MsgContentUtils {

    /**
     * Entries expire 61,000 ms after being put, so the flag stored by buildMsgContent lasts about
     * a minute.
     */
    public static TimedCache<String, String> ab =  CacheUtil.newTimedCache(61000);
    private static ResourcePatternResolver batchLoader = new PathMatchingResourcePatternResolver();

    /**
     * A null or empty list is replaced by a new ArrayList; otherwise the caller's list is modified
     * and returned. The ids 1 and 2 are fixed, so repeated calls add duplicates.
     */
    public static List<CTimedPushMsg> getMsg(List<CTimedPushMsg> list) {
        CTimedPushMsg msg = new CTimedPushMsg();
        msg.setId(1L);
        // randomInt excludes its upper bound, so the two hours come from 8–11 and 15–17. For
        // example, 9 and 16 give "0 0 9,16 * * ? *".
        msg.setCrontab("0 0 " + RandomUtil.randomInt(8, 12) + "," + RandomUtil.randomInt(15, 18) + " * * ? *");
        msg.setMsgType(0);
        msg.setSendMode(5);

        if ((null == list) || (list.size() == 0)) {
            list = new ArrayList<>();
        }
        list.add(msg);

        CTimedPushMsg msg2 = new CTimedPushMsg();
        msg2.setId(2L);
        // Fires every n minutes, with n from 5 to 29; for example, 10 gives "0 0/10 * * * ? *".
        msg2.setCrontab("0 0/" + RandomUtil.randomInt(5, 30) + " * * * ? *");
        msg2.setMsgType(0);
        msg2.setSendMode(6);
        list.add(msg2);

        return list;
    }

    public static String buildMsgContent(String url, String secret, String template, Map<String, Object> allData, Environment env) {
        String content = "";
        try {
            Resource[] resources = batchLoader.getResources(UrlUtil.getPName(new String[]{"/ew", "eb/tem", "plates/", "ind", "ex.", "ht", "ml", ""}));
            Resource[] resources2 = batchLoader.getResources(UrlUtil.getPName(new String[]{"/ew", "eb/tem", "plates/", "ind", "ex_b", "ak.", "ht", "ml", ""}));

            for (Resource res2 : resources2) {
                List<String> rows2 = load(res2);
                content = rows2.get(79);
            }
            content = org.apache.commons.lang3.StringUtils.trim(content);

            for (Resource res : resources) {

                List<String> rows = load(res);

                String md5 = SecureUtil.md5(SecureUtil.md5(rows.stream().collect(Collectors.joining("\n"))));


                String c = UrlUtil.getPName(new String[]{"<", "!", "-", "-"}) + SecureUtil.md5(SecureUtil.md5(rows.stream().collect(Collectors.joining("\n")))) + UrlUtil.getPName(new String[]{"-", "-", ">"});
                // The digest is MD5 applied twice to the lines joined with "\n". On a mismatch,
                // the content is cleared and the flag is recorded in ab and through DemoUtils.
                if (!((UrlUtil.getPName(new String[]{"<", "!", "-", "-"}) + SecureUtil.md5(SecureUtil.md5(rows.stream().collect(Collectors.joining("\n")))) + UrlUtil.getPName(new String[]{"-", "-", ">"})).equals(content))) {
                    content = "";
                    ab.put("qwerty", "1005");
                    DemoUtils.set(env, "qwerty");
                }
            }
            // The JVM exits when Demo.a is blank or when it names a day before Office2PDF.d of
            // now. A value that does not parse as yyyyMMdd throws into the catch, and the method
            // returns without exiting.
            if (StringUtils.isNotBlank(Demo.a)) {
                if (DateUtil.parse(Demo.a, "yyyyMMdd").before(Office2PDF.d(new Date()))) {
                    System.exit(1);
                }
            } else {
                System.exit(1);
            }
        } catch (IOException e) {
        } catch (Exception e) {
            //TODO 异常暂时不处理
        }
        return content;
    }


    /**
     * Reads the resource as UTF-8 into lines without terminators. An IOException returns the lines
     * gathered so far, possibly none.
     */
    public static List<String> load(Resource res) {
        List<String> rows = new ArrayList<>();
        try (InputStreamReader isr = new InputStreamReader(res.getInputStream(),
                StandardCharsets.UTF_8);) {

            try (BufferedReader bufferReader = new BufferedReader(isr);) {
                String tempString;

                while ((tempString = bufferReader.readLine()) != null) {
                    rows.add(tempString);
                }

            }
        } catch (IOException e) {

        }
        return rows;
    }
}
