/*
 * Mapper for HTTP data set rows; queryListByIds returns an untyped List, so its elements reach
 * callers as Object whatever the SQL maps them to.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataDsHttp;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * HTTP数据集Jdbc配置Dao
 *
 */
@SqlResource("data.dDataDsHttp")
public interface DDataDsHttpDao extends BaseMapper<DDataDsHttp> {


    PageQuery<DDataDsHttp> queryByCondition(PageQuery query);

    void batchDelDDataDsHttpByIds(List<Long> ids);
    List queryListByIds(List<Long>  ids);

}
