/*
 * BeetlSQL mapper for ScLocationContent: generic CRUD from BaseMapper, a paged query and a batch
 * delete by String ids, bound by name to cms.scLocationContent.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScLocationContent;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scLocationContent")
public interface ScLocationContentDao extends BaseMapper<ScLocationContent> {
    PageQuery<ScLocationContent> queryByCondition(PageQuery query);

    void batchDelScLocationContentByIds(List<String> ids);
}
