package com.frame.admin.ext.dao;

import com.frame.admin.ext.entity.CConfig;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * CConfig DAO; statements in sql/adminExt/cConfig.md.
 */
@SqlResource("adminExt.cConfig")
public interface CConfigDao extends BaseMapper<CConfig> {
    /**
     * Fills the given PageQuery with the rows and total of statement queryByCondition and returns
     * it.
     */
    PageQuery<CConfig> queryByCondition(PageQuery query);

    /**
     * Deletes every id of the list via statement batchDelCConfigByIds.
     */
    void batchDelCConfigByIds(List<Long> ids);
}
