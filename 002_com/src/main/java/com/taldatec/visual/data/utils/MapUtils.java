/*
 * Builds the on-disk path for map GeoJSON files and writes map data there. Paths sit under the
 * configured static file root, or under a folder in the working directory when none is set.
 * Process-wide LFU caches for data-set results are kept here too.
 */
package com.taldatec.visual.data.utils;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.LFUCache;
import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.visual.data.entity.ScMapdata;
import com.taldatec.visual.data.pojo.DataSetCachePo;
import com.frame.admin.ext.config.Constant;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;

public class MapUtils {
    public static String b = "";
    public static Integer paramMax = 200;
    /**
     * Each cache holds up to 10000 entries, each expiring after 18,000,000 ms, which is 5 hours;
     * when a cache is full, the least frequently used entry is evicted.
     */
    public static LFUCache<String, DataSetCachePo> dataSetLFUCache = CacheUtil.newLFUCache(10000,18000000);
    public static LFUCache<String, DataSetCachePo> dataSetLFUCacheEtl = CacheUtil.newLFUCache(10000,18000000);

    public static void main(String[] args) {
        String body = "{\"_locationId\":\"127\",\"_clientip\":\"127.0.0.1\",\"_clientid\":\"wc_6c92651c-41ee-4fd4-bcfe-1337fc9e55ca\",\"_clientRemark\":\"127\",\"_clientName\":\"Chrome 119.0.0.0 on Linux 64-bit\"}";
        JSONObject.parseObject(body);
    }

    /**
     * With root "/data" and mapCode "abc" the result is "/data/map_geojson/abc.geojson". An empty
     * or missing property falls back to user.dir plus "filesystem", and the folder is created if
     * absent.
     */
    public static String getFilePath(Environment env,Long mapId,String mapCode){
        String root = env.getProperty(Constant.keyStaticFileRoot);
        if (StringUtils.isEmpty(root)) {
            String userDir = System.getProperty("user.dir");
            root = userDir + File.separator + "filesystem";
        }
        root += File.separator+"map_geojson"+File.separator;
        File f = new File(root);
        if(!f.exists()){
            f.mkdirs();
        }
        String filePath= f.getAbsolutePath()+"/"+mapCode+".geojson";
        return filePath;
    }

    public static String saveMapJson2disk(Environment env, ScMapdata mapdata){
        String path = getFilePath(env,mapdata.getId(),mapdata.getCode());
        // Writes the map data as UTF-8, replacing any earlier file for the same code; the method
        // always returns null.
        FileUtil.writeUtf8String(mapdata.getData(), path);
        return null;
    }
}
