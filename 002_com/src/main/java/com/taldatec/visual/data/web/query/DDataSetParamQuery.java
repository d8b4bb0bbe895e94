package com.taldatec.visual.data.web.query;

import com.frame.admin.core.annotation.Query;
import com.frame.admin.core.web.query.PageParam;
import java.util.List;

/**
 * D_DATA_SET_PARAM 数据集参数 查询对象
 */
public class DDataSetParamQuery extends PageParam {

    @Query(name = "数据集", display = true)
    private Long dsId;

    private Long chartId;

    /**
     * Sits next to the single dsId. Nothing here keeps the two consistent, and the list may be
     * null or empty.
     */
    private List<Long> dsIds;

    public Long getDsId() {
        return dsId;
    }

    public void setDsId(Long dsId) {
        this.dsId = dsId;
    }

    public Long getChartId() {
        return chartId;
    }

    public void setChartId(Long chartId) {
        this.chartId = chartId;
    }

    public List<Long> getDsIds() {
        return dsIds;
    }

    public void setDsIds(List<Long> dsIds) {
        this.dsIds = dsIds;
    }
}
