/*
 * BeetlSQL mapper for ScContent: CRUD from BaseMapper plus a paged query and a batch delete, bound
 * by name to cms.scContent.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScContent;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.annotatoin.SqlStatement;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scContent")
public interface ScContentDao extends BaseMapper<ScContent> {
    PageQuery<ScContent> queryByCondition(PageQuery query);

    /**
     * params gives the list argument the name "ids" for the delete SQL.
     */
    @SqlStatement(params = "ids")
    void batchDelScContentByIds(List<Long> ids);
}
