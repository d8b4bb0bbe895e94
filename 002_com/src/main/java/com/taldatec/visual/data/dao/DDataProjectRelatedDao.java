/*
 * Mapper for project relation rows bound to data.dDataProjectRelated.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataProjectRelated;

import java.util.List;
import java.util.Map;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 项目与关联容器关联信息Dao
 *
 */
@SqlResource("data.dDataProjectRelated")
public interface DDataProjectRelatedDao extends BaseMapper<DDataProjectRelated> {


    PageQuery<DDataProjectRelated> queryByCondition(PageQuery query);

    void batchDelDDataProjectRelatedByIds(List<Long> ids);

    /**
     * Both list methods return each row as a column-name-to-value map instead of an entity, so
     * callers read fields by key.
     */
    List<Map<String,Object>> listByParentToSchema(Long parentId, Long schemaId);
    List<Map<String,Object>> listByParentToSet(Long parentId, String type, Long setId);

    /**
     * Takes parentId then id; both are Long, so swapping them still compiles.
     */
    void deleted(Long parentId, Long id);

}
