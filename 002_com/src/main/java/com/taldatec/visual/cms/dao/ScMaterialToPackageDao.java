/*
 * BeetlSQL mapper for ScMaterialToPackage: generic CRUD from BaseMapper, a paged query and a batch
 * delete by Long ids, bound to cms.scMaterialToPackage.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScMaterialToPackage;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scMaterialToPackage")
public interface ScMaterialToPackageDao extends BaseMapper<ScMaterialToPackage> {
    PageQuery<ScMaterialToPackage> queryByCondition(PageQuery query);

    void batchDelScMaterialToPackageByIds(List<Long> ids);
}
