/*
 * BeetlSQL mapper for ScMaterialTheme: CRUD from BaseMapper, a paged query and a batch delete by
 * id, with a lookup and a delete keyed by material id.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScMaterialTheme;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.annotatoin.SqlStatement;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scMaterialTheme")
public interface ScMaterialThemeDao extends BaseMapper<ScMaterialTheme> {
    PageQuery<ScMaterialTheme> queryByCondition(PageQuery query);

    void batchDelScMaterialThemeByIds(List<Long> ids);

    @SqlStatement(params = "materialId")
    List<ScMaterialTheme> findThemeList(Long materialId);

    /**
     * Removes the theme rows of several materials at once, the counterpart of findThemeList for a
     * single material.
     */
    @SqlStatement(params = "materialIds")
    void deleteByMID(List<Long> materialIds);
}
