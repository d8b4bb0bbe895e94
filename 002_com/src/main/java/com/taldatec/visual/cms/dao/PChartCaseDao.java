/*
 * BeetlSQL mapper for PChartCase with generic CRUD from BaseMapper, three paged queries and a
 * batch delete, each bound by method name to SQL in cms.pChartCase.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.PChartCase;
import com.taldatec.visual.cms.pojo.VChartCase;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.pChartCase")
public interface PChartCaseDao extends BaseMapper<PChartCase> {
    PageQuery<PChartCase> queryByCondition(PageQuery query);

    PageQuery<PChartCase> queryCaseByCondition(PageQuery query);

    /**
     * Unlike the other two paged queries, this one maps its rows to VChartCase instead of the
     * entity.
     */
    PageQuery<VChartCase> queryTplByCondition(PageQuery query);

    void batchDelPChartCaseByIds(List<Long> ids);
}
