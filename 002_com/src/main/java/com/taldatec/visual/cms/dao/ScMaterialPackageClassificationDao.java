/*
 * BeetlSQL mapper for ScMaterialPackageClassification: CRUD from BaseMapper, a paged query, a
 * batch delete by ids and a single delete by id, bound to cms.scMaterialPackageClassification.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScMaterialPackageClassification;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scMaterialPackageClassification")
public interface ScMaterialPackageClassificationDao extends BaseMapper<ScMaterialPackageClassification> {
    PageQuery<ScMaterialPackageClassification> queryByCondition(PageQuery query);

    void batchDelScMaterialPackageClassificationByIds(List<Long> ids);

    void deleted(Long id);
}
