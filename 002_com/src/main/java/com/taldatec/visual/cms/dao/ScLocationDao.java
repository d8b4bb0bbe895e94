/*
 * BeetlSQL mapper for ScLocation: CRUD from BaseMapper, two paged queries, one of them joined with
 * default content, and a batch delete by Long ids.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScLocation;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scLocation")
public interface ScLocationDao extends BaseMapper<ScLocation> {
    PageQuery<ScLocation> queryByCondition(PageQuery query);

    PageQuery<ScLocation> queryByConditionWithDefaultContent(PageQuery query);

    void batchDelScLocationByIds(List<Long> ids);
}
