/*
 * BeetlSQL mapper for ScMaterial: CRUD from BaseMapper, three paged queries for different
 * listings, a detail lookup, and batch delete and update by id list.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScMaterial;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scMaterial")
public interface ScMaterialDao extends BaseMapper<ScMaterial> {
    PageQuery<ScMaterial> queryByCondition(PageQuery query);

    PageQuery<ScMaterial> queryByConditionToDatav(PageQuery query);

    PageQuery<ScMaterial> queryByConditionToPackage(PageQuery query);

    void batchDelScMaterialByIds(List<Long> ids);

    ScMaterial getDetailById(Long id);

    /**
     * Takes only ids, so the columns it changes are fixed in its SQL.
     */
    void batchUpdateScMaterialByIds(List<Long> ids);
}
