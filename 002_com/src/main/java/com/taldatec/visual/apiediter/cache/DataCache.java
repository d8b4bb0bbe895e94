/*
 * Holds process-wide static Hutool caches, each capped at 10000 entries and expiring after
 * 28800000 ms (8 hours), and exposes put/get pairs for two of them: one for data set results and
 * one for mock values. Because the fields and methods are static, every caller in the JVM shares
 * the same entries. CacheFunc and RobotFunc use the data cache, and MockFunc uses the mock cache.
 */
package com.taldatec.visual.apiediter.cache;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.LFUCache;
import cn.hutool.cache.impl.LRUCache;

/**
 * <p>Desc: 数据缓存
 */
public class DataCache {

    /**
     数据集数据缓存，
     缓存方式： LFU：缓存热点数据
     生存时间：8小时
     */
    private static LFUCache<String,Object> dataSetLFUCache = CacheUtil.newLFUCache(10000,28800000L);

    /**
     数据集数据缓存，
     缓存方式： LRU：近期最少使用，通常在连续且多次请求下使用
     生存时间：8小时
     */
    private static LRUCache<Object, Object> dataSetLRUCache = CacheUtil.newLRUCache(10000, 28800000L);

    /**
     模拟数据缓存，
     缓存方式： LRU：近期最少使用，通常在连续且多次请求下使用
     生存时间：8小时
     */
    private static LRUCache<Object, Object> dataMockLRUCache = CacheUtil.newLRUCache(10000, 28800000L);


    public static void setDataLRUCache(Object objectKey, Object data){
        dataSetLRUCache.put(objectKey, data);
    }

    /**
     * Returns null when the key is absent, expired or evicted, and callers treat null as a miss.
     */
    public static Object getDataLRUCache(Object objectKey){
        return dataSetLRUCache.get(objectKey);
    }


    public static void setMockLRUCache(Object objectKey, Object data){
        dataMockLRUCache.put(objectKey, data);
    }

    /**
     * MockFunc's mockNumCache reads this to decide whether to seed a new value or add a step to
     * the stored one.
     */
    public static Object getMockLRUCache(Object objectKey){
        return dataMockLRUCache.get(objectKey);
    }
}
