/*
 * Mapper for SQL template data set rows bound to data.dDataSetSql.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataSchema;
import com.taldatec.visual.data.entity.DDataSetSql;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * SQL模板数据集Dao
 *
 */
@SqlResource("data.dDataSetSql")
public interface DDataSetSqlDao extends BaseMapper<DDataSetSql> {


    PageQuery<DDataSetSql> queryByCondition(PageQuery query);

    void batchDelDDataSetSqlByIds(List<Long> ids);
    /**
     * Raw List return, unlike querySchemaListByDsIds below, which is typed as DDataSchema even
     * though this mapper's entity is DDataSetSql.
     */
    List queryListByIds(List<Long>  ids);

    /**
     * 根据数据集ID查询配置的数据连接列表
     */
    List<DDataSchema> querySchemaListByDsIds(List<Long>  ids);

}
