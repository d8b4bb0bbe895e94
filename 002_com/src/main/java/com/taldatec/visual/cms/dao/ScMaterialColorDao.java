/*
 * BeetlSQL mapper for ScMaterialColor: CRUD from BaseMapper, a paged query and a batch delete by
 * id, with deletes and lookups keyed by material id.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScMaterialColor;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.annotatoin.SqlStatement;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scMaterialColor")
public interface ScMaterialColorDao extends BaseMapper<ScMaterialColor> {
    PageQuery<ScMaterialColor> queryByCondition(PageQuery query);

    void batchDelScMaterialColorByIds(List<Long> ids);

    /**
     * Removes the color rows of several materials at once; findColorList reads the colors of a
     * single material.
     */
    @SqlStatement(params = "materialIds")
    void deleteByMID(List<Long> materialIds);

    @SqlStatement(params = "materialId")
    List<ScMaterialColor> findColorList(Long materialId);
}
