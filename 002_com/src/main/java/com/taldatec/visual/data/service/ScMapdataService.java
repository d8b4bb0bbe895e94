/*
 * Serves map data kept as JSON strings that hold a "features" array, scoped by tenant. Lookups go
 * by a list of ids, by code within the current tenant, or take one row for the current tenant,
 * falling back to a fixed tenant id. When nothing is found, each read path returns "{}" rather
 * than null. When several ids are requested, their "features" arrays are merged into the first
 * row's JSON object. staticBatch writes up to 2000 rows to disk through MapUtils.
 */
package com.taldatec.visual.data.service;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.taldatec.visual.data.dao.ScMapdataDao;
import com.taldatec.visual.data.entity.ScMapdata;
import com.taldatec.visual.data.utils.MapUtils;
import com.taldatec.visual.data.web.query.ScMapdataQuery;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.ext.entity.CTenant;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 可视化数据地图
 */
@Service
@Transactional
public class ScMapdataService extends CoreBaseService<ScMapdata> {

    @Autowired
    private CorePlatformService platformService;
    @Autowired
    private ScMapdataDao scMapdataDao;

    public PageQuery<ScMapdata> queryByCondition(PageQuery query) {
        PageQuery ret = scMapdataDao.queryByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    /**
     * Unlike queryByCondition, this method returns rows without queryListAfter processing.
     */
    public PageQuery<ScMapdata> queryAll(PageQuery query) {
        PageQuery<ScMapdata> ret = scMapdataDao.queryAll(query);
        return ret;
    }

    public List<ScMapdata> queryByIds(List<Long> ids) {
        List<ScMapdata> ret = scMapdataDao.queryByIds(ids);
        return ret;
    }

    /**
     * Null or empty data is normalized to "{}", so the parsers below always receive JSON object
     * text.
     */
    private String getMapData(ScMapdata item) {
        String jsonData = "{}";
        if (StringUtils.isEmpty(item.getData())) {
            jsonData = "{}";
        } else {
            jsonData = item.getData();
        }
        return jsonData;
    }
    
    private JSONArray getMapFeatures(ScMapdata item) {
        // Each call parses the data afresh, so the returned array belongs to a new object and the
        // caller may add to it.
        String jsonData = this.getMapData(item);
        JSONObject jsonObject = JSONObject.parseObject(jsonData, com.alibaba.fastjson2.JSONObject.class);
        JSONArray features = jsonObject.getJSONArray("features");
        // Returns an empty array when the data has no "features" key.
        return features == null ? new JSONArray() : features;
    }

    private JSONObject getMapObject(ScMapdata item) {
        String jsonData = this.getMapData(item);
        return JSONObject.parseObject(jsonData, com.alibaba.fastjson2.JSONObject.class);
    }

    public String getTopOneMapData() {
        ScMapdata scMapdata = queryTopOne();
        // Returns "{}" when no row exists for the tenant, because queryTopOne can
        // return null.
        if (scMapdata == null || StringUtils.isEmpty(scMapdata.getData())) {
            return "{}";
        } else {
            return scMapdata.getData();
        }
    }

    public String queryMapDataByIds(String ids) {
        // One trailing comma is removed first, so "3,7," becomes "3,7" before ConvertUtil turns
        // the text into ids.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);

        return queryMapDataByIds(idList);
    }

    public String queryMapDataByIds(List<Long> ids) {

        List<ScMapdata> list = queryByIds(ids);

        // One row returns its raw data, and no rows return "{}". For several rows, the first row's
        // features list grows with each later row's features. Rows with 2, 3 and 0 features give
        // one object with 5 features, keeping the first row's other keys.
        if (list.size() == 1) {
            return getMapData(list.get(0));
        } else if (list.size() > 1) {
            // The object and the features array come from two separate parses of the first row, so
            // the merged array has to be put back into the object explicitly.
            JSONObject jsonObject = getMapObject(list.get(0));
            JSONArray features = getMapFeatures(list.get(0));
            for (int i = 1; i < list.size(); i++) {
                features.addAll(getMapFeatures(list.get(i)));
            }
            jsonObject.put("features", features);
            return jsonObject.toJSONString();
        } else {
            return "{}";
        }
    }

    public String queryMapDataByCode(String code) {
        ScMapdata template = new ScMapdata();
        // Lookup is scoped to the current tenant. A missing tenant or code gives "{}".
        CTenant tenant = platformService.getCurrentTenant();
        if (null == tenant) {
            return "{}";
        }
        template.setTenantId(tenant.getId());
        template.setCode(code);
        ScMapdata scMapdata = scMapdataDao.templateOne(template);
        if (scMapdata == null || StringUtils.isEmpty(scMapdata.getData())) {
            return "{}";
        } else {
            return scMapdata.getData();
        }
    }

    public ScMapdata queryTopOne() {
        ScMapdata template = new ScMapdata();
        CTenant tenant = platformService.getCurrentTenant();
        //没有当前租户时使用默认租户
        if (null != tenant) {
            template.setTenantId(tenant.getId());
        } else {
            template.setTenantId(Long.valueOf("1280074884243783680"));
        }
        // templateOne matches on the fields set on the template, which here is only the tenant id.
        return scMapdataDao.templateOne(template);
    }

    public void batchDelScMapdata(List<Long> ids) {
        try {
            scMapdataDao.batchDelScMapdataByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除可视化地图数据失败", e);
        }
    }

    /**
     * 批量转静态地图文件
     */
    public void staticBatch(Integer max) {
        try {
            // Each call loads and converts only one page of up to 2000 rows.
            PageQuery<ScMapdata> query = new ScMapdataQuery().getPageQuery();
            query.setPageSize(2000);
            PageQuery<ScMapdata> ret = scMapdataDao.queryAllMapData(query);
            List<ScMapdata> mapList = ret.getList();
            // Each row is written using the platform environment. The first failure stops the loop
            // and is rethrown as PlatformException.
            for (ScMapdata map : mapList) {
                //转化静态json格式地图数据
                MapUtils.saveMapJson2disk(platformService.getEnv(), map);
            }
        } catch (Exception e) {
            throw new PlatformException("批量转静态地图数据失败", e);
        }
    }

}
