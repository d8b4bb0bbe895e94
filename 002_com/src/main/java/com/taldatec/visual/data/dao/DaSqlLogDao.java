/*
 * Mapper for SQL log rows; BaseMapper handles single-row CRUD and the paged search and batch
 * delete run same-named SQL from data.daSqlLog.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DaSqlLog;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * sql日志表Dao
 *
 */
@SqlResource("data.daSqlLog")
public interface DaSqlLogDao extends BaseMapper<DaSqlLog> {


    PageQuery<DaSqlLog> queryByCondition(PageQuery query);

    void batchDelDaSqlLogByIds(List<Long> ids);

}
