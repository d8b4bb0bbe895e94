/*
 * Paged query object for chart-to-dataset link records, adding one optional chartId filter to the
 * paging fields inherited from PageParam.
 */
package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;

/**
 * 
 * D_DATA_CHART_DS 数据图表和数据集关系表 查询对象
 * 
 */
public class DDataChartDsQuery extends PageParam {

    @Query(name = "chartId", display = true)
    private Long chartId;

    public Long getChartId() {
        return chartId;
    }

    public void setChartId(Long chartId) {
        this.chartId = chartId;
    }
}
