/*
 * Mapper for chart-to-data-set link rows, with SQL taken by method name from data.dDataChartDs.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataChartDs;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 图表所属数据集配置dao
 *
 */
@SqlResource("data.dDataChartDs")
public interface DDataChartDsDao extends BaseMapper<DDataChartDs> {


    PageQuery<DDataChartDs> queryByCondition(PageQuery query);

    void batchDelDDataChartDsByIds(List<Long> ids);

    /**
     * Takes a single chart id, not a list of row ids, so its delete is keyed on the chart rather
     * than on link rows.
     */
    void batchDelDDataChartDsByChartId(Long chartId);

    PageQuery<DDataChartDs> queryChartDsByChartId(PageQuery query);

}
