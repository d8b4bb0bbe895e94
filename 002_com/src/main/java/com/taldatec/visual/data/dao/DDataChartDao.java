/*
 * Chart mapper whose declared methods are bound by name to SQL in data.dDataChart; the paged
 * queries take a PageQuery holding filters and page settings and return it filled with rows.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataChart;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 图表管理Dao
 *
 */
@SqlResource("data.dDataChart")
public interface DDataChartDao extends BaseMapper<DDataChart> {


    PageQuery<DDataChart> queryByCondition(PageQuery query);

    PageQuery<DDataChart> queryChartList(PageQuery query);
    void batchDelDDataChartByIds(List<Long> ids);

	DDataChart getDataChartById(Long id);

}
