/*
 * Mapper for the file list rows of file data sets, offering BaseMapper CRUD plus a paged search
 * and batch delete from data.dDataSetFilelist.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataSetFilelist;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 文件数据集数据文件列表Dao
 *
 */
@SqlResource("data.dDataSetFilelist")
public interface DDataSetFilelistDao extends BaseMapper<DDataSetFilelist> {


    PageQuery<DDataSetFilelist> queryByCondition(PageQuery query);

    void batchDelDDataSetFilelistByIds(List<Long> ids);

}
