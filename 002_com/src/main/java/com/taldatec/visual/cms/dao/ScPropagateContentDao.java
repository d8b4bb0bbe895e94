/*
 * BeetlSQL mapper for ScPropagateContent: CRUD from BaseMapper, a paged query, a batch delete and
 * a single-record form configuration lookup, bound to cms.scPropagateContent.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScPropagateContent;
import com.taldatec.visual.cms.web.query.ScPropagateContentQuery;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scPropagateContent")
public interface ScPropagateContentDao extends BaseMapper<ScPropagateContent> {
    PageQuery<ScPropagateContent> queryByCondition(PageQuery query);

    void batchDelScPropagateContentByIds(List<Long> ids);

    /**
     * Returns one entity and takes the typed query object directly, not a PageQuery.
     */
    ScPropagateContent getFormCfg(ScPropagateContentQuery query);
}
