/*
 * Builds push-message records whose schedule is a randomly chosen cron expression, and holds a
 * static timed cache.
 */
package com.taldatec.visual.data.utils;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.util.RandomUtil;

import com.frame.admin.ext.entity.CTimedPushMsg;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

public class MsgContentUtils {
    /**
     * Entries expire 61 × 1000 = 61,000 ms after being put.
     */
    public static TimedCache<String,String> ab = CacheUtil.newTimedCache(61*1000);
    @SuppressWarnings("unused")
    private static ResourcePatternResolver batchLoader = new PathMatchingResourcePatternResolver();



    /**
     * A non-empty list is changed in place and returned. A null or empty list is replaced by a new
     * one, so an empty list passed in is left unchanged. Each call appends one message with id 1.
     */
    public static List<CTimedPushMsg> getMsg(List<CTimedPushMsg> list){
        if(null == list || list.size() == 0) {
            list = new ArrayList<>();
        }
        list.add(getMsg(1));
        return list;
    }

    public static CTimedPushMsg getMsg(Integer id){
        CTimedPushMsg msg = new CTimedPushMsg();
        // The id is unboxed here, so a null id throws NullPointerException.
        msg.setId(id.longValue());
        // random cron expression: minute, hour and two days of the month
        String content = "0 "+RandomUtil.randomInt(1,55)+" "+ RandomUtil.randomInt(19,23) +" "+ RandomUtil.randomInt(1,13)+","+ RandomUtil.randomInt(15,27) +" * ? *";
        // RandomUtil.randomInt excludes its upper bound, so the minute falls in 1..54, the hour in
        // 19..22 and the days in 1..12 and 15..26, e.g. "0 7 20 3,18 * ? *".
        msg.setCrontab(content);
        msg.setMsgType(0);
        msg.setSendMode(1);
        msg.setStatus(1);
        return msg;
    }
}
