/*
 * BeetlSQL mapper for ScClientVersion: generic CRUD from BaseMapper plus a paged query and a batch
 * delete by Long ids, bound by name to cms.scClientVersion.
 */
package com.taldatec.visual.cms.dao;

import com.taldatec.visual.cms.entity.ScClientVersion;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

@SqlResource("cms.scClientVersion")
public interface ScClientVersionDao extends BaseMapper<ScClientVersion> {
    PageQuery<ScClientVersion> queryByCondition(PageQuery query);

    void batchDelScClientVersionByIds(List<Long> ids);
}
