/*
 * Data set mapper bound to data.dDataDs, with paged searches, batch delete and lookup by id list.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataDs;
import com.taldatec.visual.data.pojo.DFormDictDsResult;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 数据集管理Dao
 *
 */
@SqlResource("data.dDataDs")
public interface DDataDsDao extends BaseMapper<DDataDs> {


    PageQuery<DDataDs> queryByCondition(PageQuery query);

    void batchDelDDataDsByIds(List<Long> ids);
    /**
     * Returns a raw List, so its elements reach callers as Object and must be cast to whatever
     * that statement maps rows to.
     */
    List queryListByIds(List<Long>  ids);

    /**
     * 查询可用数据集信息
     */
    PageQuery<DFormDictDsResult> queryDictDsByCondition(PageQuery query);

}
