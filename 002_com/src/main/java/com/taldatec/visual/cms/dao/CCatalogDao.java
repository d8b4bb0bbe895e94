/*
 * BeetlSQL mapper for CCatalog. BaseMapper supplies generic CRUD, and each declared method is
 * bound by its name to a SQL statement in the cms.cCatalog resource.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.CCatalog;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.cCatalog")
public interface CCatalogDao extends BaseMapper<CCatalog> {
    /**
     * Returns the PageQuery filled with one page of rows and the total count.
     */
    PageQuery<CCatalog> queryByCondition(PageQuery query);

    void batchDelCCatalogByIds(List<Long> ids);

    Object selectSeqById(Long id);

    List<CCatalog> queryCataLogList(Integer rows);

    List<CCatalog> listDscByParentId(Long parentId);

    List<CCatalog> listMcByParentId(Long parentId);
}
