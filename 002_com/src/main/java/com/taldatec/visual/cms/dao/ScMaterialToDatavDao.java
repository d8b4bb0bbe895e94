/*
 * BeetlSQL mapper for the link between materials and a Datav record. Besides link rows, it returns
 * for one datavId the linked materials, their colors, their themes and their CoreFile records,
 * each from its own SQL in cms.scMaterialToDatav.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScMaterial;
import com.taldatec.visual.cms.entity.ScMaterialColor;
import com.taldatec.visual.cms.entity.ScMaterialTheme;
import com.taldatec.visual.cms.entity.ScMaterialToDatav;
import com.frame.admin.core.entity.CoreFile;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scMaterialToDatav")
public interface ScMaterialToDatavDao extends BaseMapper<ScMaterialToDatav> {
    PageQuery<ScMaterialToDatav> queryByCondition(PageQuery query);

    void batchDelScMaterialToDatavByIds(List<Long> ids);

    /**
     * Returns the raw link rows for one datavId, while the four methods below resolve the linked
     * records.
     */
    List<ScMaterialToDatav> queryByDatavId(Long datavId);

    List<ScMaterial> queryMaterialByDatavId(Long datavId);

    List<ScMaterialColor> queryMaterialColorByDatavId(Long datavId);

    List<ScMaterialTheme> queryMaterialThemeByDatavId(Long datavId);

    List<CoreFile> queryMaterialFileByDatavId(Long datavId);
}
