/*
 * Mapper for external data set rows bound to data.dDataSetHttp; besides CRUD it has paged search,
 * batch delete by ids, and a raw-List lookup by ids.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataSetHttp;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 外部数据集Dao
 *
 */
@SqlResource("data.dDataSetHttp")
public interface DDataSetHttpDao extends BaseMapper<DDataSetHttp> {


    PageQuery<DDataSetHttp> queryByCondition(PageQuery query);

    void batchDelDDataSetHttpByIds(List<Long> ids);
    List queryListByIds(List<Long>  ids);

}
