/*
 * Mapper for CSV data set rows bound to data.dDataSetFile; queryListByIds returns a raw List whose
 * elements callers receive as Object.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataSetFile;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * CSV数据集Dao
 *
 */
@SqlResource("data.dDataSetFile")
public interface DDataSetFileDao extends BaseMapper<DDataSetFile> {


    PageQuery<DDataSetFile> queryByCondition(PageQuery query);

    void batchDelDDataSetFileByIds(List<Long> ids);
    List queryListByIds(List<Long>  ids);

}
