/*
 * BeetlSQL mapper for ScBulletinBoard: CRUD from BaseMapper plus a paged query, a batch delete and
 * a lookup, all bound by name to cms.scBulletinBoard.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScBulletinBoard;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scBulletinBoard")
public interface ScBulletinBoardDao extends BaseMapper<ScBulletinBoard> {
    PageQuery<ScBulletinBoard> queryByCondition(PageQuery query);

    void batchDelScBulletinBoardByIds(List<Long> ids);

    /**
     * Returns a single entity, not a list, for the pair of passType and id.
     */
    ScBulletinBoard queryByType(String passType, Long id);
}
