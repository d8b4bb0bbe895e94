/*
 * Mapper for data set attribute rows; its paged search and batch delete run the same-named SQL in
 * data.dDataSetAttr, and BaseMapper covers single-row CRUD.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataSetAttr;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 数据集属性配置Dao
 *
 */
@SqlResource("data.dDataSetAttr")
public interface DDataSetAttrDao extends BaseMapper<DDataSetAttr> {


    PageQuery<DDataSetAttr> queryByCondition(PageQuery query);

    void batchDelDDataSetAttrByIds(List<Long> ids);

}
