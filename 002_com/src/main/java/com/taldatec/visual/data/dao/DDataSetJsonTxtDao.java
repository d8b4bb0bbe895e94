/*
 * Mapper for JSON TXT data set rows; the three declared methods run the SQL of matching names in
 * data.dDataSetJsonTxt, and queryListByIds yields an untyped List.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataSetJsonTxt;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * JSON TXT数据集Dao
 *
 */
@SqlResource("data.dDataSetJsonTxt")
public interface DDataSetJsonTxtDao extends BaseMapper<DDataSetJsonTxt> {


    PageQuery<DDataSetJsonTxt> queryByCondition(PageQuery query);

    void batchDelDDataSetJsonTxtByIds(List<Long> ids);
    List queryListByIds(List<Long>  ids);

}
