/*
 * Mapper for DDataAnalysisSql rows: BaseMapper gives single-row insert, lookup, update and delete,
 * while each declared method runs the SQL of the same name in data.dDataAnalysisSql.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataAnalysisSql;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * SQL分析数据sql Jdbc配置Dao
 *
 */
@SqlResource("data.dDataAnalysisSql")
public interface DDataAnalysisSqlDao extends BaseMapper<DDataAnalysisSql> {


    PageQuery<DDataAnalysisSql> queryByCondition(PageQuery query);

    /**
     * Same PageQuery in and out as queryByCondition, but it runs its own named statement, so its
     * filter can differ.
     */
    PageQuery<DDataAnalysisSql> queryMySql(PageQuery query);

    void batchDelDDataAnalysisSqlByIds(List<Long> ids);

}
