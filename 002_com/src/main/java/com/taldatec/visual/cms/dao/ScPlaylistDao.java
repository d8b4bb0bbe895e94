/*
 * BeetlSQL mapper for ScPlaylist: generic CRUD from BaseMapper, a paged query and a batch delete,
 * bound by name to cms.scPlaylist.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScPlaylist;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.annotatoin.SqlStatement;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scPlaylist")
public interface ScPlaylistDao extends BaseMapper<ScPlaylist> {
    PageQuery<ScPlaylist> queryByCondition(PageQuery query);

    /**
     * params names the list "ids" for the delete SQL.
     */
    @SqlStatement(params = "ids")
    void batchDelScPlaylistByIds(List<Long> ids);
}
