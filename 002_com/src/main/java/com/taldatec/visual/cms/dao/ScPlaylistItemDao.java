/*
 * BeetlSQL mapper for ScPlaylistItem: CRUD from BaseMapper, a paged query and a batch delete by
 * id, with a read and a delete that work on all items of one playlist.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScPlaylistItem;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.annotatoin.SqlStatement;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scPlaylistItem")
public interface ScPlaylistItemDao extends BaseMapper<ScPlaylistItem> {
    PageQuery<ScPlaylistItem> queryByCondition(PageQuery query);

    @SqlStatement(params = "ids")
    void batchDelScPlaylistItemByIds(List<Long> ids);


    /**
     * Both methods keyed by listId name the argument through params so the SQL can refer to it;
     * findListByListId reads the items and deleteByListId removes them.
     */
    @SqlStatement(params = "listId")
    List<ScPlaylistItem> findListByListId(Long listId);

    @SqlStatement(params = "listId")
    void	deleteByListId(Long listId);
}
