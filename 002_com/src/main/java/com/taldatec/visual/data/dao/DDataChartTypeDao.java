/*
 * Mapper for chart type rows; beside BaseMapper's CRUD it offers two paged queries and a batch
 * delete, each run from the same-named SQL in data.dDataChartType.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataChartType;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 图表类型配置
 *
 */
@SqlResource("data.dDataChartType")
public interface DDataChartTypeDao extends BaseMapper<DDataChartType> {


    PageQuery<DDataChartType> queryByCondition(PageQuery query);

    PageQuery<DDataChartType> queryDictListByCondition(PageQuery query);

    void batchDelDDataChartTypeByIds(List<Long> ids);

}
