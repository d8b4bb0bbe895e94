/*
 * Mapper for file data set rows, with paged search, batch delete and id-list lookup run from the
 * SQL of matching names in data.dDataDsFile.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataDsFile;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 文件数据集Dao
 *
 */
@SqlResource("data.dDataDsFile")
public interface DDataDsFileDao extends BaseMapper<DDataDsFile> {


    PageQuery<DDataDsFile> queryByCondition(PageQuery query);

    void batchDelDDataDsFileByIds(List<Long> ids);
    List queryListByIds(List<Long>  ids);

}
