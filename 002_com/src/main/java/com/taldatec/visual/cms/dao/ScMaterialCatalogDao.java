/*
 * BeetlSQL mapper for ScMaterialCatalog that adds a delete taking the whole entity.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScMaterialCatalog;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scMaterialCatalog")
public interface ScMaterialCatalogDao extends BaseMapper<ScMaterialCatalog> {
    void delById(ScMaterialCatalog scMaterialCatalog);
}
