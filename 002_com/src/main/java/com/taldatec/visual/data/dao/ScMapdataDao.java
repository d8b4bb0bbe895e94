/*
 * Map data mapper bound to data.scMapdata, offering paged searches, lookups by id list and by
 * code, and batch delete.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.ScMapdata;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 地图数据Dao
 *
 */
@SqlResource("data.scMapdata")
public interface ScMapdataDao extends BaseMapper<ScMapdata> {


    PageQuery<ScMapdata> queryByCondition(PageQuery query);

    PageQuery<ScMapdata> queryAll(PageQuery query);

    PageQuery<ScMapdata> queryAllMapData(PageQuery query);

    /**
     * Unpaged and typed, unlike the raw-List id lookups in other mappers.
     */
    List<ScMapdata> queryByIds(List<Long> ids);

    /**
     * Returns one entity; which row comes first is set by that statement's ordering.
     */
    ScMapdata queryTopOne();

    ScMapdata queryByCode(String code);

    void batchDelScMapdataByIds(List<Long> ids);

}
