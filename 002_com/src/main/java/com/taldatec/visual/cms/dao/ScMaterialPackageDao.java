/*
 * BeetlSQL mapper for ScMaterialPackage: CRUD from BaseMapper, a paged query and an unpaged list
 * query, with a delete bound by name to cms.scMaterialPackage.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScMaterialPackage;
import com.taldatec.visual.cms.web.query.ScMaterialPackageQuery;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scMaterialPackage")
public interface ScMaterialPackageDao extends BaseMapper<ScMaterialPackage> {
    PageQuery<ScMaterialPackage> queryByCondition(PageQuery query);

    /**
     * Returns every match unpaged and takes the typed query object directly instead of a
     * PageQuery.
     */
    List<ScMaterialPackage> queryByConditionList(final ScMaterialPackageQuery query);

    void batchDelScMaterialPackageByIds(Long id);
}
