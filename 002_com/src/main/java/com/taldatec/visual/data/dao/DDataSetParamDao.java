/*
 * Mapper for custom data set parameter rows bound to data.dDataSetParam.
 */
package com.taldatec.visual.data.dao;

import com.taldatec.visual.data.entity.DDataSetParam;

import java.util.List;

import org.beetl.sql.core.annotatoin.SqlResource;
import org.beetl.sql.core.engine.PageQuery;
import org.beetl.sql.core.mapper.BaseMapper;

/**
 * 自定义数据集参数Dao
 *
 */
@SqlResource("data.dDataSetParam")
public interface DDataSetParamDao extends BaseMapper<DDataSetParam> {


    PageQuery<DDataSetParam> queryByCondition(PageQuery query);

    void batchDelDDataSetParamByIds(List<Long> ids);

    /**
     * Keyed by one data set id rather than a list of row ids.
     */
    void batchDelDDataSetParamByDsId(Long dsId);

    /**
     * Raw List return; elements reach callers as Object.
     */
    List queryListByIds(List<Long>  ids);

}
