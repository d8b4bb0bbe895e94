/*
 * Exposes cache and data set operations as functions callable from magic-api scripts. The two
 * static functions read and write the shared data LRU cache in DataCache by string key. The
 * instance functions delegate to the injected data set service to preview or write a data set.
 * loadDataSetData2EtlCache also stores the previewed result, wrapped with its id and a timestamp,
 * in a separate ETL cache kept by DataSetUtils.
 */
package com.taldatec.visual.apiediter.func;

import com.taldatec.visual.apiediter.cache.DataCache;
import com.taldatec.visual.data.pojo.DataSetCachePo;
import com.taldatec.visual.data.service.DDataSetService;
import com.taldatec.visual.data.utils.DataSetUtils;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.ssssssss.magicapi.core.config.MagicFunction;
import org.ssssssss.script.annotation.Comment;
import org.ssssssss.script.annotation.Function;

/**
 <p>Desc: 缓存函数，
 */
@Component
public class CacheFunc implements MagicFunction {

    /**
     * Only the instance methods use this; the static cache functions need no injected state.
     */
    @Autowired
    DDataSetService dDataSetService;

    @Function
    @Comment("设置缓存数据-根据使用时间来判定对象是否被持续缓存，当对象被访问时放入缓存，当缓存满了，最久未被使用的对象将被移除。")
    public static void setDataCache(String objectKey, Object data) {
        DataCache.setDataLRUCache(objectKey, data);
    }

    @Function
    @Comment("获取缓存数据")
    public static Object getDataCache(String objectKey) {
        return DataCache.getDataLRUCache(objectKey);
    }

    @Function
    @Comment("加载数据集数据到缓存中")
    public Object loadDataSetData2EtlCache(Long dsId, Map<String, Object> paramsValue) {
        // Builds the ETL cache key, for example dsId 42 gives "42", and with _index 3 in the
        // parameters gives "42-3", so each index of one data set gets its own entry.
        String cacheKey = String.valueOf(dsId);
        if (null != paramsValue && null != paramsValue.get("_index")) {
            // _index must be stored as an Integer; any other type throws ClassCastException here.
            Integer _index = (Integer) paramsValue.get("_index");
            cacheKey += "-" + _index;
        }
        // The old entry is dropped before loading, so if the preview call below throws, the key is
        // left empty rather than holding the previous result.
        DataSetUtils.removeDataSetEtlCache(cacheKey);
        Object etlData = dDataSetService.previewDataSetData(dsId, paramsValue, null, 0, null);
        DataSetCachePo dataSetCachePo = new DataSetCachePo();
        dataSetCachePo.setDsId(dsId);
        // Records the load time in epoch milliseconds alongside the result.
        dataSetCachePo.setUpdateTime(System.currentTimeMillis());
        dataSetCachePo.setObjResult(etlData);
        DataSetUtils.setDataSetEtlCache(cacheKey, dataSetCachePo);
        return etlData;
    }

    @Function
    @Comment("加载数据集数据")
    public Object loadDataSetData(Long dsId, Map<String, Object> paramsValue) {
        // Same preview call as the caching variant, but the result is returned without touching
        // any cache.
        Object etlData = dDataSetService.previewDataSetData(dsId, paramsValue, null, 0, null);
        return etlData;
    }

    @Function
    @Comment("改写数据集数据")
    public Object writeDataSetData(Long dsId, String jsonData) {

        dDataSetService.writeDataSetData(dsId, jsonData);

        // Returns true whenever the service call returns; any failure reaches the script as an
        // exception instead.
        return true;
    }

    public Object writeDSFile(Long dsId, String jsonData) {

        return true;
    }

}
